/*
 * Runs a single background worker thread that drains three job queues of camera files and, for
 * each job, either downloads a thumbnail, screennail, full-size file or XML file list over HTTP,
 * or deletes the file's parts on the camera. Callers feed jobs through AddPriorityQueue after
 * StartHttpDownloadTask has cached the URL prefix and postfix and started the worker. DoDownload
 * picks the server and local paths for the job, calls DownloadAction with retries, and reports one
 * outcome through callbacks on the playback activity. Pause, cancel and restart state is read from
 * that activity while bytes stream in. The static worker reference and running flag decide when
 * the loop ends.
 */
package com.fenveno.playback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.fenveno.playbackview.AofMediaFiles;
import com.fenveno.utility.ScopedStorageUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/**
 * Not thread-safe as a whole: the worker thread writes the progress and flag fields while other
 * threads call the public queue and start/stop methods.
 */
public class HFSDownload {
	private String LOG_TAG = "[CommonApp]" + HFSDownload.class.getSimpleName();
	/**
	 * Base folder for the local database, used only when ScopedStorageUtility.getAndroidVersion()
	 * returns false.
	 */
	private static String mLocal_Media = Environment.getExternalStorageDirectory().toString() + "/PIXPRO Image";

	private long mTimeStart = -1, mTimeEnd = -1, mTimeDiff = -1;
	private String MEASURETIME_TAG = "WWWW";
	private String MEASURETIME_IDENTIFY = "playback ";
	/**
	 * Created lazily on the first raw job whose size is -1, then kept for later jobs.
	 */
	private DBSQLiteHelper mDataBase = null;

	/**
	 * AddPriorityQueue inserts at the front with offerFirst, and the worker takes from the front
	 * with poll, so the latest high-priority request is served first.
	 */
	public LifoBlockingDeque<HttpFileInfo> PriHighQ = new LifoBlockingDeque<HttpFileInfo>();
	/**
	 * Mid and low queues are plain FIFO lists; adds and polls lock on the queue object itself.
	 */
	public Queue<HttpFileInfo> PriMidQ = new LinkedList<HttpFileInfo>();
	public Queue<HttpFileInfo> PriLowQ = new LinkedList<HttpFileInfo>();

    private AofDSCMediaFiles mAofDSCMediaFiles = null;

    private AofPlaybackActivity mCallBack = null;

    /**
     * Static, so every instance and the worker's loop condition compare against the same single
     * reference; the loop exits once this no longer points to itself.
     */
    public static HttpDownloadTask mHttpDownloadTask;
    public static boolean mIsDownloadTaskRunning;
	private String mURL_PreFix;
	private String mURL_PostFix;
    private boolean mIsDownloadCancelled = false;
    private boolean mIsDownloadPause = false;
    private boolean mIsDeleteCancelled = false;
    private boolean mIsDeletePause = false;
	/**
	 * Chooses camera-specific handling: 5 keeps the "dcim" screennail path, 1 takes the file
	 * length from Content-Length in small-size mode, and 6 turns a response of 128 bytes or less
	 * into a plain failure. It starts at 6 and is changed through syncCameraModel.
	 */
	private int mCameraModelSeries = 6;
    private boolean mAppRestart = false;
    /**
     * Progress counters are written by DownloadAction and read by DoDownload to decide whether a
     * STOP result means the file arrived completely.
     */
    private double mFileTotalSize = 0, mFileRemainSize = 0, mFileDownloadedSize = 0, mFileOffSet = 0;
    private boolean mIsDownloading = false;

	private ArrayList<AofMediaFiles> mMediaFileList;
	
	/**
	 * Callbacks the engine relies on. mCallBack is an AofPlaybackActivity, and it answers path,
	 * existence, progress, result and pause/cancel questions for each job.
	 */
	public interface iAof_HFSDownload{
		HttpFileInfo IAof_AdjustFileNameWithSequence(HttpFileInfo httpFile);
		boolean IAof_CheckIfFileExistInLocal(HttpFileInfo httpFile);
		void IAof_onHttpSetProgress(double progress);
		boolean IAof_GetVideoFrame0AsSCN(HttpFileInfo httpFile);
		void IAof_onHttpDownloadStart(HttpFileInfo httpFile);
		void IAof_onHttpDownloadComplete(HttpFileInfo httpFile, boolean needNewName);
		void IAof_onHttpDownloadFail(HttpFileInfo httpFile, int result);
		void IAof_onHttpDeleteStart(HttpFileInfo httpFile);
		void IAof_onHttpDeleteComplete(HttpFileInfo httpFile);
		void IAof_onHttpDeleteFail(HttpFileInfo httpFile);
		HttpFileInfo IAof_onHttpGetNewFileSeqOfHttpFile(HttpFileInfo httpFile);
		void	IAof_onHttpDeleteLocalFile(String strLocalFile);
		String IAof_GetFileFullPathWithNewSequence(String strReferenceFile);
		boolean	IAof_onHttpCheckIfFileExistAtLocal(String strFileFullPath);
		void	IAof_onHttpCameraRegenThmScnFile(int indexOfCamera, int iRegenerateType);
		boolean IAof_IsSmallDLSizeApplied();
	
		String IAof_GetFileListPath();
		boolean IAof_onHttpSaveXMLFileList(String strServerDSCImageFileList);
		void IAof_onHttpGetDSCFileList(ArrayList<AofMediaFiles> aMediaFileList);

		boolean IAof_GetDownloadCancel();
		void IAof_SetDownloadCancel(boolean isDownloadCancel);
		boolean IAof_GetDownloadPause();
		boolean IAof_GetDownloadingFlag();
		void IAof_SetDownloadingFlag(boolean isDownloading);

		boolean IAof_GetDeleteCancel();
		boolean IAof_GetDeletePause();

