/*
 * Wraps one of several playback back ends, plus the view that draws them, behind one set of calls.
 * The back end is chosen once, by whether an AoMJpegPlayer is passed in and otherwise by
 * usePlayerType. Each control method checks the MJPEG player first, then branches on
 * usePlayerType, and forwards to the matching back end, mostly skipping the call when that back
 * end is null. View calls go to expanderView when it is set, and otherwise to userView, mostly
 * only for the user-defined type. The expected order is construct, setupView, startPlay, then
 * playerStop. aoSetFrameIndex keeps preIndex and preDuration between calls, and seeking resets
 * preIndex.
 */
package com.ao.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;
import com.ao.sdk.utility.VideoRecorder.AoRecorderView;
import com.ao.sdk.utility.VideoRecorder.AoVideoExtractorAddAudioTrack;
import com.ao.sdk.utility.streaming.AoExoPlayer;
import com.ao.sdk.utility.streaming.AoFrameExtractor;
import com.ao.sdk.utility.streaming.AoMJpegPlayer;
import com.ao.sdk.utility.streaming.AoPlayerProgress;
import com.ao.sdk.utility.streaming.AoVideoPlayer;
import com.obletix.IAofExpander;

import java.io.File;

/**
 * Only one back end field is filled by either constructor. The methods below tell which one is
 * active by the MJPEG field first and by usePlayerType second, so both must agree with what was
 * built.
 */
public class AoMediaPlayer{

	//VR file type
	public static final int VR_FILE_TYPE_FRONT = 0;
	public static final int VR_FILE_TYPE_SINGLEGLOBAL = 1;
	/**
	 * Only VR_FILE_TYPE_EQRECT changes behaviour here: it makes the constructor call
	 * aoSetInputSourceType(true), and every other value gives false.
	 */
	public static final int VR_FILE_TYPE_EQRECT = 2;
	public static final int VR_FILE_TYPE_DUALGLOBAL = 3;
	
	// usePlayerType
	public static final int PLAYER_TYPE_FRAME_EXTRACTOR = 0x61;
	/**
	 * Any usePlayerType value other than these three codes selects the AoVideoPlayer back end in
	 * every branch below.
	 */
	public static final int PLAYER_TYPE_EXO_PLAYER = 0x62;
	public static final int PLAYER_TYPE_USER_DEFINED = 0x63;
	
    private PointF mPF = new PointF(0,0);
    
    /**
     * Filled only by the view-building constructor for PLAYER_TYPE_USER_DEFINED, and then
     * expanderView stays null; the view-routing methods rely on that to fall through to userView.
     */
    private AoRecorderView userView = null;
	
	private final String LOG_TAG = AoMediaPlayer.class.getName();
    private AoExpanderView expanderView = null;
    private AoMJpegPlayer aoMJpegPlayer;
    private AoVideoPlayer aoVideoPlayer;
    private AoFrameExtractor aoRFrameExtractor;
    private AoExoPlayer aoExoPlayer;
    private AoVideoExtractorAddAudioTrack aoUserVideoPlayer;
    /**
     * -1 means no previous frame index, so the next aoSetFrameIndex call takes its computed index
     * as it is.
     */
    private int preIndex = -1;
    /**
     * Playback time seen by the last aoSetFrameIndex call, used to tell whether time has moved on
     * since then.
     */
    private float preDuration = 0;
    
    /* Outside setting values */
    private int usePlayerType;
    
    /* Debug use */
    int outputIndex = 0;
    
