/*
 * Wraps a Wi-Fi camera link behind one object. A start call creates a single worker thread, either
 * WifiComm or WifiComm122 for protocol 122. Later calls either post work to that worker's
 * WifiThreadHandler or read camera state held in static fields of AofCameraController. Posted
 * commands run on the worker in posting order, and the caller returns at once; CameraEnterPlayback
 * under protocol 122, CameraStopSession and the stop methods block the caller instead. Many
 * methods dereference wifiThread without a null check, so WifiCommandStart or WifiCommandStart122
 * must run first. Methods that test wifiTCP_connected do nothing, or return null, -1, 0 or false,
 * while the link is down.
 */
package com.fenveno.SDK.aofcameralib;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

@SuppressWarnings("unused")
public class AofCamera
{
	private static final String LOG_TAG = "AofCamera";
	/**
	 * Handed to each worker thread when it is created, so the worker can send messages back to the
	 * app.
	 */
	private Handler parentMsgHandler;
	/**
	 * The one active worker, or null before a start call and after a stop. Methods that read
	 * wifiTCP_connected through it without a null check throw NullPointerException when it is
	 * null.
	 */
	private WifiComm wifiThread = null;
	
	/**
	 * Read by the URL builders and CameraGetFtpIP, and set to null by deAofCamera; nothing else in
	 * this class assigns it.
	 */
	public String mServerAddr;
	public String mNetMask;
	public String mMediaPort;
	public String mCommandPort;
	public int DeviceID = 0;
	public String mDSCSSID = "";

	@SuppressWarnings("unused")
	private WifiComm122 wifiThread122 = null;
	private static final byte wifi_protocol_common = 0;
	private static final byte wifi_protocol_122 = 1;
	/**
	 * Chooses the URL formats and whether CameraEnterPlayback waits for an answer;
	 * GetWifiProtocolType exposes it.
	 */
	private byte wifi_com_type = wifi_protocol_common;
	
	public String mProductName;
	public String mModelName;
	public String mMAC;
	public String mEndianness;
	public String mType;
	/**
	 * Cache filled lazily by GetDownloadUrl_XML and reset to null by StopWifiComm, so a new
	 * connection fetches a fresh value.
	 */
	private String encrypt_str = null;
	
	private AofCameraController mAofCameraController = null;
	
    /**
     * Runs WifiCommStop on its own thread. StopWifiComm joins it, so the caller still waits for
     * the stop to finish.
     */
    public class cStopWifiComm extends Thread {
        public void run() {
        	wifiThread.WifiCommStop();
        }
    }
    
	private Context mainContext = null;
	/**
	 * Also rebuilds the static message-name table, which is shared by every instance.
	 */
	public AofCamera(Context context, Handler handler) {
		parentMsgHandler = handler;
		mainContext = context;
		MsgInfo_Setup();
	}
	
    /**
     * Sets the protocol flag even when a worker already exists. In that case no new thread is
     * created and the running worker is kept.
     */
    public void WifiCommandStart()
    {
    	wifi_com_type = wifi_protocol_common;
    	if(wifiThread == null) {
	    	Log.d(LOG_TAG,"WifiCommandStart !!!");
	    	wifiThread = new WifiComm(this, parentMsgHandler);
	    	wifiThread.start();
    	}
    }
    
	public void WifiCommandStart122()
	{
		// The flag changes only when no worker exists or the current worker is the protocol 122
		// one. While a common worker runs, this method changes nothing.
		if(wifiThread == null || wifiThread == wifiThread122)
			wifi_com_type = wifi_protocol_122;
		
		if(wifiThread == null) {
			Log.d(LOG_TAG,"WifiCommandStart !!!");
			wifiThread122 = new WifiComm122(this, parentMsgHandler);
			// Aliasing the same object into wifiThread lets every generic command reach it, and it
			// makes the identity test above hold on later calls.
			wifiThread = wifiThread122 ;
			wifiThread.start();
		}
	}
	