		String IAof_GetRawFileSeq(String strReferenceFile);
		String	IAof_GetFileName_inFullPath(String strPath);
		void IAof_SendFakePB_MSG_SHOW_FIRST_PIC();
		String IAof_onHttpGetURLPreFix();
		String IAof_onHttpGetURLPostFix();
		
		void IAof_GetRawFileSeq(HttpFileInfo httpFile);
		String IAof_GetNameWithNewSequence(String strReferenceFile, int iNewSeq);
	};
	
    /**
     * The activity is cast to AofPlaybackActivity, so passing any other Activity type throws
     * ClassCastException here.
     */
    public HFSDownload(Context context, Activity activity) {
    	mContext = context;

    	mCallBack = (AofPlaybackActivity)activity;
    }
    
    Context mContext;
    
    /**
     * Does nothing while a worker exists, so a second call neither restarts the thread nor
     * refreshes the cached URL parts.
     */
    public void StartHttpDownloadTask(){
        if (mHttpDownloadTask == null) {
    		mURL_PreFix = mCallBack.IAof_onHttpGetURLPreFix();
    		mURL_PostFix = mCallBack.IAof_onHttpGetURLPostFix();

            mIsDownloadTaskRunning = true;
            Log.d(LOG_TAG, "Start download task...\n");

            mHttpDownloadTask = new HttpDownloadTask(mContext);
            mHttpDownloadTask.start();
        }        
    }

    /**
     * Clearing the flag and the reference makes the worker leave its loop after the job it is
     * running. That job is not interrupted; only the queued jobs are dropped.
     */
    public void StopHttpDownloadTask() {
        if (mHttpDownloadTask != null) {
            mIsDownloadTaskRunning = false;
            Log.d(LOG_TAG, "Stop download task...\n");
            mHttpDownloadTask = null;

            PriHighQ.clear();
            PriMidQ.clear();
            PriLowQ.clear();
        }
    }

    /**
     * Also raises the activity's cancel flag, which DownloadAction checks on every chunk, so a
     * transfer in progress aborts at its next read.
     */
    public void CancelHttpDownloadTask() {
        if (mHttpDownloadTask != null) {
            mIsDownloadTaskRunning = false;
            Log.d(LOG_TAG, "Cancel download task...\n");
    		mCallBack.IAof_SetDownloadCancel(true);
            mIsDownloadCancelled = true;
            mHttpDownloadTask = null;

            PriHighQ.clear();
            PriMidQ.clear();
            PriLowQ.clear();
        }
    }