    /**
     * Builds the back end together with its view. A non-null aoMJpegPlayer wins over
     * usePlayerType, and callback is not used on that path. vrFileType only matters when it equals
     * VR_FILE_TYPE_EQRECT.
     */
    public AoMediaPlayer(Context context, int viewResId, AoExpanderView.IExpanderViewCallback callback, int usePlayerType, int vrFileType, AoMJpegPlayer aoMJpegPlayer)
    {
    	this.usePlayerType = usePlayerType;
    	if(aoMJpegPlayer != null){
    		this.aoMJpegPlayer = aoMJpegPlayer;
    		// The MJPEG view is the only one built with true as its fourth argument; every other
    		// branch passes false.
    		AoExpanderView expanderVw = new AoExpanderView(context, viewResId, this.aoMJpegPlayer.getExpanderCallback(), true);
	        expanderView = expanderVw;
	        if(vrFileType == AoMediaPlayer.VR_FILE_TYPE_EQRECT){
	        	expanderVw.aoSetInputSourceType(true);
	        }else
	        	expanderVw.aoSetInputSourceType(false);     
	        expanderVw.aoCanToScale(true);
	        expanderVw.aoSetMaxScale(4f);
    	}else
    	{
    		// The user-defined type draws into an AoRecorderView, not an AoExpanderView, so
    		// expanderView is left null for it.
    		if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
    		{
    			aoUserVideoPlayer = new AoVideoExtractorAddAudioTrack(context, callback);
    			
    			AoRecorderView userview = new AoRecorderView(context, viewResId, aoUserVideoPlayer.getExpanderCallback(), false);
    			userView = userview;
    			
		        if(vrFileType == AoMediaPlayer.VR_FILE_TYPE_EQRECT){
		        	userview.aoSetInputSourceType(true);
		        }else {
		        	userview.aoSetInputSourceType(false);
		        }
		        
		        userview.aoCanToScale(true);
		        userview.aoSetMaxScale(4f);
    		}else
    		{
    			if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
    			{
		    		aoExoPlayer = new AoExoPlayer(context, callback);
		    		AoExpanderView expanderVw = new AoExpanderView(context, viewResId, aoExoPlayer.getExpanderCallback(), false);
		    		expanderView = expanderVw;
	    		}else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
	    		{
	    			aoRFrameExtractor = new AoFrameExtractor(context, callback);
		    		// The frame extractor is the only back end whose view is built with the extra
		    		// byte argument.
		    		AoExpanderView expanderVw = new AoExpanderView(context, viewResId, aoRFrameExtractor.getExpanderCallback(), false, (byte) 1); 
		    		expanderView = expanderVw;
	    		}else{
	    			// Covers PLAYER_TYPE_FRAME_EXTRACTOR's siblings that match no code, so an
	    			// unknown usePlayerType still gets a working AoVideoPlayer.
	    			aoVideoPlayer = new AoVideoPlayer(context, callback);
		    		expanderView = new AoExpanderView(context, viewResId, aoVideoPlayer.getExpanderCallback(), false);
	    		}        	
	        	
		        // Shared by the three expander-based types: source type from vrFileType, scaling
		        // on, and a maximum scale of 4.
		        if(vrFileType == AoMediaPlayer.VR_FILE_TYPE_EQRECT){
		        	expanderView.aoSetInputSourceType(true);
		        }else
		        	expanderView.aoSetInputSourceType(false);     
		        
		        expanderView.aoCanToScale(true);
		        expanderView.aoSetMaxScale(4f);
    		}
    	}
    }

