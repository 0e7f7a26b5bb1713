/*
 * Downloads camera media files over FTP on one worker thread fed by three priority queues, and
 * fetches XML listings that become AofMediaFiles lists. Callers connect with DoConnect, start the
 * worker with StartFtpDownloadTask and push HttpFileInfo items through AddPriorityQueue. The
 * worker takes one item per pass, high queue first, and routes it to DoDownload or DoDelete by its
 * action value. DoDownload resolves paths, skips files already present locally and reports each
 * outcome through AofPlaybackActivity callbacks. The running flag and current task are static, so
 * all instances share one worker.
 */
package com.fenveno.playback;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.fenveno.playbackview.AofMediaFiles;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class FTPDownload
{
	private static String LOG_TAG = "[CommonApp]"+FTPDownload.class.getSimpleName();

	/**
	 * Static and checked by the worker loop on every pass; clearing it ends the loop after the
	 * item in hand finishes.
	 */
	public static boolean mIsDownloadTaskRunning = false;

	/**
	 * Static, so StartFtpDownloadTask on any instance sees an existing task and starts no second
	 * one; the worker also exits once this no longer refers to it.
	 */
	public static FTPDownloadTask mFtpDownloadTask = null; 

	// Download queues by priority; the high priority queue is LIFO, the others FIFO
	public LifoBlockingDeque<HttpFileInfo> PriHighQ = new LifoBlockingDeque<HttpFileInfo>();
	/**
	 * The mid and low queues are plain LinkedLists, so every access is wrapped in synchronized on
	 * the queue object, both in AddPriorityQueue and in the worker.
	 */
	public Queue<HttpFileInfo> PriMidQ = new LinkedList<HttpFileInfo>();
	public Queue<HttpFileInfo> PriLowQ = new LinkedList<HttpFileInfo>();

	private AofDSCMediaFiles mAofDSCMediaFiles = null;
	
	/**
	 * Holds the last parsed listing; it is passed on unchanged when a listing request runs without
	 * a camera manager.
	 */
	private ArrayList<AofMediaFiles> mMediaFileList;

	// ----------------------------------------
	// Callback define...
	// ----------------------------------------
	private AofPlaybackActivity mCallBack = null;	
    
	Context mContext;

	// ftp parameter
	private int mPort = 21;
	private String mUserName;
	private String mPassword;
	private String mIP;
	/**
	 * Set only by DoConnectThread and never cleared in this class, so after one success later
	 * DoConnect calls make no new connection.
	 */
	private boolean mIsFtpConnect = false;
	
	private String mURL_PreFix;
	private String mURL_PostFix;

	// ftp client 
    public FTPClient mFTPClient = null;
    
	//Constructor
	public FTPDownload(Context ct, Activity act)
	{
		// act must be an AofPlaybackActivity or the cast throws ClassCastException; credentials
		// and URL parts are read once here, so later changes in the activity are not seen.
		mContext = ct;
		
		mCallBack = ((AofPlaybackActivity) act);
		
		mUserName = mCallBack.IAof_onFtpGetUserName();
		mPassword = mCallBack.IAof_onFtpGetPassword();
		mIP = mCallBack.IAof_onFtpGetIP();
		mURL_PreFix = mCallBack.IAof_onHttpGetURLPreFix();
		mURL_PostFix = mCallBack.IAof_onHttpGetURLPostFix();
	}

	// Public method ========================================================

	public void StartFtpDownloadTask()
	{
		// Does nothing while a task exists; items may be queued before or after the start, since
		// the worker only polls.
		if(mFtpDownloadTask == null)
		{		
			mIsDownloadTaskRunning = true;
			
			mFtpDownloadTask = new FTPDownloadTask(mContext);
			mFtpDownloadTask.start();
		}
	}


	public void StopFtpDownloadTask()
	{
		if(mFtpDownloadTask != null)
		{
			// Clearing either the flag or the reference stops the loop; the thread is not
			// interrupted, so it leaves only after its current call returns.
			mIsDownloadTaskRunning = false;
			mFtpDownloadTask = null;
		}
		
		// Disconnects and drops the client, so later transfers need FtpConnect to create a new
		// one.
		if (mFTPClient != null) {
			FtpDisconnect();
			mFTPClient = null;
		}
		
	}


	public class FTPDownloadTask extends Thread
	{
		public FTPDownloadTask(Context cont)
		{
		}

		public void run()
		{
			// Each pass takes at most one item: the mid queue is read only when the high queue is
			// empty, and the low queue only when both are empty. A steady flow of high items
			// therefore holds back the rest.
			while(mIsDownloadTaskRunning && mFtpDownloadTask == this)			
			{
				
				HttpFileInfo httpFileInfo;
										
				// Priority High: LIFO
													
				synchronized(PriHighQ)
				{
					httpFileInfo = PriHighQ.poll();
				}
					
				
				if(httpFileInfo != null)
				{
					// An action of 1 means download; every other value goes to DoDelete.
					if((httpFileInfo.action) == 1)
					{				
						DoDownload(httpFileInfo);
					}
					else // delete
					{
						DoDelete(httpFileInfo);
					}
				} 
				else
				{	
					// Priority Mid: FIFO
						
					synchronized(PriMidQ)
					{
						httpFileInfo = PriMidQ.poll();
					}
					
					if(httpFileInfo != null)
					{
						if((httpFileInfo.action) == 1)
						{				
							DoDownload(httpFileInfo);
						}
						else // delete
						{
							DoDelete(httpFileInfo);
						}
					}
					else
					{
						// Priority Low: FIFO
							
						synchronized(PriLowQ)
						{
							httpFileInfo = PriLowQ.poll();
						}
						
						if(httpFileInfo != null)
						{
							if((httpFileInfo.action) == 1)
							{				
								DoDownload(httpFileInfo);
							}
							else // delete
							{
								DoDelete(httpFileInfo);
							}							
						}
					}
						
				}
								
					
			}
		}
	}

    /**
     * Types 1 to 4 pick a server and local path pair from the item's fields and go on to the FTP
     * steps, while types 5 to 8 fetch an XML listing, pass it to the activity and return early.
     */
    private void DoDownload(HttpFileInfo httpFileInfo) {
    	
    	if(httpFileInfo != null)
    	{
			String mURL_Download;
			String mURL_ServerPath = null;
			String mURL_LocalPath = null;
			String mURL_Download_Backup = null;
			
    		int fileType = httpFileInfo.file_type4action;
    		
			//	set file path
			switch(fileType)
			{
				case 1:
					mURL_ServerPath        = httpFileInfo.fullpath_server_thm;
					mURL_LocalPath         = httpFileInfo.fullpath_local_thm_camera;					
					mURL_Download_Backup   = GetDownloadUrl(mURL_ServerPath);
					break;
				case 2:
					mURL_ServerPath        = httpFileInfo.fullpath_server_scn;
					mURL_LocalPath         = httpFileInfo.fullpath_local_scn_camera;
					mURL_Download_Backup   = GetDownloadUrl(mURL_ServerPath);
					break;
				case 3:
				case 4:
					mURL_ServerPath        = httpFileInfo.fullpath_server;
					mURL_LocalPath         = httpFileInfo.fullpath_local_raw;
					mURL_Download_Backup   = GetDownloadUrl(mURL_ServerPath);						
					break;
				case 5:
					// Listing types return before the FTP steps below, so no directory change or
					// local check happens for them; type 8 builds a URL with no latest parameter.
					mURL_Download = GetDownloadUrl_XML(5);		
					mCallBack.IAof_onHttpSaveXMLFileList(mURL_Download);					
					mAofDSCMediaFiles = AofDSCMediaFiles.getInstance();
					// Without a camera manager the listing is not parsed, and the previous
					// mMediaFileList, possibly null, goes to the callback.
					if(AofPlaybackActivity.mCamManager_Base != null)
					mMediaFileList = mAofDSCMediaFiles.RetrieveMediaInfoList(mURL_Download, AofPlaybackActivity.mCamManager_Base.Aof_GetWifiProtocolType());
					mCallBack.IAof_onHttpGetDSCFileList(mMediaFileList);  				
					return;
				case 6:
					mURL_Download = GetDownloadUrl_XML(6);					
					mCallBack.IAof_onHttpSaveXMLFileList(mURL_Download);
					mAofDSCMediaFiles = AofDSCMediaFiles.getInstance();
					if(AofPlaybackActivity.mCamManager_Base != null)
					mMediaFileList = mAofDSCMediaFiles.RetrieveMediaInfoList(mURL_Download, AofPlaybackActivity.mCamManager_Base.Aof_GetWifiProtocolType());
					mCallBack.IAof_onHttpGetDSCFileList(mMediaFileList);					
					return;
				case 7:
					mURL_Download = GetDownloadUrl_XML(7);										
					mCallBack.IAof_onHttpSaveXMLFileList(mURL_Download);
					mAofDSCMediaFiles = AofDSCMediaFiles.getInstance();	
					if(AofPlaybackActivity.mCamManager_Base != null)
					mMediaFileList = mAofDSCMediaFiles.RetrieveMediaInfoList(mURL_Download, AofPlaybackActivity.mCamManager_Base.Aof_GetWifiProtocolType());
					mCallBack.IAof_onHttpGetDSCFileList(mMediaFileList);					
					return;					
				case 8:
					mURL_Download = GetDownloadUrl_XML(8);										
					mCallBack.IAof_onHttpSaveXMLFileList(mURL_Download);
					mAofDSCMediaFiles = AofDSCMediaFiles.getInstance();
					if(AofPlaybackActivity.mCamManager_Base != null)
					mMediaFileList = mAofDSCMediaFiles.RetrieveMediaInfoList(mURL_Download, AofPlaybackActivity.mCamManager_Base.Aof_GetWifiProtocolType());					
					mCallBack.IAof_onHttpGetDSCFileList(mMediaFileList);
					return;					
			}
			// change to the file's directory on the server
			String sFtpCurrentDir = FtpGetCurrentDir();
			String sServerPath = GetDir(mURL_ServerPath);
			if(sFtpCurrentDir != sServerPath)
			{
				FtpChangeDir(sServerPath);
			}
			
			// check if file exists at Local...
			boolean bRet = mCallBack.IAof_CheckIfFileExistInLocal(httpFileInfo);
            
            int errorCode = -1;
    		if (bRet == true)
    		{
				mCallBack.IAof_onHttpDownloadComplete(httpFileInfo, true);
    		}
    		else   // file not exist at Local, so...download it.
    		{
				// Passes the server path itself, not a URL, to the FTP client; the returned code
				// selects which callback fires.
				errorCode = DownloadAction(mURL_ServerPath, mURL_LocalPath, httpFileInfo);
				
				switch(errorCode)
				{
					case  0:
						mCallBack.IAof_onHttpDownloadFail(httpFileInfo);
						break;
					case  1:
						mCallBack.IAof_onHttpDownloadComplete(httpFileInfo, false);
						break;
					
					// retry with the backup url
					case  2:
						errorCode = DownloadAction(mURL_Download_Backup, mURL_LocalPath, httpFileInfo);
						
						if (errorCode == 1)
						{
							mCallBack.IAof_onHttpDownloadComplete(httpFileInfo, false);
						}
						else  // give up , failure!
						{
							mCallBack.IAof_onHttpDownloadFail(httpFileInfo);
						}
						break;
				}
    		}    		
    	}
	}

	// Deleting files is not implemented.
	private void DoDelete(HttpFileInfo httpFileInfo)
	{
	}    			
	
	// ---------------------------------
	// AOF_FTP 
	// ---------------------------------	
	public interface iAof_HFSDownload 
	{
		/**
		 * The activity is called through methods with these names; DoDownload reports each item
		 * through the first two.
		 */
		public void IAof_onHttpDownloadComplete(HttpFileInfo httpFileInfo, boolean isFileExist);
		public void IAof_onHttpDownloadFail(HttpFileInfo httpFileInfo);
		public String IAof_onFtpGetUserName();
		public String IAof_onFtpGetPassword();
		public String IAof_onFtpGetIP();
		public void IAof_onHttpGetDSCFileList(ArrayList<AofMediaFiles> result);	
		
		public String IAof_onHttpGetURLPreFix();
		public String IAof_onHttpGetURLPostFix();
		public boolean IAof_onHttpSaveXMLFileList(String sUrl);
		
		public void IAof_onHttpCameraRegenThmScnFile(int sFileType, int sDcfIndex);
		public boolean IAof_onHttpCheckIfFileExistAtLocal(String sLocalPath);
		public void IAof_onHttpDeleteLocalFile(String sLocalPath);
		
	}
	
	// PRI: 1 = high, 2 = mid, 3 = low
	public void AddPriorityQueue(int PRI, HttpFileInfo httpFileInfo) {
		
		
		// A PRI outside 1 to 3 falls to default, and the item is dropped without notice.
		switch (PRI) {
			case 1:
				synchronized(PriHighQ)
				{
					// New high priority items go to the front with offerFirst, matching the LIFO
					// order the worker relies on.
					PriHighQ.offerFirst(httpFileInfo);
				}
				
				break;
				
			case 2:
				synchronized(PriMidQ)
				{
					PriMidQ.add(httpFileInfo);
				}

				break;
				
			case 3:
				synchronized(PriLowQ)
				{
					PriLowQ.add(httpFileInfo);
				}

				break;
			default:
				break;

		}
	}

    // returns 1 on success, 0 on failure
    protected int DownloadAction(String url, String localPath, HttpFileInfo httpFileInfo)
    {
        // Missing arguments count as failure without touching the client.
        if ((url == null || localPath == null || httpFileInfo == null))
        {
            return 0;
        }
        Log.i(LOG_TAG, "Ftp download:"+localPath);
        
        int errorCode = -1;
        
        try
        {            
            // FTPcommand - RETR xxx/xxx.mov
            File localFile = new File(localPath);
           
            // ftp4j's download blocks until the file is written; any exception, including one from
            // a null client, is turned into 0.
            mFTPClient.download(url, localFile);
            errorCode = 1;
                        
        } 
        catch (Exception e)
        {
        	Log.d(LOG_TAG, "download failed");
        	return 0;
        }
        return errorCode;
  
    }	    
	
	/**
	 * Replaces mFTPClient with a new client on each call, even if the connection then fails. A
	 * null reply from connect is treated as failure before login; binary type keeps media bytes
	 * unaltered, and passive mode makes the client open the data connection.
	 */
	public boolean FtpConnect(String sIp, String sUsr, String sPwd, int sPort) {
		try{
			mFTPClient = new FTPClient();
	   		String sResult = mFTPClient.connect(sIp, sPort);
	   		if (sResult != null) {
	   			mFTPClient.login(sUsr, sPwd);
	   		}
	   		else {
    	   		return false;
    	   	}
	   		
	   		mFTPClient.setType(FTPClient.TYPE_BINARY);
	   		mFTPClient.setPassive(true); // set passive mode
	   		
	   		return true;
		}
		catch(Exception e){
			Log.e(LOG_TAG, "Error: could not connect to host " + sIp +e.toString());
		}
		return false;
	}
	
	public boolean FtpDisconnect() {
		try {
			// Passing true asks ftp4j to send QUIT before closing; a null client or a server error
			// is logged and yields false.
			mFTPClient.disconnect(true);
			return true;
		} catch (Exception e) {
			Log.d(LOG_TAG, "Error occurred while disconnecting from ftp server."+e.toString());
		}

		return false;
	}
	
	private String FtpGetCurrentDir()
	{
		try{
			// Returns null on any error, including when no client exists yet.
			return mFTPClient.currentDirectory();
		}
		catch(Exception e)
		{
			Log.d(LOG_TAG, "Error: could not get current working directory.");
		}
		return null;
	}
	
	private boolean FtpChangeDir(String sDir)
	{
	   try
	   {
		  // Errors are logged and not rethrown, so DoDownload goes on to the download attempt.
		  mFTPClient.changeDirectory(sDir);
	   }
	   catch(Exception e)
	   {
		  Log.d(LOG_TAG, "Error: could not change directory to " + sDir);
	   }
	   return false;
	}
	
	private String GetDir(String sPath)
	{
		String sDir = null;
		// -- split the path -----------------------------------------------
		int nIndex = sPath.lastIndexOf("/");
    	if (nIndex < 0) {
    		nIndex = sPath.lastIndexOf("\\");
    		if (nIndex < 0) {
    			sDir = "//";
    		}
    		else {
    			sDir = sPath.substring(0, nIndex+1);
    		}
    	}
    	else {
    		sDir = sPath.substring(0, nIndex+1);
    	}
    	
    	return sDir;
	}
	
	// connects on a background thread; returns the state known at call time
	public boolean DoConnect() {
		
		// Starts a new thread on every call; one that finds mIsFtpConnect already true skips the
		// connect but still enters its loop.
		new DoConnectThread().start();
		
		return mIsFtpConnect;
	} 
/////////////////////////////////////////////////
// DoConnectThread()                          //
/////////////////////////////////////////////////	
	 class DoConnectThread extends Thread {
	        @Override
	        public void run() {
	        
	            // prepare gives this thread its own Looper, and loop then blocks while that Looper
	            // runs, so the thread stays alive after connecting.
	            Looper.prepare();	        	
	            
	            if (!mIsFtpConnect)
	            {
	        		// Uses the credentials read in the constructor and port 21, the standard FTP
	        		// control port.
	        		mIsFtpConnect = FtpConnect(mIP, mUserName, mPassword, mPort);
	        		
	        		if (mIsFtpConnect)
					Log.i(LOG_TAG, "FTP connect Success !");
					else
					Log.i(LOG_TAG, "FTP connect failed !");
	        	}
	            
	            Looper.loop();
	            
	        }
	    }
	 
/////////////////////////////////////////////////
// private method                            //
/////////////////////////////////////////////////	

    private String GetDownloadUrl_XML(int FileCategory)
    {
    	
		String mAddXMLAction; 
		
		switch( FileCategory )
		{
		 	case 5:
		 		mAddXMLAction = "latest=5&";
		 		break;
		 	case 6:
		 		mAddXMLAction = "latest=20&";
		 		break; 
		 	case 7:
		 		mAddXMLAction = "latest=40&";
		 		break; 
		 	
		 	default:		 	
		 		mAddXMLAction = ""; break;
		}    	
    	String url = null;
    	// Example with prefix P and postfix Q: category 6 gives "P/?custom=1&latest=20&Q", and
    	// categories other than 5, 6 and 7 give "P/?custom=1&Q".
    	url = mURL_PreFix	+ "/"	+ "?custom=1&" + mAddXMLAction	+ mURL_PostFix ;
    	return url;
	}    
    
	  private String GetDownloadUrl( String ServerPath) {
	    	String url = null;
	    	// Example: prefix P, path "/DCIM/a.jpg" and postfix Q give "P/DCIM/a.jpg?Q"; a null
	    	// part is appended as the text null.
	    	url = mURL_PreFix	+ ServerPath + "?" + mURL_PostFix ;
	    	return url;
		}

}