    /**
     * For each job, this resolves the source URL and local path from file_type4action and handles
     * already-present files. It then downloads with retries and ends in exactly one complete or
     * fail callback. Video screennails and XML lists return early from the switch.
     */
    private void DoDownload(HttpFileInfo httpFile) {	
		String srcfile_thm = null;
		String localfile_thm = null;
		String srcfile_scn = null;
		String localfile_scn = null;
		String srcfile = null;
		String localfile = null;	
		String strServerFilePath = null;
		String strDownloadFileUrl = null; 

		if (httpFile != null){
			switch(httpFile.file_type4action){
				case 1: // thumbnail
					// The server path is read before AdjustFileNameWithSequence because that call
					// may return a renamed object; the local path comes from the adjusted one.
					srcfile_thm = httpFile.fullpath_server_thm;					
					httpFile = mCallBack.IAof_AdjustFileNameWithSequence(httpFile);
					localfile_thm = httpFile.fullpath_local_thm_camera;

					httpFile.filename = mCallBack.IAof_GetFileName_inFullPath(localfile_thm);
					strDownloadFileUrl = GetDownloadUrl(srcfile_thm);
					localfile = localfile_thm;
					break;
					
				case 2: // screen nail

					// Screennails for videos (file_type 4) are not fetched. The duration is read,
					// and frame 0 is extracted locally, or the existing file is reused. Failure
					// reports code 3.
					if(httpFile.file_type == 4)
					{
						HttpFileInfo httpFilevideo = mCallBack.IAof_AdjustFileNameWithSequence(httpFile);
						
						Log.d(LOG_TAG, "Getting Video duration...\n");
						httpFilevideo.videotime = AofPlaybackActivity.GetVideoDuration(httpFilevideo);
						Log.d(LOG_TAG, "Video duration = " + httpFilevideo.videotime);
						if(mCallBack.IAof_CheckIfFileExistInLocal(httpFilevideo)){
							mCallBack.IAof_onHttpDownloadComplete(httpFilevideo, true);
						} else {
							boolean bRet = mCallBack.IAof_GetVideoFrame0AsSCN(httpFilevideo);
							if(bRet){
								mCallBack.IAof_onHttpDownloadComplete(httpFilevideo, false);
							}else{
								mCallBack.IAof_onHttpDownloadFail(httpFilevideo, 3);
							}
						}
	                    // Pauses 50 ms before the worker takes its next job.
	                    SystemClock.sleep(50);	
						return;
					}
				
					srcfile_scn = httpFile.fullpath_server_scn;
					
					// For other series, "dcim" becomes "scn" everywhere in the path, e.g.
					// "/dcim/100/A.JPG" turns into "/scn/100/A.JPG".
					if(mCameraModelSeries != 5)
						srcfile_scn = httpFile.fullpath_server_scn.replace("dcim", "scn");

		    		Log.d(LOG_TAG,"srcfile HFS="+srcfile_scn);

					httpFile = mCallBack.IAof_AdjustFileNameWithSequence(httpFile);
					localfile_scn = httpFile.fullpath_local_scn_camera;
					httpFile.filename = mCallBack.IAof_GetFileName_inFullPath(localfile_scn);
					strDownloadFileUrl = GetDownloadUrl(srcfile_scn);
					localfile = localfile_scn;					
					break;
					
				// Actions 3 and 4 fetch the full file. A size of -1 means the size is unknown, and
				// it is filled from the database row matching the local raw path.
				case 3: // raw
				case 4: // raw after screen nail
					srcfile = httpFile.fullpath_server;
					httpFile = mCallBack.IAof_AdjustFileNameWithSequence(httpFile);
					localfile = httpFile.fullpath_local_raw;
					
					httpFile.filename = mCallBack.IAof_GetFileName_inFullPath(localfile);	
					
					strServerFilePath = srcfile;
					strDownloadFileUrl = GetDownloadUrl(strServerFilePath);

					if (httpFile.size == -1) {
						if(mDataBase == null){
							// The database location depends on getAndroidVersion(): an empty path
							// when true, otherwise the .Database folder under mLocal_Media.
							if (ScopedStorageUtility.getAndroidVersion()) {
								mDataBase = new DBSQLiteHelper(mContext, "");
							} else {
								mDataBase = new DBSQLiteHelper(mContext, mLocal_Media+"/.Database/");
							}
						}
						// Looks up key 104 first and falls back to 100. If neither row exists,
						// size stays -1.
						FileTable file = mDataBase.GetFileTableByRawLocalPath(104,httpFile.fullpath_local_raw);
						if(file == null) {
							file = mDataBase.GetFileTableByRawLocalPath(100,httpFile.fullpath_local_raw);
						}
						if(file != null) {
							httpFile.size = file.size;
						}
						Log.d(LOG_TAG, "thm scn download finish, update httpFile.size if size = -1!");
					}
					
					break;

				case 5: // XML file lists
				case 6:
				case 7:
				case 8:
					Log.i(LOG_TAG, "Download XML file");
					MeasureTimeStart("0000 DoDownload()");
					// Action 8 has no case in GetDownloadUrl_XML and passes type 0.
					strServerFilePath = GetDownloadUrl_XML(httpFile.file_type4action);

					if(!mCallBack.IAof_onHttpSaveXMLFileList(strServerFilePath))
					{
						Log.i(LOG_TAG, "save xml fail,save again");
						mCallBack.IAof_onHttpSaveXMLFileList(strServerFilePath);// do again if save xml failed
					}
					
					mAofDSCMediaFiles = AofDSCMediaFiles.getInstance();
					MeasureTimeEnd("0000 DoDownload()");

					String strLocalXmlFile = mCallBack.IAof_GetFileListPath();
					File aTgetFile = new File(strLocalXmlFile);
					MeasureTimeStart("11110 DoDownload() XML Parser");

					// Parsing depends on the Wi-Fi protocol type reported by the static camera
					// manager.
					mMediaFileList = mAofDSCMediaFiles.RetrieveMediaInfoList(aTgetFile, (AofPlaybackActivity.mCamManager_Base).Aof_GetWifiProtocolType());
					
					if(mMediaFileList == null){
						/* Retry once when the media retrieve fails */
						mMediaFileList = mAofDSCMediaFiles.RetrieveMediaInfoList(aTgetFile, (AofPlaybackActivity.mCamManager_Base).Aof_GetWifiProtocolType());
					}
					MeasureTimeEnd("11110 DoDownload() XML Parser");
					
					if(mMediaFileList == null){
						Log.e(LOG_TAG, "ArrayList<AofMediaFiles> mMediaFileList == null");
						mCallBack.IAof_SendFakePB_MSG_SHOW_FIRST_PIC();
					}else{
						mCallBack.IAof_onHttpGetDSCFileList(mMediaFileList);
					}
					
					return;
					
				// Saves the list, then continues into the common download path with the XML URL.
				case 9: // XML update and download
					strDownloadFileUrl = GetDownloadUrl_XML(httpFile.file_type4action);
					mCallBack.IAof_onHttpSaveXMLFileList(strDownloadFileUrl);
					break;
					
				default:
					break;
			}
		}
		else
			return;

		// For raw actions, an existing local raw file makes the activity assign a new sequence and
		// marks fileExistAlready. The local path is re-read afterwards because that callback may
		// change fullpath_local_raw. Any other action whose file already exists is reported
		// complete with needNewName true and ends here.
		boolean fileExistAlready = false;
		if(mCallBack.IAof_CheckIfFileExistInLocal(httpFile)){
			if (httpFile.file_type4action == 3 || 
				4 == httpFile.file_type4action) {
				if(new File(httpFile.fullpath_local_raw).exists()){
					mCallBack.IAof_onHttpGetNewFileSeqOfHttpFile(httpFile);
					fileExistAlready = true;
				}
				localfile = httpFile.fullpath_local_raw;
			} else {
				mCallBack.IAof_onHttpDownloadComplete(httpFile, true);
				return;
			}
		}else{
			if (httpFile.file_type4action == 3 || 
				4 == httpFile.file_type4action) {
				if(new File(httpFile.fullpath_local_raw).exists()){
					mCallBack.IAof_onHttpGetNewFileSeqOfHttpFile(httpFile);
					fileExistAlready = true;
				}
				localfile = httpFile.fullpath_local_raw;
			}
		}

		// The raw downloading flag set here is cleared again at the end of the method on every
		// path that reaches the download.
		SetDownloadingFlagForRawFile(httpFile, true);
		CheckPauseAndWait();
		
		mCallBack.IAof_onHttpDownloadStart(httpFile);

		CheckPauseAndWait();
		
		// All counters restart at 0 for each job; DownloadAction fills them as bytes arrive.
		mFileTotalSize = 0;
		mFileRemainSize = mFileTotalSize; 
		mFileOffSet = mFileRemainSize;
		mFileDownloadedSize = mFileTotalSize - mFileRemainSize;
		
		// FAIL is retried once. NOT_FOUND in small-size mode for action 4 is retried once with
		// "scn" replaced by "dcim" in the server path. Every other NOT_FOUND, including a second
		// one, becomes FAIL.
		int result = DownloadAction(strDownloadFileUrl, localfile, httpFile);

		/* retry once */
		if (result == HttpDownloadTask.HTTP_DOWNLOAD_FAIL){
			result = DownloadAction(strDownloadFileUrl, localfile,httpFile);
		} else if (result == HttpDownloadTask.HTTP_DOWNLOAD_NOT_FOUND){
				
			if (mCallBack.IAof_IsSmallDLSizeApplied()
					&& httpFile.file_type4action == 4) {
				/* the small download path was not found, download again with the full path */
				httpFile.fullpath_server = httpFile.fullpath_server.replaceAll("scn", "dcim");
				strDownloadFileUrl = GetDownloadUrl(httpFile.fullpath_server);
				result = DownloadAction(strDownloadFileUrl, localfile,httpFile);
				if (result == HttpDownloadTask.HTTP_DOWNLOAD_NOT_FOUND)
					result = HttpDownloadTask.HTTP_DOWNLOAD_FAIL;
			} else {
				result = HttpDownloadTask.HTTP_DOWNLOAD_FAIL;
			}

		}

		// STOP comes from the restart branch of DownloadAction, whose nested call updated the
		// counters. It counts as success only when downloaded equals total and total is positive,
		// e.g. 2,048,000 of 2,048,000; 0 of 0 is a failure.
		if (result == HttpDownloadTask.HTTP_DOWNLOAD_STOP){
			if (mFileDownloadedSize == mFileTotalSize && mFileTotalSize > 0) {
				Log.i(LOG_TAG, "1 resume download success mFileDownloadedSize:"+mFileDownloadedSize);
				Log.i(LOG_TAG, " mFileTotalSize:"+mFileTotalSize);
				result = HttpDownloadTask.HTTP_DOWNLOAD_SUCCESS;
			}else {
				Log.i(LOG_TAG, "2 resume download fail mFileDownloadedSize:"+mFileDownloadedSize);
				Log.i(LOG_TAG, " mFileTotalSize:"+mFileTotalSize);
				result = HttpDownloadTask.HTTP_DOWNLOAD_FAIL;
			}
		}

		// Fail codes passed to the activity: 3 for a general failure, 1 for full storage, 2 when
		// the camera stopped answering. A CANCEL result reports nothing and only clears the raw
		// flag.
		if(result == HttpDownloadTask.HTTP_DOWNLOAD_SUCCESS){

			CheckPauseAndWait();
			mCallBack.IAof_onHttpDownloadComplete(httpFile, fileExistAlready);
		} else if(result == HttpDownloadTask.HTTP_DOWNLOAD_THM_SCN_REGEN){
			/* the camera regenerated the thm/scn file, download it again */
			if (DownloadAction(strDownloadFileUrl, localfile, httpFile) == HttpDownloadTask.HTTP_DOWNLOAD_SUCCESS) {
				mCallBack.IAof_onHttpDownloadComplete(httpFile, fileExistAlready);
			} else {
				mCallBack.IAof_onHttpDownloadFail(httpFile, 3);
			}
		} else if(result ==  HttpDownloadTask.HTTP_DOWNLOAD_FAIL) {
			CheckPauseAndWait();
			mCallBack.IAof_onHttpDownloadFail(httpFile, 3);
		} else if(result == HttpDownloadTask.HTTP_DOWNLOAD_STORAGE_FULL){
			Log.i(LOG_TAG, "HTTP_DOWNLOAD_STORAGE_FULL");
			// Refreshes the pause field from the activity before reporting full storage.
			checkDownloadPause();
			SetDownloadingFlagForRawFile(httpFile, false);
			mFileDownloadedSize = 0;
			mCallBack.IAof_onHttpDownloadFail(httpFile, 1);
	    }
		 else if (result == HttpDownloadTask.HTTP_DOWNLOAD_DV_NO_RESPONSE)
	    {
			mFileDownloadedSize = 0;
			// When the camera stopped answering, every queued job is dropped, not just this one.
			RemoveAllPriorityQueue();
			SetDownloadingFlagForRawFile(httpFile, false);

			mCallBack.IAof_onHttpDownloadFail(httpFile, 2);
	    }
			// Runs for every result, so the raw flag is cleared even where a branch above already
			// cleared it.
			SetDownloadingFlagForRawFile(httpFile, false);
    }