    /**
     * This constructor builds no view. A view can be set later through setupView. The frame
     * extractor type gets an AoFrameExtractor here.
     */
    public AoMediaPlayer(Context context, AoExpanderView.IExpanderViewCallback callback, int usePlayerType, AoMJpegPlayer aoMJpegPlayer)
    {
    	this.usePlayerType = usePlayerType;
    	if(aoMJpegPlayer != null){
    		this.aoMJpegPlayer = aoMJpegPlayer;
    	}else if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
    		aoExoPlayer = new AoExoPlayer(context, callback);
    	}else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
    		aoRFrameExtractor = new AoFrameExtractor(context, callback);
    	}else if(usePlayerType == PLAYER_TYPE_USER_DEFINED){
    		aoUserVideoPlayer = new AoVideoExtractorAddAudioTrack(context, callback);
    	}else{
    		aoVideoPlayer = new AoVideoPlayer(context, callback);
    	}
    }
    
    /**
     * Returns userView only for the user-defined type. Otherwise it returns expanderView, which is
     * null after the view-less constructor until setupView supplies one.
     */
    public SurfaceView getView(){
    	if(usePlayerType==PLAYER_TYPE_USER_DEFINED){
    		return userView;
    	}
    	return expanderView;
    }

    public void setupView(AoExpanderView view, String filePath, AoPlayerProgress playerProgress, long currentTime, int wbSensorPosition){
        // A passed view is adopted only when none exists yet. A view set by the constructor is
        // kept and the argument is ignored. The adopted view gets the same scale setup as in the
        // constructors.
        if(view != null && expanderView == null){
        	expanderView = view;
	        expanderView.aoCanToScale(true);
	        expanderView.aoSetMaxScale(4f);
        }
    	
    	if(aoMJpegPlayer !=null){
    		// Only the MJPEG player receives currentTime and wbSensorPosition, and currentTime is
    		// multiplied by 1000 first, so 5 becomes 5000.
    		aoMJpegPlayer.setupView(expanderView, filePath, playerProgress, 1000*currentTime, wbSensorPosition);
    	}else
    	if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
    		// These branches have no null check, so the back end for usePlayerType must still
    		// exist: setupView has to come before playerStop.
    		aoExoPlayer.setupView(expanderView, filePath, playerProgress);
    	}else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
    		aoRFrameExtractor.setupView(expanderView, filePath, playerProgress);
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED){
    		// The user-defined back end is always bound to userView, never to expanderView.
    		aoUserVideoPlayer.setupView(userView, filePath, playerProgress);
    	}else {
    		aoVideoPlayer.setupView(expanderView, filePath, playerProgress);
    	}
    }

    /**
     * Only AoVideoPlayer has controls to show. MJPEG, Exo and user-defined return at once, and
     * other types reach the call only when aoVideoPlayer happens to be set.
     */
    public void showCtrl(){
    	if(aoMJpegPlayer != null)
    		return;
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER || usePlayerType == PLAYER_TYPE_USER_DEFINED )
        	return;
        
        if(aoVideoPlayer != null)
        	aoVideoPlayer.showCtrl();
    }

    /**
     * Forwards seek-bar movement to the active back end and does nothing if that back end is null.
     */
    public void progressChanged(SeekBar seekBar, int progress, boolean fromUser){

        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.progressChanged(seekBar, progress, fromUser);
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
        	if(aoExoPlayer != null)
        		aoExoPlayer.progressChanged(seekBar, progress, fromUser);
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor  != null)
        		aoRFrameExtractor.progressChanged(seekBar, progress, fromUser);
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{	if(aoUserVideoPlayer  != null){
				aoUserVideoPlayer.progressChanged(seekBar, progress, fromUser);
			}
		} else{
            if(aoVideoPlayer != null)
            	aoVideoPlayer.progressChanged(seekBar, progress, fromUser);
        }
    }

    /**
     * Neither the Exo type nor the AoVideoPlayer fallback type has a branch that does anything, so
     * those types ignore touch start.
     */
    public void startTrackingTouch(){
        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.startTrackingTouch();
        }else
        if( usePlayerType == PLAYER_TYPE_EXO_PLAYER ){
            // nothing to do for the exo player
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null){
        		aoRFrameExtractor.startTrackingTouch();
        	}
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null){
        		aoUserVideoPlayer.startTrackingTouch();
        	}
        }
    }
    
    /**
     * After the seek ends, preIndex is reset so the next aoSetFrameIndex call does not hold a
     * frame index from before the jump. The Exo branch resets it even when aoExoPlayer is null;
     * the others reset only after forwarding, and the MJPEG branch does not reset it.
     */
    public void stopTrackingTouch(SeekBar seekBar){
    	Dbug.d(LOG_TAG, "stopTrackingTouch()... ");
        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.stopTrackingTouch(seekBar);
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
            if(aoExoPlayer != null)
            	aoExoPlayer.stopTrackingTouch(seekBar);
            preIndex = -1;
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null){
        		aoRFrameExtractor.stopTrackingTouch(seekBar);
        		preIndex = -1;
        	}
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null){
        		aoUserVideoPlayer.stopTrackingTouch(seekBar);
        		preIndex = -1;
        	}
        }
        else {
        	if(aoVideoPlayer != null){
        		aoVideoPlayer.stopTrackingTouch(seekBar);
        		preIndex = -1;
        	}
        }
    
    }
    
    /**
     * isPause true starts playback in the paused state. The MJPEG player uses its startUpPause and
     * startUpPlay calls, while the other back ends use pause and play.
     */
    public void startPlay(boolean isPause){
        if(aoMJpegPlayer != null)
        {
        	if(isPause)
        		aoMJpegPlayer.startUpPause();
        	else
        		aoMJpegPlayer.startUpPlay();
        }
        else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
        {
        	if(aoExoPlayer != null)
        	{
        		if(isPause)
        			aoExoPlayer.pause();
        		else
        			aoExoPlayer.play();
        	}
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
        {
        	if(aoRFrameExtractor != null)
        	{
        		if(isPause)
        			aoRFrameExtractor.pause();
        		else
        			aoRFrameExtractor.play();
        	}
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null)
        	{
        		if(isPause)
        			aoUserVideoPlayer.pause();
        		else
        			aoUserVideoPlayer.play();
        	}
        }
        else 
        {
        	if(aoVideoPlayer != null)
        	{
        		if(isPause)
        			aoVideoPlayer.pause();
        		else
        			aoVideoPlayer.play();
        	}
        }
    }
    
    /**
     * Same as startPlay(boolean), but with a start position. The user-defined branch drops
     * startPosition and only pauses or plays.
     */
    public void startPlay(boolean isPause, int startPosition){
        if(aoMJpegPlayer != null)
        {
        	if(isPause)
        		aoMJpegPlayer.startUpPause(startPosition);
        	else
        		aoMJpegPlayer.startUpPlay(startPosition);
        }
        else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
        {
        	if(aoExoPlayer != null)
        	{
        		if(isPause)
        			aoExoPlayer.startUpPause(startPosition);
        		else
        			aoExoPlayer.startUpPlay(startPosition);
        	}
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
        {
        	if(aoRFrameExtractor != null)
        	{
        		if(isPause)
        			aoRFrameExtractor.startUpPause(startPosition);
        		else
        			aoRFrameExtractor.startUpPlay(startPosition);
        	}
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null)
        	{
        		if(isPause)
        			aoUserVideoPlayer.pause();
        		else
        			aoUserVideoPlayer.play();
        	}
        }
        else
        {
        	if(aoVideoPlayer != null)
        	{
        		if(isPause)
        			aoVideoPlayer.startUpPause(startPosition);
        		else
        			aoVideoPlayer.startUpPlay(startPosition);
        	}
        }
    }

    /**
     * Pauses the active back end and does nothing if it is null.
     */
    public void pause(){    	
        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.pause();
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
        	if(aoExoPlayer != null)
        		aoExoPlayer.pause();
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null)
        		aoRFrameExtractor.pause();
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null)
        		aoUserVideoPlayer.pause();
        }
        else {
        	if(aoVideoPlayer != null)
        		aoVideoPlayer.pause();
        }
    }
    
    /**
     * Resumes the active back end and does nothing if it is null.
     */
    public void play(){
        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.play();
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
        	if(aoExoPlayer != null)
        		aoExoPlayer.play();
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null)
        		aoRFrameExtractor.play();
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null)
        		aoUserVideoPlayer.play();
        }
        else {
        	if(aoVideoPlayer != null)
        		aoVideoPlayer.play();
        }
    }
    
    /**
     * Stops the active back end without releasing it, unlike playerStop.
     */
    public void stop(){
        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.stop();
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
        	if(aoExoPlayer != null)
        		aoExoPlayer.stop();
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null)
        		aoRFrameExtractor.stop();
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null)
        		aoUserVideoPlayer.stop();
        }
        else {
        	if(aoVideoPlayer != null)
        		aoVideoPlayer.stop();
        }
    }

    /**
     * The frame-extractor type has no branch of its own, so it falls to the last branch and
     * reaches aoVideoPlayer only if that field is set.
     */
    public void replay(){
        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.replay();
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
            if(aoExoPlayer != null)
            aoExoPlayer.replay();   
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED){
            // the user defined player has no replay
        }else{
            if(aoVideoPlayer != null)
            aoVideoPlayer.replay();
        }
        
    }

    /**
     * Releases the active back end and clears its field, including an MJPEG player that was passed
     * in from outside. After this, the null-checked calls for the same type do nothing until
     * setNewPlayer supplies a player.
     */
    public void playerStop(){
        if(aoMJpegPlayer != null){
        	aoMJpegPlayer.playerStop();
        	aoMJpegPlayer = null;
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
        	if(aoExoPlayer != null)
        	{
        		aoExoPlayer.playerStop();
        		aoExoPlayer = null;
        	}
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null)
        	{	
        		aoRFrameExtractor.playerStop();
        		aoRFrameExtractor = null;
        	}
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null)
        	{	
        		aoUserVideoPlayer.playerStop();
        		aoUserVideoPlayer = null;
        	}
        }
        else {
        	if(aoVideoPlayer != null)
        	{	
        		aoVideoPlayer.playerStop();
        		aoVideoPlayer = null;
        	}
        }
    }

    /**
     * Returns the current playback position, or 0 when no back end is present. The Exo value is
     * cast down to int.
     */
    public int GetCurrentPlayerDuration(){
    	int returnDuration = 0;
        if(aoMJpegPlayer != null){
        	returnDuration = aoMJpegPlayer.getCurrentPlayerDuration();
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
        	if(aoExoPlayer != null)
        		returnDuration = (int)aoExoPlayer.getCurrentPlayerDuration();
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null)
        		returnDuration = aoRFrameExtractor.getCurrentPlayerDuration();
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(aoUserVideoPlayer != null)
        		returnDuration = aoUserVideoPlayer.getCurrentPlayerDuration();
        }
        else {
        	if(aoVideoPlayer != null)
        		returnDuration = aoVideoPlayer.getCurrentPlayerDuration();
        }
        
        return returnDuration;
    }

    /**
     * Unlike most methods, this one has no MJPEG check. With an MJPEG player the result comes from
     * whichever back end usePlayerType names, and it is 0 when that back end is null.
     */
    public int GetPlayerTotalDuration(){
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
            if(aoExoPlayer == null)
            	return 0;
            return (int)aoExoPlayer.getPlayerTotalDuration();
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor == null)
        		return 0;
        	return (int)aoRFrameExtractor.getPlayerTotalDuration();
        }
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
			if(aoUserVideoPlayer == null)
				return 0;
			// The user-defined back end reports total length through getVideoTotalDuration rather
			// than getPlayerTotalDuration.
			return (int)aoUserVideoPlayer.getVideoTotalDuration();
		}
        else {
        	if(aoVideoPlayer != null)
            	return aoVideoPlayer.getPlayerTotalDuration();
        }
        return 0;
    }

    // only the user defined player reports an audio position
    public int GetCurrentAudioDuration(){
        // The empty branches make MJPEG, Exo, frame-extractor and fallback types all reach the
        // final return 0.
        if(aoMJpegPlayer != null){
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        }
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
			if(aoUserVideoPlayer != null)
				return aoUserVideoPlayer.getCurrentAudioDuration();
		}
        return 0;
    }
    /**
     * Every non-MJPEG branch resets preIndex after seeking. This matters most for a backward seek,
     * which would otherwise leave the frame index held at its old, larger value while time keeps
     * moving.
     */
    public void seekTo(int progress){
        if(aoMJpegPlayer != null)
        {
        	aoMJpegPlayer.seekTo(progress);
        }else
        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER){
            if(aoExoPlayer != null)
            {
            	aoExoPlayer.seekTo(progress);
            	preIndex = -1;
            }
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR){
        	if(aoRFrameExtractor != null)
        	{
        		aoRFrameExtractor.seekTo(progress);
        		preIndex = -1;
        	}
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
			if(aoUserVideoPlayer != null)
			{
				aoUserVideoPlayer.seekTo(progress);
				preIndex = -1;
			}
		}
        else {
        	if(aoVideoPlayer != null)
        	{
        		aoVideoPlayer.seekTo(progress);
        		preIndex = -1;
        	}
        }
    }
    
    /**
     * Returns the callback of the active back end, or null when that back end is missing or has
     * been released.
     */
    public AoExpanderView.IExpanderViewCallback getExpanderCallback(){
    	
        if(aoMJpegPlayer != null)
        	return aoMJpegPlayer.getExpanderCallback();

        if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
        {
            if(aoExoPlayer != null)
            	return aoExoPlayer.getExpanderCallback();
        }else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
        {
        	if(aoRFrameExtractor != null)
        		return aoRFrameExtractor.getExpanderCallback();
        }else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
			if(aoUserVideoPlayer != null)
				return aoUserVideoPlayer.getExpanderCallback();
		}
        else {
        	if(aoVideoPlayer != null)
        		return aoVideoPlayer.getExpanderCallback();
        }
            
        return null;
    }

    /**
     * Only the user-defined type writes an output file. It uses userView without a null check, so
     * this needs the view-building constructor.
     */
    public void setOutputFile(File file)
    {
    	if(aoMJpegPlayer != null)
    		return;
    	if(usePlayerType == AoMediaPlayer.PLAYER_TYPE_USER_DEFINED)
    		userView.setOutputFile(file);
    }
    
    /**
     * Passes the start and end of the playback range to the active back end. MJPEG returns early
     * and ignores the range.
     */
    public void setupPlayInterval(long startTime, long endTime)
    {
    	if(aoMJpegPlayer != null)
    		return;
    	if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
    	{
    		if(aoExoPlayer != null)
    			aoExoPlayer.setupPlayInterval(startTime, endTime);
    	}else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
    	{
    		if(aoRFrameExtractor != null)
    			aoRFrameExtractor.setupPlayInterval(startTime, endTime);
    	}else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
    	{
    		if(aoUserVideoPlayer != null)
    			aoUserVideoPlayer.setupPlayInterval(startTime, endTime);
    	}
    	else
    	{
    		if(aoVideoPlayer != null)
    			aoVideoPlayer.setupPlayInterval(startTime, endTime);
    	}
    }
    
    /**
     * Only the frame extractor and the user-defined back end report a frame rate; every other
     * case, including a null back end, gives 0.
     */
    public int getFrameRate()
    {
    	if(aoMJpegPlayer != null)
    		return 0;
    	
    	if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
    	{
    		if(aoRFrameExtractor != null)
    			return aoRFrameExtractor.getFrameRate();
    	}else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
			if(aoUserVideoPlayer != null)
				return aoUserVideoPlayer.getFrameRate();
		}
    	
    	return 0;
    }
    
    /**
     * Reports a width only for the frame-extractor and user-defined types. The Exo, MJPEG and
     * fallback types, and a null back end, give 0.
     */
    public int getWidth()
    {
    	if(aoMJpegPlayer != null)
    		return 0;
    	
    	if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
    	{
    		return 0;
    	}else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
    	{
    		if(aoRFrameExtractor != null)
    			return aoRFrameExtractor.getWidth();
    		
    	}else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
    		if(aoUserVideoPlayer != null)
    			return aoUserVideoPlayer.getWidth();
		}
    	else
    	{
    		return 0;
    		
    	}
    	
    	return 0;
    }
    
    /**
     * Same rules as getWidth, for the height.
     */
    public int getHigh()
    {
    	if(aoMJpegPlayer != null)
    		return 0;
    	
    	if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
    	{
    		return 0;
    	}else if(usePlayerType == PLAYER_TYPE_FRAME_EXTRACTOR)
    	{
    		if(aoRFrameExtractor != null)
    			return aoRFrameExtractor.getHigh();
    		
    	}else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
			if(aoUserVideoPlayer != null)
				return aoUserVideoPlayer.getHigh(); 
		}
    	else
    	{
    		return 0;
    	}
    	
    	return 0;
    }

    /**
     * The view rule used by most methods below: expanderView when set, otherwise userView, but
     * only for the user-defined type. Any other type without a view ignores the call.
     */
    public void aoSetViewMode(int viewingMode){
        if(expanderView != null)
        	expanderView.aoSetViewMode(viewingMode);
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
        	if(userView != null)
        		userView.aoSetViewMode(viewingMode);
		}
    }
    // 去執行 AoExpanderView.java 的 aoSetViewPosition 
    public void setViewPosition(float x, float y)
    {
    	if(expanderView != null)
    		expanderView.aoSetViewPosition(x, y);
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
    		if(userView != null)
    			userView.aoSetViewPosition(x, y);
		}
    }

    /**
     * Returns what aoZoomTo returns, or 0 when there is no view to zoom.
     */
    public float setScale(float scale){
    	if(expanderView != null)
    		return this.expanderView.aoZoomTo(scale);
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
    	{
    		if(userView != null)
    			return userView.aoZoomTo(scale);
    	}
    	return (float)0.0;
    }
    
    /**
     * Calls the same aoZoomTo as setScale with the same argument, so both methods behave the same.
     */
    public float setScaleFactor(float factor){
    	if(expanderView != null)
    		return this.expanderView.aoZoomTo(factor);
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
   		{
    		if(userView != null)
    			return userView.aoZoomTo(factor);
   		}
    	return (float)0.0;
    }
    
    public void setMode(int viewMode, boolean bUpdateMatrix){
    	if(expanderView != null)
    		expanderView.aoSetImageType(viewMode, bUpdateMatrix);
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
    		if(userView != null)
    			userView.aoSetImageType(viewMode, bUpdateMatrix);
		}
    }
    
    public void setEisMargin(float marginX, float marginY ){
    	if(expanderView != null)
    		expanderView.aoSetEIS(marginX, marginY );
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
    		if(userView != null)
    			userView.aoSetEIS(marginX, marginY );
		}
    }
    
    /* Moves the view on screen */
    public boolean toShiftView(float diffX, float diffY , float ratioX , float ratioY, boolean third, float ra360Offset , float dyColOffsetViewRange){

    	// The expander path forwards all seven values and returns its result. The user-defined
    	// path passes only diffX and diffY and returns false whatever the view does.
    	if(expanderView!=null)
    		return expanderView.aoShiftViewPixels(diffX, diffY,ratioX,ratioY,third, ra360Offset, dyColOffsetViewRange);
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
    		if(userView != null)
    			userView.aoShiftViewPixels(diffX, diffY);
		}
    	return false;
    }

    public void onMotionEvent(MotionEvent event){
        if(expanderView != null)
        	expanderView.aoOnFingerTouch(event);
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
        	if(userView != null)
        		userView.aoOnFingerTouch(event);
		}
    }
    /**
     * For the expander view the touch is skipped only when both limits are -1. For example, diffX
     * -1 with diffY 0 is still forwarded. The user view ignores the limits and takes the plain
     * touch call.
     */
    public void onMotionEventLimit(MotionEvent event , float diffX , float diffY){
        if(expanderView != null){
        	if(diffX!= -1 || diffY!= -1){
        		expanderView.aoOnFingerTouchLimit(event, diffX, diffY);
        	}
        }
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
        	if(userView != null)
        		userView.aoOnFingerTouch(event);
		}
    }

    public float aoGetCurrentScaleFactor(){
        if(expanderView != null)
        	return expanderView.aoGetCurrentScaleFactor();
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
        	if(userView != null)
        		return userView.aoGetCurrentScaleFactor();
		}
        return 0;
    }
    
    /**
     * Returns the view's answer. When there is no view, value comes back unchanged.
     */
    public float aoSetMaxScale(float value){
    	if(expanderView != null)
    		value = expanderView.aoSetMaxScale(value);
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
    		if(userView != null)
    			value = userView.aoSetMaxScale(value);
		}
        return value;
    }
    
    /**
     * Reads only expanderView, so the user-defined type always gets 0 here, as in getYPosition.
     */
    public float getXPosition()
    {
    	if(expanderView == null)
    		return 0;
            
    	return expanderView.getXPosition();
    }

    public float getYPosition(){
    	if(expanderView == null)
    		return 0;
    	return expanderView.getYPosition();
    }
    
    public final void UpdateXYPosition(float x, float y)
    {
    	if(expanderView != null)
    		expanderView.UpdateXYPosition(x, y);
    	else
    	if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
    		if(userView != null)
    			userView.UpdateXYPosition(x, y);
		}
    }
    
    public final void UpdateXYPosition(float x, float y, boolean bDraw)
    {
        if(expanderView != null)
        	expanderView.UpdateXYPosition(x, y, bDraw);
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
   			if(userView != null)
   				userView.UpdateXYPosition(x, y, bDraw);
		}
    }
    
    public final void updateCalPosition(float x, float y)
    {
        if(expanderView != null)
        	expanderView.updateCalPosition(x, y);
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
        	if(userView != null)
        		userView.updateCalPosition(x, y);
		}
    }


    /* lensCalib holds cx, cy, fx, fy, mx, my; a last value of -1 means no calibration */
    public void aoSetLensCalibration(float[] lensCalib){
        // lensCalib needs at least six entries. A sixth entry of -1 skips the expander view, and
        // the user branch checks it again, so nothing is set.
        if(expanderView!=null && lensCalib[5]!=-1){
        	expanderView.aoSetLensCalib(lensCalib[0], lensCalib[1], lensCalib[2], lensCalib[3], lensCalib[4], lensCalib[5]);
        }
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
		{
        	if(userView != null)
        		if(lensCalib[5]!=-1)
        			userView.aoSetLensCalib(lensCalib[0], lensCalib[1], lensCalib[2], lensCalib[3], lensCalib[4], lensCalib[5]);
		}
    }

    public void aoResetLensCalib(){
        if(expanderView != null)
        	expanderView.aoResetLensCalib();
        else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
        {
        	if(userView != null)
        		userView.aoResetLensCalib();
        }
    }

	/**
	 * Logs the result of setting the level data. Unlike the other view calls, userView is used
	 * whenever expanderView is null, with no player-type check.
	 */
	public void aoSetLevelData(float accroAngleX, float accroAngleY,
				       IAofExpander.Axis[] accroAxisXdot,  IAofExpander.Axis[] accroAxisXdot1, IAofExpander.Axis[] accroAxisYdot) {
		if(expanderView != null)
		{
			Dbug.d("AoMediaPlayer", "expanderView setLevelData = " + expanderView.aoSetLevelData(accroAngleX, accroAngleY, accroAxisXdot,  accroAxisXdot1, accroAxisYdot));
		}
		else
		if(userView != null)
		{
			Dbug.d("AoMediaPlayer", "userView setLevelData = " + userView.setLevelData(accroAngleX, accroAngleY, accroAxisXdot,  accroAxisXdot1, accroAxisYdot));
		}
	}
	
    /**
     * Turns playback time in ms into a frame index as time divided by 1000/fps. At 30 fps one
     * frame lasts 33.33 ms, so 1000 ms gives index 30. aoVideoPlayer is checked before the type,
     * and the Exo and user-defined branches use their back end without a null check.
     */
    public void aoSetFrameIndex(float videoFps)
    {
    	float currentDuration;
    	int currentIndex;
    	if(aoVideoPlayer != null)
    	{
    		currentDuration = aoVideoPlayer.getCurrentPlayerDuration();
    		currentIndex = (int) (currentDuration / (1000.0f/videoFps));
    	}
    	else if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
	    {
	    	currentDuration = aoExoPlayer.getCurrentPlayerDuration();
	    	currentIndex = (int) (currentDuration / (1000.0f/videoFps));
	    }
    	else if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
    	{ 
			currentDuration = aoUserVideoPlayer.getCurrentPlayerDuration();
			currentIndex = (int) (currentDuration / (1000.0f/videoFps));
			Dbug.d(LOG_TAG, "drawFrame currentIndex = " + currentIndex + " : " + currentDuration);
			outputIndex += 1;
    	}
    	else
    	{
    		// Reached by the frame-extractor and MJPEG types; with no extractor the index is
    		// pinned to 0.
    		if(aoRFrameExtractor == null)
    		{
    			currentDuration = 0;
    			currentIndex = 0;
    		}
    		else
    		{
    			currentDuration = aoRFrameExtractor.getCurrentPlayerDuration();
    			currentIndex = (int) (currentDuration / (1000.0f/videoFps));
    		}
    	}

    	/* Same index as before: step forward only if the playback time moved on.
    	 * Smaller index while the time still moves on: hold the previous index. */
    	if(currentIndex == preIndex)
    	{
    		// Example: preIndex 30 and preDuration 1000. A new time of 1010 still computes 30, so
    		// the index moves on to 31. A time equal to or below 1000 keeps 30.
    		if(currentDuration > preDuration)
    			currentIndex++;
    	}
    	else if(currentIndex < preIndex)
    	{
    		if(currentDuration > preDuration)
    			currentIndex = preIndex;
    	}
    	
    	// The adjusted index is stored as the baseline. If the next call computes 30 again at a
    	// later time, 30 is below 31, so it is held at 31 rather than stepping back.
    	preDuration = currentDuration;
    	preIndex = currentIndex;

    	// Non-user types need a non-null expanderView here, because there is no check before the
    	// call.
    	if(usePlayerType == PLAYER_TYPE_USER_DEFINED)
    		userView.setFrameIndex(currentIndex);
    	else
    		expanderView.aoSetFrameIndex(currentIndex);
    }
    
    /**
     * Only the expander view can take a screenshot; without one this returns null.
     */
    public Bitmap aoTakeScreenShot(int width, int height)
    {
    	if(expanderView != null)
    		return expanderView.aoTakeScreenShot(width, height);
    	else
    		return null;
    }
    
    /**
     * Valid only for the user-defined type with a live player, since the call is not null-checked.
     */
    public long getVideoExtractFrameTime()
    {
    	return aoUserVideoPlayer.getVideoExtractFrameTime();
    }

	/**
	 * Applies a full view state to userView in a fixed order: image type without a matrix update,
	 * view mode, position, scaling enabled with a maximum of 4, and the zoom last. Because of this
	 * it needs the user-defined view.
	 */
	public void setPivotPointParameter(int iType, int iViewMode, float nX, float nY, float fScaleFactor) {
		userView.aoSetImageType(iType, false);
		userView.aoSetViewMode(iViewMode);
		userView.UpdateXYPosition(nX , nY);
		userView.aoCanToScale(true);
		userView.aoSetMaxScale(4f);
		userView.aoZoomTo(fScaleFactor);
	}

	/**
	 * Works only with an expander view, since the call is not null-checked.
	 */
	public void setFrontModeAspect(float nNewAspectRatio) {
		expanderView.aoSetFrontModeAspect(nNewAspectRatio);
	}
    
	/**
	 * For ExoPlayer an existing player is reused and re-bound, or a new one is built, and the
	 * expander view, if any, gets its new
	 * callback. The other types get a fresh player, and the MJPEG player still takes priority when
	 * passed.
	 */
	public void setNewPlayer(Context context, AoExpanderView.IExpanderViewCallback callback, int usePlayerType, int surfaceViewId, AoMJpegPlayer aoMJpegPlayer)
	{
		this.usePlayerType = usePlayerType;
		if(aoMJpegPlayer != null){
    		this.aoMJpegPlayer = aoMJpegPlayer;
    	}else if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
		{
			// An existing Exo player is re-bound to the new context and callback instead of being
			// replaced, so the view set up for it stays valid once it receives the callback below.
			if(aoExoPlayer == null)
				aoExoPlayer = new AoExoPlayer(context, callback);
			else
				aoExoPlayer.setAoExoPlayer(context, callback);
			
			if(expanderView != null)
				expanderView.setCallback(aoExoPlayer.getExpanderCallback());
		}
		else if(usePlayerType == PLAYER_TYPE_USER_DEFINED){
    		aoUserVideoPlayer = new AoVideoExtractorAddAudioTrack(context, callback);
    	}
		else 
			aoVideoPlayer = new AoVideoPlayer(context, callback);
	}
	
	/**
	 * Only the Exo type has a surface to set, and aoExoPlayer must not be null for it.
	 */
	public void setPlayerSurface()
	{
		if(usePlayerType == PLAYER_TYPE_EXO_PLAYER)
		{
			aoExoPlayer.setPlayerSurface();
		}
	}

	/**
	 * The effect goes to expanderView first and to userView only when no expander view exists.
	 */
	public void setCurrentEffect(String strEffect)
	{
		if(expanderView != null)
			expanderView.setCurrentEffect(strEffect);
		else
		if(userView != null)
			userView.setCurrentEffect(strEffect);
	}

	/**
	 * The cover image is drawn only by the user-defined view.
	 */
	public void aoToDrawCoverImage(Bitmap bitmap)
	{
		if(userView != null)
			userView.aoToDrawCoverImage(bitmap);
	}

	/**
	 * This and the following setters configure the user-defined back end's audio and cover, and do
	 * nothing for every other type.
	 */
	public void setExtraAudio(String audioPath)
	{
		if(aoUserVideoPlayer != null)
			aoUserVideoPlayer.addExtraAudio(audioPath);
	}

	public void setVideoVolume(int audio, int music)
	{
		if(aoUserVideoPlayer != null)
			aoUserVideoPlayer.setVolume(audio, music);
	}
	
	public void setAudioStartTime(long startTime)
	{	
		if(aoUserVideoPlayer != null)
			aoUserVideoPlayer.setAudioStartTime(startTime);
	}
	
	public void setPlaceCover(boolean isPlaceCover)
	{
		if(aoUserVideoPlayer != null)
			aoUserVideoPlayer.setPlaceCover(isPlaceCover);
	}
}