	/**
	 * Tolerates a missing worker. Otherwise it blocks until WifiCommStop returns. If the join is
	 * interrupted, the trace is printed and the fields are still cleared below.
	 */
	private void StopWifiComm()
	{
		if(wifiThread == null)
			;
		else {
			cStopWifiComm stop_wificomm = new cStopWifiComm();
			Log.d(LOG_TAG,"Socket closing !");
			stop_wificomm.start();
			try {
				stop_wificomm.join();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		// Clearing the reference lets the next start call create a new worker instead of reusing
		// the stopped one.
		wifiThread = null;
		encrypt_str = null;
		Log.d(LOG_TAG,"Socket close Done!");

	}
	
	/**
	 * Behaves the same as StopWifiComm; the second null assignment repeats what StopWifiComm
	 * already did.
	 */
	public void AofCameraStop()
	{
		StopWifiComm();
		wifiThread = null;
	}
	
	/**
	 * A full teardown: the worker is stopped and the server address is forgotten, so the URL
	 * builders produce "null" hosts until mServerAddr is set again.
	 */
	public void deAofCamera()
	{
		StopWifiComm();
		mServerAddr = null;
		CameraHandler_RemoveAll();
	}
	
	/**
	 * Stops only the worker and keeps mServerAddr, so URLs can still be built afterwards.
	 */
	public void deAofCameraTCP()
	{
		StopWifiComm();
	}
	
	/**
	 * Static, so every AofCamera shares one table, and each constructor clears and refills it.
	 */
	private static HashMap<Integer, String> MsgInfoArr = new HashMap<Integer, String>();
	private void MsgInfo_Setup() {
		MsgInfoArr.clear();
		MsgInfoArr.put(256, "ServerConnected");
		MsgInfoArr.put(4096, "wait_sessionAckTimeout");
		MsgInfoArr.put(4097, "wait_dscStatusTimeout");
		MsgInfoArr.put(4098, "wait_dscParaTimeout");
		MsgInfoArr.put(4099,"wait_AckResponseTimeout");
		MsgInfoArr.put(8192,"tcp_connect_fail");
		MsgInfoArr.put(12288,"ftp_connect_fail");
		MsgInfoArr.put(40961, "SYN_REQUEST");
		MsgInfoArr.put(40962, "SYN_HEARTBEAT");
		MsgInfoArr.put(40963, "SYN_NOTIFY");
		MsgInfoArr.put(40964, "ACK_RESPONSE");
		MsgInfoArr.put(40965, "ACK_SUCCESS");
		MsgInfoArr.put(40966, "ACK_BUSY");
		MsgInfoArr.put(40967, "ACK_FAIL");
		MsgInfoArr.put(40968, "ACK_SESSION_OK");
		MsgInfoArr.put(40969, "ACK_SESSION_FAIL");
		MsgInfoArr.put(40982, "ACK_LENS_OK");
		MsgInfoArr.put(40983, "ACK_LENS_BUSY");
		MsgInfoArr.put(40984, "ACK_LENS_FAIL");
	}
	
    /**
     * Never returns null: an unknown id gives an empty string. Before any instance has been
     * constructed the table is empty, so every id gives "".
     */
    public static String MsgInfo_GetString(int id_msg_id)
	{
		if(MsgInfoArr.get(id_msg_id)!=null )
			return MsgInfoArr.get(id_msg_id);
		else
			return "";
	}
    
    // For Playback
    public void CameraEnterPlayback(int camera_phone_sel)
    {
    	if(wifiThread == null)
    		return;
    	else {
	    	if( wifiThread.wifiTCP_connected==true )
	    		{
	    			// Resetting PB_State before posting makes the wait below end on the answer to
	    			// this request. Without it, a nonzero value left from an earlier playback
	    			// would end the wait at once.
	    			if(wifi_com_type == wifi_protocol_122)
	    				wifiThread122.PB_State = 0;
	    			
	    			// Posting runs EnterPlayback on the worker's thread, so the camera request is
	    			// sent after this method has queued it.
	    			wifiThread.WifiThreadHandler.post(new Runnable(){
	    				public void run() {
	    					wifiThread.EnterPlayback(camera_phone_sel);
	    				}
	    			});
	        	Log.d(LOG_TAG,"Enter playback !");
	    		}
	    	
	    	// protocol 122: wait until the playback request has been answered
	    	if(wifi_com_type == wifi_protocol_122) {
	    		// Blocks the caller until the protocol 122 thread moves PB_State off 0, the TCP link
	    		// is down, or 5 s pass. It is reset to 0 above only when connected.
	    		int tries = 0;
	    		// tries is post-incremented, so at most 500 sleeps of 10 ms run. An interrupt only
	    		// prints a trace, and polling carries on.
	    		while(wifiThread122.PB_State == 0 && wifiThread122.wifiTCP_connected && tries++ < 500)
	    			try {
	    				Thread.sleep(10);
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    			}
	    	}
    	}
    }
    
    /**
     * Unlike the single-argument form, this overload neither resets PB_State nor waits for the
     * camera's answer.
     */
    public void CameraEnterPlayback(int camera_phone_sel, int mode) {
    	if(wifiThread == null)
    		return;
    	else {
	    	if( wifiThread.wifiTCP_connected==true )
	    		{
	    			wifiThread.WifiThreadHandler.post(new Runnable(){
	    				public void run() {
	    					wifiThread.EnterPlayback(camera_phone_sel, mode);
	    				}
	    			});
	        	Log.d(LOG_TAG,"Enter playback !");
	    		}
    	}
    }
    
    /**
     * Unlike the playback methods there is no null check, so this needs a started worker.
     */
    public void CameraEnterLiveView()
    {
    	if( wifiThread.wifiTCP_connected==true )
    		{
    			wifiThread.WifiThreadHandler.post(new Runnable(){
    				public void run() {
    					wifiThread.EnterLiveView();
    				}
    			});
        	Log.d(LOG_TAG,"Enter LiveView !");
    		}
    }
    
	public void CameraSetCaptureMode()
    {
    	if( wifiThread.wifiTCP_connected==true )
    		{
        	
    			wifiThread.WifiThreadHandler.post(new Runnable(){
    				public void run() {
    					wifiThread.SetLiveModeCapture();
    				}
    			});
    		}
    }
	
	public void CameraSetRecordMode()
	{
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetLiveModeRecord();
    			}
    		});
    	}
    }

	public void CameraSetLoopRecordMode()
	{
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetLiveModeLoopRecord();
    			}
    		});
    	}
    }

	/**
	 * The posted work reads the phone's location on the worker thread and sends it with
	 * SetGPS2DSC. No separate capture call is posted from here.
	 */
	public void CameraCapture()
    {
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				AofCameraController.AofGPSInfo mAofGPSInfo = GetGPS();
    				wifiThread.SetGPS2DSC(mAofGPSInfo);
    			}
    		});
    		Log.d(LOG_TAG,"Capture !");
    	}
    }
	
	public void CameraStopCapture()
	{
		if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetStopCapture();
    			}
    		});
    		Log.d(LOG_TAG,"Stop Capture !");
    	}
	}
    
	public void CameraStartRecord()
	{
		if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetStartRecord();
    			}
    		});
    		Log.d(LOG_TAG,"Start Recording !");
    	}
	}
	
	public void CameraStopRecord()
	{
		if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetStopRecord();
    			}
    		});
    		Log.d(LOG_TAG,"Stop Recording !");
    	}
	}

	/**
	 * Reads the shared status object directly. A return of 0 while disconnected cannot be told
	 * apart from a count of zero.
	 */
	public int CameraGetCapNum()
	{
		if( wifiThread.wifiTCP_connected==true )
    	{
			return (int) AofCameraController.mAofDSCStatus.getCaptureNumber();
    	}
		return 0;
	}

	public int CameraGetMovieTime()
	{
		if( wifiThread.wifiTCP_connected==true )
    	{
			return (int) AofCameraController.mAofDSCStatus.getRemainingRecordTime();
    	}
		return 0;
	}
    /**
     * Returns the same status object that AofCameraController holds, so the caller sees later
     * changes to it.
     */
    public AofDSCStatus CameraGetDSCStatus()
    {
    	if( wifiThread.wifiTCP_connected==true )
    		{
    			return AofCameraController.mAofDSCStatus;
    		}
    	else return null;
    }

    public void CameraReStartSession()
    {
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.ReStartSession();
    			}
    		});
    		Log.d(LOG_TAG,"ReStartSession !");
    	}
    }

    /**
     * The arguments are final so the posted Runnable can capture them. They are applied on the
     * worker, after this method returns.
     */
    public void CameraSetDscPara(final int para_id, final long value)
    {
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetDscPara(para_id,value);
    			}
    		});
    		Log.d(LOG_TAG,"SetDscPara !");
    	}
    }

    /**
     * Evaluated on the caller's thread, not posted, so the answer reflects the worker's state at
     * this moment.
     */
    public boolean CameraIsDscPhoneConnected()
    {
    	if( wifiThread.wifiTCP_connected==true )
    		return wifiThread.IsDscPhoneConnected();
    	else return false;
    }    
    
    /**
     * The only null-safe status probe among these getters. It reports the link flag and nothing
     * else.
     */
    public boolean CameraIsDSCReachable()
    {
    	if( wifiThread==null )
    		return false;
    	if( wifiThread.wifiTCP_connected==true )
    		return true;
    	else return false;
    }
    
    public void CameraDSC_CAP_OPERAT_MODE(final int mode)
    {
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetDSC_CAP_OPERAT_MODE(mode);
    			}
    		});
    		Log.d(LOG_TAG,"CameraDSC_CAP_OPERAT_MODE !");
    	}    	
    }
    
    public void CameraDSC_SetZoomStatus(final int mode)
    {
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetLens(mode);
    			}
    		});
    		Log.d(LOG_TAG,"CameraDSC_SetZoomStatus !!");	
    	}  	
    }
    
    public void CameraDSC_SetTouchFocus(final int x_pos, final int y_pos)
    {
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetTouchFocus(x_pos, y_pos);
    			}
    		});
    		Log.d(LOG_TAG,"CameraDSC_SetZoomStatus !!");	
    	}  	
    }
    
    /**
     * Returns the current numeric value for a parameter id. Ids 19 to 25, 27 to 29 and 32 return
     * plain fields, and 30 returns eis.on. An unlisted id such as 5 or 31 gives -1 even when
     * connected, as does a broken link. A field that holds -1 looks the same as these cases.
     */
    public long GetCameraPara_value(int para_id)
    {
    	if( wifiThread.wifiTCP_connected==true )
    		{
    			switch(para_id)
    			{
    				case 1:
    					return AofCameraController.mAofWiFiInfo.ev.value;
    				case 2:
    					return AofCameraController.mAofWiFiInfo.iso.value;
    				case 3:
    					return AofCameraController.mAofWiFiInfo.shutter.value;
    				case 4:
    					return AofCameraController.mAofWiFiInfo.aperture.value;
    				case 6:
    					return AofCameraController.mAofWiFiInfo.period_cap.value;
    				case 7:
    					return AofCameraController.mAofWiFiInfo.time_lapse.value;
    					
    				case 8:
    					return AofCameraController.mAofWiFiInfo.wb.value;

    				case 9:
    					return AofCameraController.mAofWiFiInfo.flash.value;
    				case 10:
    					return AofCameraController.mAofWiFiInfo.cap_size.value;
    				case 11:
    					return AofCameraController.mAofWiFiInfo.mov_size.value;
    				case 12:
    					return AofCameraController.mAofWiFiInfo.img_quality.value;

    				case 13:
    					return AofCameraController.mAofWiFiInfo.fov.value;
    				case 14:
    					return AofCameraController.mAofWiFiInfo.color_filter.value;
    				case 15:
    					return AofCameraController.mAofWiFiInfo.scene.value;

    				case 16:
    					return AofCameraController.mAofWiFiInfo.cap_mode.value;
    				case 17:
    					return AofCameraController.mAofWiFiInfo.self_cap_mode.value;
    				case 18:
    					return AofCameraController.mAofWiFiInfo.cap_op_mode.value;

    				case 19:
    					return AofCameraController.mAofWiFiInfo.blink;
    				case 20:
    					return AofCameraController.mAofWiFiInfo.ascn;
    				case 21:
    					return AofCameraController.mAofWiFiInfo.cs_aspectratio;
    				case 22:
    					return AofCameraController.mAofWiFiInfo.face_detect;
    				case 23:
    					return AofCameraController.mAofWiFiInfo.save_raw;
    				case 24:
    					return AofCameraController.mAofWiFiInfo.animal_cap;
    				case 25:
    					return AofCameraController.mAofWiFiInfo.burst_cap;
    				case 26:
    					return AofCameraController.mAofWiFiInfo.loop_record.value;
    				case 27:
    					return AofCameraController.mAofWiFiInfo.motion_detect;
    				case 28:
    					return AofCameraController.mAofWiFiInfo.unfold_mode;
    				case 29:
    					return AofCameraController.mAofWiFiInfo.notify_g_sensor;
    				case 30:
    					return AofCameraController.mAofWiFiInfo.eis.on;
    				case 32:
    					return AofCameraController.mAofWiFiInfo.mNightView_Enable;
    				case 33:
    					return AofCameraController.mAofWiFiInfo.mResAspectRatio.value;
    			}
    		}
    	
    	return -1;
    }
    
    /**
     * Returns the live parameter object, which the caller must cast to the type for that id. Ids
     * 26 and 30 are answered before the switch. Any other id outside 1 to 18 returns null, as does
     * a broken link.
     */
    public Object CameraDSC_GetParaInfo(int para_id) {
        if( wifiThread.wifiTCP_connected==true )
        {
        	if(para_id == 26)
        	{
        		return AofCameraController.mAofWiFiInfo.loop_record;
        	}
        	else if(para_id == 30)
        	{
        		return AofCameraController.mAofWiFiInfo.eis;
        	}
        	
                switch(para_id)
                {
                        case 1:
                                return AofCameraController.mAofWiFiInfo.ev;
                        case 2:
                                return AofCameraController.mAofWiFiInfo.iso;
                        case 3:
                                return AofCameraController.mAofWiFiInfo.shutter;
                        case 4:
                                return AofCameraController.mAofWiFiInfo.aperture;
                        case 5:
                                return AofCameraController.mAofWiFiInfo.zoom;
                        case 6:
                                return AofCameraController.mAofWiFiInfo.period_cap;
                        case 7:
                                return AofCameraController.mAofWiFiInfo.time_lapse;
                                
                        case 8:
                                return AofCameraController.mAofWiFiInfo.wb;

                        case 9:
                                return AofCameraController.mAofWiFiInfo.flash;
                        case 10:
                                return AofCameraController.mAofWiFiInfo.cap_size;
                        case 11:
                                return AofCameraController.mAofWiFiInfo.mov_size;
                        case 12:
                                return AofCameraController.mAofWiFiInfo.img_quality;

                        case 13:
                                return AofCameraController.mAofWiFiInfo.fov;
                        case 14:
                                return AofCameraController.mAofWiFiInfo.color_filter;
                        case 15:
                                return AofCameraController.mAofWiFiInfo.scene;

                        case 16:
                                return AofCameraController.mAofWiFiInfo.cap_mode;
                        case 17:
                                return AofCameraController.mAofWiFiInfo.self_cap_mode;
                        case 18:
                                return AofCameraController.mAofWiFiInfo.cap_op_mode;
                }
        }
        
        return null;
    }
	
	/**
	 * Delegates to the worker. With no worker the call does nothing, so a handler registered
	 * before a start call is not kept.
	 */
	public void CameraHandler_Register(Handler handler)
	{
		if(wifiThread != null) {
	    	wifiThread.WifiMsgHandler_Register(handler);
		}
	}
	
	public void CameraHandler_RemoveAll()
	{
		if(wifiThread != null) {
			wifiThread.WifiMsgHandler_RemoveAll();
		}
	}
	
	public void CameraHandler_RemoveIndx(int index)
	{
		if(wifiThread != null) {
	    	wifiThread.WifiMsgHandler_RemoveIndex(index);
		}
	}
	
	public void CameraHandler_RemoveObj(Handler handler)
	{
		if(wifiThread != null) {
	    	wifiThread.WifiMsgHandler_RemoveObj(handler);
		}
	}
	
	// Waits up to about one second for the wifi thread to reach state 532
	class WaitThread implements Runnable {
		/**
		 * The thread is created and started in the constructor, so the caller only needs to join
		 * t.
		 */
		Thread t;
		int count;
		
		WaitThread() {
			t = new Thread(this); 
			t.start();
		}
		
		public void run() {
	    	try {
	    		count = 0;
	    		// wifiThread is read on every pass, so a stop that clears it ends the wait early.
	    		// Reaching 100 passes simply ends the run, without an error.
	    		while(count < 100 && (wifiThread != null && wifiThread.wifiCtl.wifi_cur_state != 532))
	    		{
	    			Thread.sleep(10);
	    			count++;
	    		}
	    	} 
	    	catch (InterruptedException e) { }
		}		
	}
	
	/**
	 * Queues SetStopSession and then blocks the caller until the worker reaches the waited-for
	 * state or WaitThread gives up.
	 */
	public void CameraStopSession()
	{
		if(wifiThread == null)
    		return;
    	else {
    		if( wifiThread.wifiTCP_connected==true )
    		{
    			wifiThread.WifiThreadHandler.post(new Runnable(){
    				public void run() {
    					// The field is read again when the Runnable finally runs, so a stop that
    					// cleared it in the meantime makes the Runnable return harmlessly.
    					if(wifiThread == null)
    						return;
    					wifiThread.SetStopSession();
    				}
    			});
    			// Building WaitThread already starts it. The join makes this method wait for it,
    			// about one second at most.
    			WaitThread wait_thd = new WaitThread();
    			try {
					wait_thd.t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		Log.d(LOG_TAG,"CameraStopSession !");
    		}
    	}
	}
	
	public void CameraRequestDefaultAPPName()
	{
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.GetDefaultAPPName();
    			}
    		});
    	}		
	}
	
	public void CameraSetDefaultAPPName(final String app_name)
	{
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetDefaultAPPName(app_name);
    			}
    		});
    	}	
	}
	
	/**
	 * Reads a static field with no worker or link check, so it can be called before any start.
	 */
	public String CameraGetAPPNameInTag()
	{
		return AofCameraController.mNfcAAR;
	}
    
    /**
     * Null-safe. It returns the key held by AofCameraController only while the link is up, and
     * null otherwise.
     */
    public String CameraGetHttp_EncryptURL()
    {
    	if( wifiThread==null || wifiThread.wifiTCP_connected==false )
    		return null;
    	
    	if( wifiThread.wifiTCP_connected==true )
    		{
    			return AofCameraController.mKey;
    		}
    	else return null;
    }

    /**
     * Not null-safe, unlike CameraGetHttp_EncryptURL, so it needs a started worker.
     */
    public String CameraGetFtp_EncryptPwd()
    {
    	if( wifiThread.wifiTCP_connected==true )
    		{
    			return AofCameraController.mFtpPwd;
    		}
    	else return null;
    }   
    
    public String CameraGetFtpIP()
    {
    	return mServerAddr;
    }      
	
	/**
	 * All three coordinates start at -255.0 and keep that value when neither GPS nor network
	 * location is enabled or when no last known fix exists. When called from CameraCapture this
	 * runs on the worker thread.
	 */
	private AofCameraController.AofGPSInfo GetGPS()
	{
    	// AofGPSInfo is an inner class of AofCameraController, so it is created through the
    	// worker's controller instance.
    	AofCameraController.AofGPSInfo mAofGPSInfo = wifiThread.mAofCameraController.new AofGPSInfo(-255.0,-255.0,-255.0);
		LocationManager locationManager = (LocationManager) mainContext.getSystemService(Context.LOCATION_SERVICE);
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
		    locationManager = (LocationManager) mainContext.getSystemService(Context.LOCATION_SERVICE);
		    // Passing true restricts the choice to enabled providers. getLastKnownLocation returns
		    // a cached fix, or null when none exists.
		    String provider = locationManager.getBestProvider(new Criteria(), true);
		    Location location = locationManager.getLastKnownLocation(provider);
		    if(location != null)
		    {
	    		mAofGPSInfo.altitude = location.getAltitude();
		    	mAofGPSInfo.latitude = location.getLatitude();
		    	mAofGPSInfo.longitude = location.getLongitude();	            	
		    }
		}
		return mAofGPSInfo;
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception cannot happen
	 * and is rethrown unchecked.
	 */
	private String byte2string(byte[] in) {
	    try {
	        return new String(in, "UTF-8");
	    } catch (final UnsupportedEncodingException e) {
	        throw new IllegalStateException(e);
	    }
	}

	/**
	 * Dispatches by parameter id to a builder. Ids not listed, for example 6, 12, 15 or 16, return
	 * null, as does a broken link.
	 */
	public Aof_ParaInfo CameraGet_ParaInfo( int id_para_id )
	{
		if( wifiThread.wifiTCP_connected==true )
			{
				if( id_para_id==1 )
					return CameraGet_ParaInfo_EV();
				else if( id_para_id==2 )
					return CameraGet_ParaInfo_ISO();
				else if( id_para_id==3 )
					return CameraGet_ParaInfo_SHUTTER();
				else if( id_para_id==4 )
					return CameraGet_ParaInfo_APERTURE();
				
				else if( id_para_id==5 )
					return CameraGet_ParaInfo_ZOOM();
				else if( id_para_id==13 )
					return CameraGet_ParaInfo_FOV();
				else if( id_para_id==14 )
					return CameraGet_ParaInfo_COLORFILTER();
				else if( id_para_id==17 )
					return CameraGet_ParaInfo_SELFTIMER();
				else if( id_para_id==18 )
					return CameraGet_ParaInfo_OPMODE();				
				else if( id_para_id==21 )
					return CameraGet_ParaInfo_ASPECT();
				else if( id_para_id==26 )
					return CameraGet_ParaInfo_LOOPRECORD();
				else if( id_para_id==30 )
					return CameraGet_ParaInfo_EIS();
				else if( id_para_id==32 )
					return CameraGet_ParaInfo_MOVIE_NUGHT_VIEW();
				
				else if( id_para_id==7 )
					return CameraGet_ParaInfo_TIMELAPSEREC();
				else if( id_para_id==8 )
					return CameraGet_ParaInfo_WB();
				else if( id_para_id==9 )
					return CameraGet_ParaInfo_FLASH();
				else if( id_para_id==10 )
					return CameraGet_ParaInfo_CSSIZE();
				else if( id_para_id==11 )
					return CameraGet_ParaInfo_MOVIESIZE();

				
			}
		return null;
	}
	
	/**
	 * Each builder casts the object for its id and copies it into an Aof_ParaInfo. Called directly
	 * while disconnected, CameraDSC_GetParaInfo returns null and the first field read throws
	 * NullPointerException.
	 */
	public Aof_ParaInfo CameraGet_ParaInfo_OPMODE()
	{
		
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise32 para_opmode;
		para_opmode = (AofWiFiInfo.cBitWise32)CameraDSC_GetParaInfo( 18);
	
		tmp_ParaInfo = new Aof_ParaInfo( 18, "OP MODE", para_opmode.visible, para_opmode.available, para_opmode.value);
		return tmp_ParaInfo;
	}
	public Aof_ParaInfo CameraGet_ParaInfo_EV()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cEV para_ev;
		para_ev = (AofWiFiInfo.cEV)CameraDSC_GetParaInfo(1);
	
		// Enumerated types such as cEV pass count and items. The cBitWise types pass visible and
		// available instead.
		tmp_ParaInfo = new Aof_ParaInfo( 1, "EV Setup", para_ev.count, para_ev.items, para_ev.value);
		return tmp_ParaInfo;
	}

	public Aof_ParaInfo CameraGet_ParaInfo_ISO()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cISO para_iso;
		para_iso = (AofWiFiInfo.cISO)CameraDSC_GetParaInfo(2);
	
		tmp_ParaInfo = new Aof_ParaInfo( 2, "ISO Setup", para_iso.count, para_iso.items, para_iso.value);
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_SHUTTER()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cShutter para_shutter;
		para_shutter = (AofWiFiInfo.cShutter)CameraDSC_GetParaInfo(3);
	
		tmp_ParaInfo = new Aof_ParaInfo( 3, "Shutter Setup", para_shutter.count, para_shutter.items, para_shutter.value);
		return tmp_ParaInfo;
	}

	public Aof_ParaInfo CameraGet_ParaInfo_APERTURE()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cAperture para_aperture;
		para_aperture = (AofWiFiInfo.cAperture)CameraDSC_GetParaInfo(4);
	
		tmp_ParaInfo = new Aof_ParaInfo( 4, "Aperture Setup", para_aperture.count, para_aperture.items, para_aperture.value);
		return tmp_ParaInfo;
	}

	public Aof_ParaInfo CameraGet_ParaInfo_WB()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise32 para_wb;
		para_wb = (AofWiFiInfo.cBitWise32)CameraDSC_GetParaInfo(8);
	
		tmp_ParaInfo = new Aof_ParaInfo( 8, "WB Setup", para_wb.visible, para_wb.available, para_wb.value);
		return tmp_ParaInfo;
	}
	
	
	public Aof_ParaInfo CameraGet_ParaInfo_FLASH()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise32 para_flash;
		para_flash = (AofWiFiInfo.cBitWise32)CameraDSC_GetParaInfo(9);
	
		tmp_ParaInfo = new Aof_ParaInfo( 9, "Flash Setup", para_flash.visible, para_flash.available, para_flash.value);
		return tmp_ParaInfo;
	}

	public Aof_ParaInfo CameraGet_ParaInfo_CSSIZE()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise32 para_cssize;
		para_cssize = (AofWiFiInfo.cBitWise32)CameraDSC_GetParaInfo(10);
	
		tmp_ParaInfo = new Aof_ParaInfo( 10, "Capture Size Setup", para_cssize.visible, para_cssize.available, para_cssize.value);
		return tmp_ParaInfo;
	}

	public Aof_ParaInfo CameraGet_ParaInfo_MOVIESIZE()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise64 para_movie_size;
		para_movie_size = (AofWiFiInfo.cBitWise64)CameraDSC_GetParaInfo(11);
	
		tmp_ParaInfo = new Aof_ParaInfo( 11, "Movie Size Setup", para_movie_size.visible, para_movie_size.available, para_movie_size.value);
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_SELFTIMER()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise32 para_Self_C;
		para_Self_C = (AofWiFiInfo.cBitWise32)CameraDSC_GetParaInfo(17);
	
		tmp_ParaInfo = new Aof_ParaInfo( 17, "Self-timer Setup", para_Self_C.visible, para_Self_C.available, para_Self_C.value);
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_ZOOM()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cZoom para_zoom;
		para_zoom = (AofWiFiInfo.cZoom)CameraDSC_GetParaInfo(5);
	
		// Zoom uses a different Aof_ParaInfo constructor, one that takes no id or title and
		// carries optical and digital steps plus magnification.
		tmp_ParaInfo = new Aof_ParaInfo( para_zoom.type
										, para_zoom.opt_step, para_zoom.dig_step
										, para_zoom.opt_curr_value,para_zoom.dig_curr_value
										, para_zoom.magnification_integer,para_zoom.magnification_decimal
										);
		return tmp_ParaInfo;
	}

	public Aof_ParaInfo CameraGet_ParaInfo_ASPECT()
	{
		Aof_ParaInfo tmp_ParaInfo;
		long para_aspect;
		// Goes through GetCameraPara_value, so a broken link yields an Aof_ParaInfo whose value is
		// -1 rather than a null result.
		para_aspect = GetCameraPara_value( 21 );
		
		tmp_ParaInfo = new Aof_ParaInfo( 21, "Aspect ratio", para_aspect);
		
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_FOV()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise32 para_fov;
		para_fov= (AofWiFiInfo.cBitWise32)CameraDSC_GetParaInfo(13);
	
		tmp_ParaInfo = new Aof_ParaInfo( 13, "FOV Setup", para_fov.visible, para_fov.available, para_fov.value);
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_MOVIE_NUGHT_VIEW(){
		// Reads the field with no link check. The two middle arguments below are fixed constants,
		// not values reported by the camera.
		int night_view_enable = AofCameraController.mAofWiFiInfo.mNightView_Enable;
		
		Aof_ParaInfo tmp_ParaInfo = new Aof_ParaInfo( 32, "Night View Setup", 3L, 3L, night_view_enable);
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_LOOPRECORD()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise64 para_swiftrecord;
		para_swiftrecord= (AofWiFiInfo.cBitWise64)CameraDSC_GetParaInfo(26);
	
		tmp_ParaInfo = new Aof_ParaInfo( 26, "Loop Record Setup", para_swiftrecord.visible, para_swiftrecord.available, para_swiftrecord.value);
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_COLORFILTER()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cBitWise64 para_colorfilter;
		para_colorfilter= (AofWiFiInfo.cBitWise64)CameraDSC_GetParaInfo(14);
	
		tmp_ParaInfo = new Aof_ParaInfo( 14, "Color Filter Setup", para_colorfilter.visible, para_colorfilter.available, para_colorfilter.value);
		return tmp_ParaInfo;
	}
	
	public Aof_ParaInfo CameraGet_ParaInfo_TIMELAPSEREC()
	{
		Aof_ParaInfo tmp_ParaInfo;
		AofWiFiInfo.cTimeElapse para_telapse;
		para_telapse = (AofWiFiInfo.cTimeElapse)CameraDSC_GetParaInfo(7);
	
		tmp_ParaInfo = new Aof_ParaInfo( 7, "Time Lapse Rec Setup", para_telapse.count, para_telapse.items, para_telapse.value);
		return tmp_ParaInfo;
	}
	
	
	public Aof_ParaInfo CameraGet_ParaInfo_EIS(){
		
		AofWiFiInfo.cEisMode eis_mode = (AofWiFiInfo.cEisMode)CameraDSC_GetParaInfo(30);
		
		// Constructed with id -1 and then overwritten with 30. Only the value 2 counts as ON: for
		// example, on equal to 1 gives "OFF", and so does any other non-2 value.
		Aof_ParaInfo tmp_ParaInfo = new Aof_ParaInfo( -1 , "EIS", eis_mode.on);
		tmp_ParaInfo.Para_ID = 30;
		tmp_ParaInfo.Current_Value = eis_mode.on;
		tmp_ParaInfo.Current_Content = eis_mode.on == 2 ? "ON" : "OFF";
		// The item can be chosen only when selectable equals 2. The lists below are fixed at OFF
		// mapped to 1 and ON mapped to 2.
		tmp_ParaInfo.para_state = eis_mode.selectable == 2 ? true : false;
		tmp_ParaInfo.item_count = 2;
		
		tmp_ParaInfo.Para_Support_Content_List = new String[tmp_ParaInfo.item_count];
		tmp_ParaInfo.Para_Support_Content_List[0] ="OFF";
		tmp_ParaInfo.Para_Support_Content_List[1] ="ON";
		tmp_ParaInfo.Para_Support_List = new long[tmp_ParaInfo.item_count];
		tmp_ParaInfo.Para_Support_List[0] = 1;
		tmp_ParaInfo.Para_Support_List[1] = 2;
		
		tmp_ParaInfo.Para_Value_Content_List = new String[tmp_ParaInfo.item_count];
		tmp_ParaInfo.Para_Value_Content_List[0] ="OFF";
		tmp_ParaInfo.Para_Value_Content_List[1] ="ON";
		tmp_ParaInfo.Para_Value_List = new long[tmp_ParaInfo.item_count];
		tmp_ParaInfo.Para_Value_List[0] = 1;
		tmp_ParaInfo.Para_Value_List[1] = 2;
		
		return tmp_ParaInfo;
	}
	
	/**
	 * Only posts the request. Camera_GetPrivateProfileData reads whatever AofCameraController
	 * holds when it is called, without waiting for this request to complete.
	 */
	public void Camera_GetPrivateProfile()
	{
    	if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.GetPrivateProfile();
    			}
    		});
    	}	
	}
	
	public AofPrivateProfile Camera_GetPrivateProfileData()
	{
		if(wifiThread.wifiTCP_connected == true)
	    	return AofCameraController.mAofPrivateProfile;
		else return null;
	}
	
	/**
	 * Three overloads post a password, a power-saving time, or both, to the worker; they do
	 * nothing while disconnected.
	 */
	public void Camera_SetPrivateProfile(final byte[] password, final int power_saving_time) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetPrivateProfile(password, power_saving_time);
			}
		});
	}
	
	public void Camera_SetPrivateProfile(final byte[] password) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetPrivateProfile(password);
			}
		});
	}
	
	public void Camera_SetPrivateProfile(final int power_saving_time) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetPrivateProfile(power_saving_time);
			}
		});
	}
	
	public void Camera_SetPrivateProfileWifi(final int wifi_saving_time) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetPrivateProfileWifi(wifi_saving_time);
			}
		});
	}
	
	/**
	 * The array form and the single-index form both post to SetDeleteFle on the worker, and both
	 * do nothing while disconnected.
	 */
	public void Camera_SetDeleteFile(final int[] file_list) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetDeleteFle(file_list);
			}
		});
	}
	
	public void Camera_SetDeleteFile(final int file_indx) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetDeleteFle(file_indx);
			}
		});
	}
	
	public String GetDeleteUrl(String filename) {
        if( wifi_com_type==wifi_protocol_common )
        	{
        		return "";
        	}
        else {
        		String str_url = "http://"+mServerAddr+filename+".delete.chipsipcmd";
	    	return str_url;
        	}      	
	}

	public void Camera_SetRegenThmScnFle(final int[] file_list, final int regen_type) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetRegenThmScnFle(file_list, regen_type);
			}
		});
	}
	
	public void Camera_SetRegenThmScnFle(final int file_indx, final int regen_type) {
		if(!wifiThread.wifiTCP_connected)
			return;
		wifiThread.WifiThreadHandler.post(new Runnable(){
			public void run() {
				wifiThread.SetRegenThmScnFle(file_indx, regen_type);
			}
		});
	}
	
	public String Camera_GetPassword() {
		if(wifiThread.wifiTCP_connected == true)
	    	return AofCameraController.mAofPrivateProfile.passwd;
		else return null;
	}
	
	/**
	 * -1 signals a broken link; with a live link the profile's current value is returned as is.
	 */
	public int Camera_GetCurPowerOffValue() {
		if(wifiThread.wifiTCP_connected == true)
	    	return AofCameraController.mAofPrivateProfile.power_saving_time.value;
		else return -1;
	}
	
	public int Camera_GetCurWifiOffValue() {
		if(wifiThread.wifiTCP_connected == true)
	    	return AofCameraController.mAofPrivateProfile.wifi_saving_time.value;
		else return -1;
	}
	
	/**
	 * Values are shown as whole minutes by integer division by 60: 300 becomes "5 min", 90 becomes
	 * "1 min", and 0 becomes "Off". para_state is false when the profile lists no items. Returns
	 * null while disconnected.
	 */
	public Aof_ParaInfo Camera_GetPowerSavingInfo() {
		Aof_ParaInfo tmp_ParaInfo = null;

		if(wifiThread.wifiTCP_connected == true) {
			int id_item_max = -1;
			AofPrivateProfile.cPower_Saving_Time tmp_psVar = 
					AofCameraController.mAofPrivateProfile.power_saving_time;
			tmp_ParaInfo = new Aof_ParaInfo( id_item_max, "Power Off", tmp_psVar.value); 		
			tmp_ParaInfo.item_count = tmp_psVar.count;
			tmp_ParaInfo.para_state = tmp_ParaInfo.item_count==0 ? false:true;
			tmp_ParaInfo.Para_Content = tmp_psVar.value==0? "Off":tmp_psVar.value/60+" min";
			tmp_ParaInfo.support_item_count = tmp_ParaInfo.item_count;
			tmp_ParaInfo.Para_Value_List = new long[tmp_ParaInfo.item_count];
			tmp_ParaInfo.Para_Value_Content_List = new String[tmp_ParaInfo.item_count];
			tmp_ParaInfo.Para_Support_List = new long[tmp_ParaInfo.item_count];
			tmp_ParaInfo.Para_Support_Content_List = new String[tmp_ParaInfo.item_count];
			// Value and support lists are filled identically, each from the profile's items array,
			// for the first count entries.
			for( int index=0; index< tmp_ParaInfo.item_count; index++ )
			{
				int value = tmp_psVar.items[index];
				tmp_ParaInfo.Para_Value_List[index] = tmp_psVar.items[index];
				tmp_ParaInfo.Para_Support_List[index] = tmp_psVar.items[index];
				if(value == 0) {
					tmp_ParaInfo.Para_Value_Content_List[index] = "Off";
					tmp_ParaInfo.Para_Support_Content_List[index] = "Off";
				}
				else {
					tmp_ParaInfo.Para_Value_Content_List[index] = value/60+" min";
					tmp_ParaInfo.Para_Support_Content_List[index] = value/60+" min";
				}
			}
		}
		return tmp_ParaInfo;
	}
	
	/**
	 * Same construction as Camera_GetPowerSavingInfo but from wifi_saving_time. Here para_state is
	 * always true, even with zero items.
	 */
	public Aof_ParaInfo Camera_GetWifiPowerSavingInfo() {
		Aof_ParaInfo tmp_ParaInfo = null;

		if(wifiThread.wifiTCP_connected == true) {
			int id_item_max = -1;
			AofPrivateProfile.cPower_Saving_Time tmp_psVar = 
					AofCameraController.mAofPrivateProfile.wifi_saving_time;
			tmp_ParaInfo = new Aof_ParaInfo( id_item_max, "Power Off", tmp_psVar.value); 		
			tmp_ParaInfo.item_count = tmp_psVar.count;
			tmp_ParaInfo.para_state = true;
			tmp_ParaInfo.Para_Content = tmp_psVar.value==0? "Off":tmp_psVar.value/60+" min";
			tmp_ParaInfo.support_item_count = tmp_ParaInfo.item_count;
			tmp_ParaInfo.Para_Value_List = new long[tmp_ParaInfo.item_count];
			tmp_ParaInfo.Para_Value_Content_List = new String[tmp_ParaInfo.item_count];
			tmp_ParaInfo.Para_Support_List = new long[tmp_ParaInfo.item_count];
			tmp_ParaInfo.Para_Support_Content_List = new String[tmp_ParaInfo.item_count];
			for( int index=0; index< tmp_ParaInfo.item_count; index++ )
			{
				int value = tmp_psVar.items[index];
				tmp_ParaInfo.Para_Value_List[index] = tmp_psVar.items[index];
				tmp_ParaInfo.Para_Support_List[index] = tmp_psVar.items[index];
				if(value == 0) {
					tmp_ParaInfo.Para_Value_Content_List[index] = "Off";
					tmp_ParaInfo.Para_Support_Content_List[index] = "Off";
				}
				else {
					tmp_ParaInfo.Para_Value_Content_List[index] = value/60+" min";
					tmp_ParaInfo.Para_Support_Content_List[index] = value/60+" min";
				}
			}
		}
		return tmp_ParaInfo;
	}
	
	/**
	 * Null-safe. It reports true only while connected and the worker's bapp_bootup flag is false.
	 */
	public boolean IsCameraBootFinish() {
    	if( wifiThread==null || wifiThread.wifiTCP_connected==false )
    		return false;
    	
    	if( wifiThread.wifiTCP_connected==true )
    		{
    			return wifiThread.wifiCtl.bapp_bootup ? false:true;
    		}
    	else return false;
	}
	
	/**
	 * The three focus getters return -1 while disconnected, otherwise the coordinates and result
	 * stored by the last focus answer.
	 */
	public int GetCameraFocus_Xvalue() {
		if(wifiThread.wifiTCP_connected == true)
	    	return AofCameraController.mAofWiFiInfo.setfocus.set_focus_id_x;
		else return -1;
	}
	
	public int GetCameraFocus_Yvalue() {
		if(wifiThread.wifiTCP_connected == true)
	    	return AofCameraController.mAofWiFiInfo.setfocus.set_focus_id_y;
		else return -1;
	}
	
	public int GetCameraFocus_Result() {
		if(wifiThread.wifiTCP_connected == true)
	    	return AofCameraController.mAofWiFiInfo.setfocus.set_focus_result;
		else return -1;
	}

	/**
	 * Asked on the caller's thread. false means either a broken link or a busy worker.
	 */
	public boolean CameraIsTCP_Idle() {
		if(wifiThread.wifiTCP_connected == true)
	    	return wifiThread.IsTCP_Idle();
		else return false;
	}	
	
	public void CameraFormatSD()
	{
		if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetFormatSD();
    			}
    		});
    	}
	}
	
	public void CameraResetWifi()
	{
		if( wifiThread.wifiTCP_connected==true )
    	{
    		wifiThread.WifiThreadHandler.post(new Runnable(){
    			public void run() {
    				wifiThread.SetResetWifi();
    			}
    		});
    	}
	}
	
	
	/**
	 * Runs the download on an AsyncTask and returns at once. The pre and post hooks are empty, so
	 * the caller gets no completion signal.
	 */
	public void GetXMLFileList(final String str_url, final String dest_dir, final String dest_filename) {
		new AsyncTask<Void, Void, Void>() {// Thread
			protected void onPreExecute() {
				
			}

			protected Void doInBackground(Void... unused) {// 一段比較花時間的背景作業
				DownloadXMLFileList(str_url, dest_dir, dest_filename);
				return null;
			}

			protected void onPostExecute(Void unused) {
				
			}
		}.execute((Void[]) null);
	}
	
	/**
	 * Errors are printed and swallowed, so the caller cannot tell whether the file was written.
	 */
	private void DownloadXMLFileList(String url_str, String dest_dir, String dest_filename)
	{
		try {
			URL url = new URL(url_str);
			URLConnection conexion = url.openConnection();
			// The first connection only supplies the content length. url.openStream below opens a
			// second connection for the data.
			conexion.connect();

			// 獲取檔案大小
			int lenghtOfFile = conexion.getContentLength();

			InputStream input = url.openStream();

			File destDir = new File(dest_dir);
			if (!destDir.exists()) {// 檢查資料夾是否存在
				// mkdir creates only the last directory level; a missing parent makes it fail, and
				// the FileOutputStream below then throws.
				destDir.mkdir();
			}

			FileOutputStream output = new FileOutputStream(destDir + "//" + dest_filename);

			byte data[] = new byte[1024];

			long total = 0;
			int count;
			int last_percent = 0;
			while ((count = input.read(data)) != -1) {
				total += count; // 目前已經下載的檔案
				int percent = (int) total * 100 / lenghtOfFile;
				if(percent % 10 == 0) {
					if(last_percent != percent) {
						last_percent = percent;
					}
				}
				// Only count bytes are written because the final read may fill just part of the
				// 1024-byte buffer.
				output.write(data, 0, count);
			}

			input.close();
			output.close();
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For the common protocol, encrypt_str is fetched only while it is null, so a null result from
	 * a broken link is retried on the next call. The URL returned is the host followed by
	 * "/?custom=1". Protocol 122 gets a fixed path on the host.
	 */
	public String GetDownloadUrl_XML(int file_indx)
	{
        if( wifi_com_type==wifi_protocol_common )
        	{
        		String sub_str="";
        		if(file_indx>0)
        			sub_str = "latest="+file_indx+"&";
        		if(encrypt_str == null)
        			encrypt_str = CameraGetHttp_EncryptURL();
        		
        		String str_url = "http://"+mServerAddr+"/?custom=1";

        		return str_url;
        	}
        else {
        		String str_url;        		
        		str_url = "http://"+mServerAddr+"/:sda1:.xml:Sub";
        		return str_url;
        	}
	}
	
	/**
	 * Both protocols build the same URL by appending filename to the host; only the common branch
	 * logs it.
	 */
	public String GetDownloadUrl(String filename) {
        if( wifi_com_type==wifi_protocol_common )
        	{
	        	String str_url = "http://"+mServerAddr+filename;
	        	Log.d(LOG_TAG,"Download URL: "+str_url);
	        	return str_url;
        	}
        else {
	    	String str_url = "http://"+mServerAddr+filename;
	    	return str_url;
        	}      	
	}
	
	/**
	 * 0 means the common protocol and 1 means protocol 122, matching the constants above.
	 */
	public byte GetWifiProtocolType() {
		return wifi_com_type;
	}
	
	public void Camera_SendAppNotify2DSC(final int msgid)
	{
		if(wifiThread == null)
    		return;
    	else {
	    	if( wifiThread.wifiTCP_connected==true )
	    		{
	    			wifiThread.WifiThreadHandler.post(new Runnable(){
	    				public void run() {
	    					wifiThread.SendAppNotify2DSC(msgid);
	    				}
	    			});
	    		}
    	}		
	}
	
	/**
	 * Both version getters return 0 when no worker exists.
	 */
	public int GetAppProtocolVersion() {
		if(wifiThread != null)
			return wifiThread.GetAppProtocolVersion();
		else return 0;
	}
	
	public int GetDSCProtocolVersion() {
		if(wifiThread != null)
			return wifiThread.GetDSCProtocolVersion();
		else return 0;
	}
	
	public String Aof_getFWVersion(){
		// getFWVersion is called twice. An empty string gives null, and a null version also passes
		// through as null.
		if( wifiThread != null && !("").equals(wifiThread.mAofCameraController.getFWVersion()))
			return wifiThread.mAofCameraController.getFWVersion();
		else
			return null;
	}
	
	public void SetLvStream()
	{
		if(wifiThread == null)
			return;
		if(wifiThread.wifiTCP_connected == true) {
			wifiThread.WifiThreadHandler.post(new Runnable() {
				public void run() {
					wifiThread.Set_Live_Stream();
				}
			});
		}
	}
	
	/**
	 * Posts the requested movie type, size and frame rate to the worker; the no-argument form
	 * leaves the choice to Set_Live_Stream.
	 */
	public void SetLvStream(final int mov_type, final long mov_size, final int mov_fps)
	{
		if(wifiThread == null)
			return;
		if(wifiThread.wifiTCP_connected == true) {
			wifiThread.WifiThreadHandler.post(new Runnable() {
				public void run() {
					wifiThread.Set_Live_Stream(mov_type, mov_size, mov_fps);
				}
			});
		}
	}
	
	/**
	 * Returns the fractional part scaled by 10^8 and truncated toward zero. For 12.345 the result
	 * is about 34500000, possibly one less because of binary rounding, and -1.5 gives -50000000.
	 */
	private int GetDecimal (double d) {
		
		long i;
		
		i = (long)d;
		d = d-i;
		
		d = d*100000000;
		
		return (int)(long)d;
	}
	
	private int GetInteger (double d) {
		// Truncates toward zero, so 2.9 gives 2 and -1.5 gives -1.
		return (int)d;
	}
}