    /**
     * Deletes the thumbnail, then the screennail, then the full file on the camera. The first two
     * are retried once on 0 (HTTP_DELETE_FAIL), but only the full file's result decides the
     * complete or fail callback.
     */
    private void DoDelete(HttpFileInfo httpFile){
		String strServerFilePath = null;
		String strDeleteFileUrl = null; 

		if (httpFile != null){			
			mCallBack.IAof_onHttpDeleteStart(httpFile);
							
			/* thm */
			strServerFilePath = httpFile.fullpath_server_thm;
			strDeleteFileUrl = GetDeleteUrl(strServerFilePath);
			if(DeleteAction(strDeleteFileUrl, httpFile) == 0) {
				/* retry once */
				DeleteAction(strDeleteFileUrl, httpFile);
			}
			/* scn */
			strServerFilePath = httpFile.fullpath_server_scn;
			strDeleteFileUrl = GetDeleteUrl(strServerFilePath);
			if(DeleteAction(strDeleteFileUrl, httpFile) == 0) {
				/* retry once */
				DeleteAction(strDeleteFileUrl, httpFile);
			}
			/* raw */
			strServerFilePath = httpFile.fullpath_server;
			strDeleteFileUrl = GetDeleteUrl(strServerFilePath);
			int Result = DeleteAction(strDeleteFileUrl, httpFile);
			/* retry once */
			if (Result == HttpDownloadTask.HTTP_DELETE_FAIL){
				Result = DeleteAction(strDeleteFileUrl,httpFile);
			}
			if (Result == HttpDownloadTask.HTTP_DELETE_FAIL) {
				mCallBack.IAof_onHttpDeleteFail(httpFile);
			} else if (Result == HttpDownloadTask.HTTP_DELETE_SUCCESS) {
				mCallBack.IAof_onHttpDeleteComplete(httpFile);
			}
		}		
    }

	/**
	 * Priority 1 goes to the high queue, 2 to the mid queue, 3 to the low queue. Any other value
	 * drops the job without notice.
	 */
	public void AddPriorityQueue(int priority,HttpFileInfo httpFile)
	{
		switch (priority)
		{
			case 3:
			synchronized(PriLowQ){PriLowQ.add(httpFile);}
				break;
			case 2:
			synchronized(PriMidQ){PriMidQ.add(httpFile);}
				break;
			case 1:
			synchronized(PriHighQ) {
					PriHighQ.offerFirst(httpFile);
			}
			break;
		}
	}
	
	/**
	 * Used by the storage-full and no-response paths to abandon all pending work.
	 */
	public void RemoveAllPriorityQueue()
	{
		PriHighQ.clear();
		PriMidQ.clear();
		PriLowQ.clear();
	}

	public void RemoveHighPriorityQueue()
	{
		PriHighQ.clear();
	}

	public void RemoveMidPriorityQueue()
	{
		PriMidQ.clear();
	}

	public void RemoveLowPriorityQueue()
	{
		PriLowQ.clear();
	}

    /**
     * Maps action 7 to type 40, 6 to 20 and 5 to 5. Any other action keeps 0, and the camera
     * manager builds the URL from that type.
     */
    private String GetDownloadUrl_XML(int actionType){
    	int iXmlType = 0;
    	
    	switch(actionType){
    	case 7:
    		iXmlType = 40;
    		break;
    	case 6:
    		iXmlType = 20;
    		break;
    	case 5:
    		iXmlType = 5;
    		break;
    	}
    	
    	return (AofPlaybackActivity.mCamManager_Base).GetDownloadUrl_XML(iXmlType);
    }
    
    /**
     * Download and delete URLs are built by the static camera manager held on AofPlaybackActivity.
     */
    private String  GetDownloadUrl(String strServerFilePath){    	
    	return (AofPlaybackActivity.mCamManager_Base).GetDownloadUrl(strServerFilePath);
    }    

    private String  GetDeleteUrl(String strServerFilePath){    	
    	return (AofPlaybackActivity.mCamManager_Base).GetDeleteUrl(strServerFilePath);
    }     
        
    /**
     * Moves the file aside to "<path><millis>.tmp" and deletes that copy. If the rename fails, the
     * .tmp path does not exist, delete returns false and the original stays.
     */
    private boolean safeDelete(File f){
    	File to = new File(f.getAbsolutePath() + System.currentTimeMillis() + ".tmp");
    	if (f.renameTo(to)) {
    		Log.d(LOG_TAG, "renameTo:" + to.getAbsolutePath());
    	}
    	return to.delete();
    }
        
    /**
     * Returns one of the HttpDownloadTask codes. A null argument returns 0, which equals
     * HTTP_DOWNLOAD_FAIL. The finally block publishes or keeps the written file, depending on
     * mIsDownloadPause.
     */
    protected int DownloadAction(String sUrl, String foutput_file, HttpFileInfo httpFile)
    {
    	if (sUrl == null || foutput_file == null || httpFile == null)
            return 0;    	
    	Log.i(LOG_TAG, "Http download :" + foutput_file);
    	HttpURLConnection connection = null;
    	InputStream is = null;
    	FileOutputStream os = null;
    	ParcelFileDescriptor.AutoCloseOutputStream fos = null;
    	double total = 0;
    	double fileLength = 0.0;

    	File httpTemp = null;
    	double perCount = 0;

    	try {
    		Log.i(LOG_TAG, "sUrl:" + sUrl);
    		URL url = new URL(sUrl);    	    		
    		// Proxy.NO_PROXY sends the request straight to the camera, ignoring any proxy
    		// configured on the device.
    		connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
    		connection.setDoInput(true);
    		// a camera that stops answering ends in SocketTimeoutException (DV_NO_RESPONSE below)
    		connection.setConnectTimeout(5000);
    		connection.setReadTimeout(5000);
    		connection.connect();

			// fileLength drives both the storage check and the progress percentage.
			// getContentLength returns -1 when the header is absent.
			fileLength = httpFile.size;
			if (mCallBack.IAof_IsSmallDLSizeApplied()) {
				if (mCameraModelSeries == 1){
		    		Log.d(LOG_TAG,"fileLength = connection.getContentLength() ="+connection.getContentLength());
					fileLength = connection.getContentLength();}
				else {
					Log.d(LOG_TAG,"mCameraModelSeries="+mCameraModelSeries+", fileLength = httpfile.size ="+httpFile.size);
					fileLength = httpFile.size;}
			}

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
				boolean isRawFile = false;
				// Full files are saved with an upper-case name, e.g. "/x/p1000123.jpg" becomes
				// "/x/P1000123.JPG". replaceAll treats the name as a regular expression, so its
				// "." matches any character.
				if (httpFile.file_type4action == 3 || httpFile.file_type4action == 4) {
					/* raw files are saved with an upper-case file name */
					String fileName = AofPlaybackUtility.GetFileName_inFullPath(foutput_file);
					foutput_file = foutput_file.replaceAll(fileName, fileName.toUpperCase(Locale.ENGLISH));
					isRawFile = true;
				}

				is = connection.getInputStream();
				// Thumbnails and screennails go to "<path><millis>.tmp" and are renamed in the
				// finally block. Full files go either to a MediaStore entry under "/Temp" through
				// a file descriptor, when getAndroidVersion() is true, or to a .tmp file.
				if (foutput_file.contains(".thm") || foutput_file.contains(".scn")) {
					httpTemp = new File(foutput_file+System.currentTimeMillis()+".tmp");
					Log.e(LOG_TAG, "DownloadAction!! is thm scn ,file name = "+httpTemp.getAbsolutePath());
					httpTemp.createNewFile();
					os = new FileOutputStream(httpTemp);
				} else {
					if(ScopedStorageUtility.getAndroidVersion()){
						httpTemp = new File(foutput_file);
						Uri assignFileUri;
						if(AofPlaybackUtility.IsVideoFile(httpFile.fullpath_local_raw)){
							assignFileUri = ScopedStorageUtility.insertVideoIntoMediaStore(mContext, foutput_file, "/Temp");
						} else {
							assignFileUri = ScopedStorageUtility.insertImageIntoMediaStore(mContext, foutput_file, "/Temp");
						}
						Log.e(LOG_TAG, "DownloadAction!! Raw, file name = "+assignFileUri);
						ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(assignFileUri,"rw");
						fos = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
					} else {
						httpTemp = new File(foutput_file+System.currentTimeMillis()+".tmp");
						Log.e(LOG_TAG, "DownloadAction!!: Raw File Name = "+httpTemp.getName());
						httpTemp.createNewFile();
						os = new FileOutputStream(httpTemp);
					}
				}

				/* true when the file does not fit in the remaining storage */
				if (AoScopedStorage.checkStorageRemainingSize(fileLength, httpTemp)) {
					if (foutput_file.contains(".thm") || foutput_file.contains(".scn")) {
						httpTemp.delete();
						Log.e(LOG_TAG, "over storage remaining delete thm, scn file");
					} else if (AoScopedStorage.getAndroidVersion()) {
						AoScopedStorage.useFileGetUriForDelete(mContext, AofPlaybackUtility.GetFileName_inFullPath(foutput_file), "/Temp");
						Log.e(LOG_TAG, "over storage remaining delete raw file");
					} else {
						Log.d(LOG_TAG, "over storage remaining delete raw file");
						httpTemp.delete();
					}
					RemoveAllPriorityQueue();

					return HttpDownloadTask.HTTP_DOWNLOAD_STORAGE_FULL;
				}

				// Each 4096-byte chunk is followed by the cancel check, the write, progress for
				// full files, the counter update, the pause wait and the restart check.
				byte src[] = new byte[4096];
				int counter = 0;

				mFileTotalSize = fileLength;
				while ((counter = is.read(src)) != -1) {
					// On cancel, the partial output is closed and removed, the connection is
					// dropped and CANCEL is returned.
					if (checkDownloadCancel()) {
						try {
							if (os != null) {
								os.close();
								Log.d(LOG_TAG, "closes file...1");
								if (httpTemp.exists()) {
									httpTemp.delete();
								}
								os = null;
							}
							if (fos != null) {
								fos.close();
								Log.d(LOG_TAG, "closes file...checkDownloadCancel");
								if (!foutput_file.endsWith("thm") && !foutput_file.endsWith("scn")) {
									AoScopedStorage.useFileGetUriForDelete(mContext, AofPlaybackUtility.GetFileName_inFullPath(foutput_file), "/Temp");
								} else if (httpTemp.exists()) {
									httpTemp.delete();
								}
								fos = null;
							}
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (connection != null) {
							connection.disconnect();
							connection = null;
						}
						return HttpDownloadTask.HTTP_DOWNLOAD_CANCEL;
					}

					total += counter;
	                if (os != null) {
		                os.write(src, 0, counter);
	                }
	                if (fos != null) {
	                	fos.write(src, 0, counter);
	                }

	                if (isRawFile) {
	                	// Example: 1,024,000 of 2,048,000 bytes gives 50.0. Because the arithmetic
	                	// is in double, a fileLength of 0 yields Infinity instead of throwing.
	                	perCount = total * 100.0 / fileLength;
	                	mCallBack.IAof_onHttpSetProgress(perCount);
	                }

	                mFileDownloadedSize = total;
                	mFileOffSet = total;
	                mFileRemainSize = mFileTotalSize - total;
                	CheckPauseAndWait();
	                // When the activity reports an app restart during a download, the restart flag
	                // is cleared and the partial output discarded. The download then starts again
	                // through a nested call, and STOP is returned for DoDownload to judge by the
	                // counters.
	                mIsDownloading = mCallBack.IAof_GetDownloadingFlag();
	                mAppRestart = mCallBack.IAof_GetAppRestartFlag();
					if (mAppRestart && mIsDownloading) {
						mCallBack.IAof_SetAppRestartFlag(false);
						try {
							if (os != null) {
								os.close();
								Log.d(LOG_TAG, "closes file...2");
								if (httpTemp.exists()) {
									httpTemp.delete();
								}
								os = null;
							}
							if (fos != null) {
								fos.close();
								Log.d(LOG_TAG, "closes file...total < 128");
								if (httpTemp.exists()) {
									httpTemp.delete();
								}
								fos = null;
							}
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (connection != null) {
							connection.disconnect();
							connection = null;
						}
						if (ScopedStorageUtility.getAndroidVersion()) {
							ScopedStorageUtility.deleteAssignFile(foutput_file, mContext, "/Temp", mContext.getContentResolver());
							Log.i(LOG_TAG, "delete temp file");
						}
						Log.i(LOG_TAG, "resume call DownloadAction() recursive");
						Log.i(LOG_TAG, "resume download success mFileDownloadedSize:"+mFileDownloadedSize);
						Log.i(LOG_TAG, "mFileTotalSize:"+mFileTotalSize);
						DownloadAction(sUrl, foutput_file, httpFile);
						return HttpDownloadTask.HTTP_DOWNLOAD_STOP;
					}
				}

				/* 128 bytes or less means the camera did not send the file */
				if (total <= 128) {
					try {
						if (os != null) {
							os.close();
							Log.d(LOG_TAG, "closes file...3");
							if (httpTemp.exists()) {
								httpTemp.delete();
							}
							os = null;
						}
						if (fos != null) {
							fos.close();
							Log.d(LOG_TAG, "closes file...total < 128");
							if (httpTemp.exists()) {
								httpTemp.delete();
							}
							fos = null;
						}
						if (is != null) {
							is.close();
							is = null;
						}
					} catch (IOException e) {
					}
					if (connection != null) {
						connection.disconnect();
						connection = null;
					}

					if (mCameraModelSeries != 6) {
						if (foutput_file.contains(".thm") || foutput_file.contains(".scn")) {
							mCallBack.IAof_onHttpCameraRegenThmScnFile(
									httpFile.dcf_index, 
									foutput_file.contains(".thm")?1:(foutput_file.contains(".scn")?2:0)
									);
							SystemClock.sleep(1000);
							return HttpDownloadTask.HTTP_DOWNLOAD_THM_SCN_REGEN;
						}
						Log.e(LOG_TAG, "Http download NOT FOUND ! total =" + total);
						return HttpDownloadTask.HTTP_DOWNLOAD_NOT_FOUND;
					}

					Log.e(LOG_TAG, "Http download Fail 1!");
					return HttpDownloadTask.HTTP_DOWNLOAD_FAIL;
				}

				Log.i(LOG_TAG, "Http download success !");
				return HttpDownloadTask.HTTP_DOWNLOAD_SUCCESS;
    		}
    		else {
				Log.d(LOG_TAG, "return HTTP_DOWNLOAD_FAIL!");
				return HttpDownloadTask.HTTP_DOWNLOAD_FAIL;
			}
    	} catch (SocketTimeoutException e) {
    		e.printStackTrace();
    		mIsDownloadPause = true;
    		Log.i(LOG_TAG, "Http download DV no response !");
    		return HttpDownloadTask.HTTP_DOWNLOAD_DV_NO_RESPONSE;
    	} catch (IOException ioe) {
    		Log.d(LOG_TAG , "DownloadAction IOE : " + ioe);
    		mIsDownloadPause = true;

    		if(httpTemp != null && AoScopedStorage.checkStorageRemainingSize(fileLength, httpTemp)){
				if (foutput_file.contains(".thm") || foutput_file.contains(".scn")){
					httpTemp.delete();
					Log.e(LOG_TAG, "over storage remaining delete thm/scn file");
				} else if(AoScopedStorage.getAndroidVersion()){
					AoScopedStorage.useFileGetUriForDelete(mContext, AofPlaybackUtility.GetFileName_inFullPath(foutput_file), "/Temp");
					Log.e(LOG_TAG, "over storage remaining delete raw file");
				} else {
					Log.d(LOG_TAG, "over storage remaining delete raw file");
					httpTemp.delete();
				}
				
				RemoveAllPriorityQueue();
                return HttpDownloadTask.HTTP_DOWNLOAD_STORAGE_FULL;
			}
			// the file could not be had (camera gone, file not writable)
			return HttpDownloadTask.HTTP_DOWNLOAD_FAIL;
    	} catch (Exception e) {
    		try {
    			if (os != null) {
    				os.close();
    				Log.d(LOG_TAG, "closes file...4");
    				if (httpTemp.exists()) {
    					httpTemp.delete();
    				}
    				os = null;
    			}
    			if (fos != null) {
    				fos.close();
    				Log.d(LOG_TAG, "closes file...total < 128");
    				if (httpTemp.exists()) {
    					httpTemp.delete();
    				}
    				fos = null;
    			}
    			if (is != null) {
    				is.close();
    				is = null;
    			}
    		} catch (IOException e1) {
    		}

			if (connection != null) {
				connection.disconnect();
				connection = null;
			}	

    		e.printStackTrace();
    		Log.e(LOG_TAG, "Http download Fail 2!");
			return HttpDownloadTask.HTTP_DOWNLOAD_FAIL; 
    	}finally {
			try {
				Log.d(LOG_TAG, "closes file...finally");
				if((os != null || fos != null)){
            		if(os != null){
            			os.close();
            		}
            		if(fos != null){
            			fos.close();
            		}
            		Log.d(LOG_TAG, "closes file...finally," + perCount);
					if(AoScopedStorage.getAndroidVersion() && 
						!mIsDownloadPause && 
						!(foutput_file.contains(".thm") || foutput_file.contains(".scn"))){
						ScopedStorageUtility.assignFileRenameAndMove(foutput_file, mContext, "/Temp");
						Log.d(LOG_TAG, "DownloadAction: rename and move success");
					} else if(httpTemp.exists() && !mIsDownloadPause){
						Log.d(LOG_TAG, "NOT download pause then delete & rename, mIsDownloadPause="+mIsDownloadPause);
						File originFile = new File(foutput_file);
						if(originFile.exists()){
							safeDelete(originFile);
						}
						httpTemp.renameTo(originFile);
					}
					// For full files, only a percentage of exactly 100 clears the pause field;
					// e.g. 99.8 leaves it true until the next CheckPauseAndWait replaces it with
					// the activity's flag.
					if (!foutput_file.contains(".thm") && !foutput_file.contains(".scn")){
						if(perCount == 100){
							mIsDownloadPause = false;
						}else{
							mIsDownloadPause = true;
						}
					}
				}
				if (is != null) {
					is.close();
					is = null;
				}		                	
			} catch (IOException e) {
			}
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}			
    	}
    }

    /**
     * Sends the delete URL with the default method and no timeouts. HTTP 200 returns success; any
     * other status or exception returns HTTP_DELETE_FAIL, as do null arguments (0).
     */
    protected int DeleteAction(String sUrl, HttpFileInfo httpFile)
    {
    	if (sUrl == null || httpFile == null)
            return 0;

    	HttpURLConnection connection = null;

    	try {
    		URL url = new URL(sUrl);
    		connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
    		
    		connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
				Log.i(LOG_TAG, "Http delete success !");
				
				return HttpDownloadTask.HTTP_DELETE_SUCCESS;
			} else {
				Log.d(LOG_TAG, "return HTTP_DELETE_FAIL!");
				return HttpDownloadTask.HTTP_DELETE_FAIL;		
			}
    	} catch (Exception e) {
			Log.d(LOG_TAG, "return HTTP_DELETE_FAIL!");
    		return HttpDownloadTask.HTTP_DELETE_FAIL;
    	} finally {			
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}			
    	}
    }

    /**
     * Each check method copies the activity's flag into the matching field and returns it.
     */
    private boolean checkDownloadCancel() {
    	mIsDownloadCancelled = mCallBack.IAof_GetDownloadCancel();
    	return mIsDownloadCancelled;
    }

    private boolean checkDownloadPause() {
    	mIsDownloadPause = mCallBack.IAof_GetDownloadPause();
    	return mIsDownloadPause;
    }

    private boolean checkDeleteCancel() {
    	mIsDeleteCancelled = mCallBack.IAof_GetDeleteCancel();
    	return mIsDeleteCancelled;
    }

    private boolean checkDeletePause() {
    	mIsDeletePause = mCallBack.IAof_GetDeletePause();
    	return mIsDeletePause;
    }
    
    /**
     * Reports only whether a worker reference is held, not whether the thread is alive.
     */
    public boolean IsDownloadTaskRunning() {
    	return mHttpDownloadTask != null;
    }

    /**
     * Blocks the calling thread, normally the worker, polling the activity's pause flag every 10
     * ms. An interrupt is printed and the wait goes on.
     */
    private void CheckPauseAndWait(){

    	checkDownloadPause();
    	
    	if(mIsDownloadPause){
        	Log.i(LOG_TAG, "HFS download pause 2");
    		while(mIsDownloadPause){
    			checkDownloadPause();
    			
    			try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    	}
    }

	/**
	 * Only full-file actions 3 and 4 touch the downloading flag; every other action leaves it
	 * unchanged.
	 */
	private void SetDownloadingFlagForRawFile(HttpFileInfo httpFile, boolean isDownloading){
		switch(httpFile.file_type4action){
			case 3:
			case 4:
            	Log.i(LOG_TAG, "SetDownloadingFlagForRawFile() mIsDownloading:"+mIsDownloading);
				mIsDownloading = isDownloading;
				mCallBack.IAof_SetDownloadingFlag(isDownloading);
				break;
		}
	}

	/**
	 * Inner thread class that reads the outer queues and flags. Download and delete share the
	 * values 1 for success and 0 for failure.
	 */
	class HttpDownloadTask extends Thread  {		
		public static final int HTTP_DELETE_SUCCESS = 1;
		public static final int HTTP_DELETE_FAIL = 0;
		public static final int HTTP_DOWNLOAD_SUCCESS = 1;
		public static final int HTTP_DOWNLOAD_FAIL = 0;
		public static final int HTTP_DOWNLOAD_THM_SCN_REGEN = 2;
		public static final int HTTP_DOWNLOAD_CANCEL = 3;
		public static final int HTTP_DOWNLOAD_STOP = 4;
		public static final int HTTP_DOWNLOAD_NOT_FOUND = 5;
		public static final int HTTP_DOWNLOAD_STORAGE_FULL = 7;
		public static final int HTTP_DOWNLOAD_DV_NO_RESPONSE = 9;

		/**
		 * The context argument is not stored.
		 */
		public HttpDownloadTask(Context context) {
		}
		
		@Override
	    public void run() {
	        // When all queues are empty this loop polls without sleeping. It stops only after the
	        // running flag is cleared or another worker replaces this one, once the current job finishes.
	        while (mIsDownloadTaskRunning && mHttpDownloadTask == this) {
	        	HttpFileInfo httpFile=null;

                /* Get high priority Q */
                synchronized(PriHighQ){
                    // Each pass checks the high queue first. After any job the loop restarts
                    // there, so mid and low jobs run only when every higher queue is empty.
                    httpFile = PriHighQ.poll();
                }

                if(httpFile != null){
                    // Action 1 means download; any other value means delete.
                    if(httpFile.action == 1){                      
                    	DoDownload(httpFile);
	                   	continue;
	                }
	                else{
	                	DoDelete(httpFile);
	                	continue;
	                } 
                }

                /* Get middle priority Q */
                synchronized(PriMidQ){ 
                	httpFile = PriMidQ.poll();
                }
                
                if(httpFile != null){
                    if(httpFile.action == 1){
                    	DoDownload(httpFile);
                    } else {
                    	DoDelete(httpFile);
                    } 
                	continue;
                }

                /* Get low priority Q */
                synchronized(PriLowQ){
                	httpFile = PriLowQ.poll();
                }
                
                if(httpFile != null){
                    if(httpFile.action == 1){
                    	DoDownload(httpFile);
                    }                    
                    else{
                    	DoDelete(httpFile);
                    }
                }
	        }
	    }	
	}
	
	/**
	 * Takes effect for the next job, since DoDownload and DownloadAction read the field as they
	 * run.
	 */
	public void syncCameraModel(int cameraModelSeries){
		mCameraModelSeries = cameraModelSeries;
	}
	
	/**
	 * Both timing hooks have empty bodies, so the calls in the XML branch do nothing.
	 */
	private void MeasureTimeStart(String group_tag){
	}
	
	private void MeasureTimeEnd(String group_tag){
	}
}
