package com.fenveno.SDK.aofcameralib;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class Broadcast extends Thread {
    // 調試相關
    private static final String LOG_TAG = "[SDK]Broadcast";
	
	private static final int UDPServerPort = 5175; 
    private static final int UDPClientPort = 5176; 
    private Handler parentHandler;	
    private DatagramSocket UDPsocket = null;
    private DatagramSocket UDPsocket122 = null;
    private boolean UDPdone = false;
    private UDPClientTxThread txThread = null;
    private UDPClientRxThread rxThread = null;
    private UDPClientTxThread122 txThread122 = null;
    private UDPClientRxThread122 rxThread122 = null;
    private boolean UdpActive = true;
    private DatagramPacket outpacket;
    private DatagramPacket inpacket;
    private DatagramPacket inpacket122;
    private DatagramPacket outpacket122;
    private Timer mTimer = new Timer();
    private int UDPSend_Count = 0;
    private int UDPSend_Count122 = 0 ;
    private int UDPSend_Time_Lapse = 0;
    private int UDPSend_Time_Max = 120;
    private boolean EnableBroadcastTimeout = true;
    private boolean BraodcastAlways = true;
    private boolean bAPEnable = false;
    private String type = "1";
    private String data = "AOFQUERY:"+ Build.MODEL+","+type;
    private byte[] buf = new byte[256];   
    private String data122 = "AOFQUERY:"+Build.MODEL+","+type;
    private byte[] buf122 = new byte[256];
    
	public Broadcast(Handler mHandler, boolean isAPEnable) 
	{
		this.parentHandler = mHandler;
		this.bAPEnable = isAPEnable;
	}

	public boolean CreateUDPsocket() 
	{
		if(bAPEnable)
		{
			EnableBroadcastTimeout = false;
			BraodcastAlways = true;
		}
		else
		{
			EnableBroadcastTimeout = true;
			BraodcastAlways = true;			
		}
		CreateTimer();		 
		//建立廣播用UDPSocket
		int retry = 0;
		while (UdpActive) 
		{
            try 
            {
            	UDPsocket = new DatagramSocket(UDPClientPort);
            	UDPsocket.setReuseAddress(true);                
                UDPsocket.setSoTimeout(500);// 設定超過500ms不回應就throw exception                                                                                         
                try 
                {
                	Thread.sleep(300);
                } 
                catch (InterruptedException e) 
                {                    
                    e.printStackTrace();
                }
                Log.d(LOG_TAG, "UDP socket connected !");
                break;
            } 
            catch (SocketException e) 
            {
            	Log.e(LOG_TAG, "Could not connect UDP socket ! => " + e.toString());
                if (++retry > 15) 
                {
                    UDPsocket = null;
                    UDPsocket122 = null;
                    return false;
                } 
                else 
                {	
                	//延遲後重試
                	try 
                	{
                		Thread.sleep(100);
                    } 
                	catch (InterruptedException e2) 
                	{
                        Log.e(LOG_TAG, "UDP create sleep failed !");
                    }
                }
            }
        }
		if(UdpActive)
		{
			// 設定  ReuseAddress
	        try 
	        {
	        	UDPsocket.setReuseAddress(true);                        
	        } 
	        catch (SocketException e) 
	        {
	        	Log.e(LOG_TAG, "Could not set reuse address !");	            
	        }
	        // 建立 broadcast 
	        try 
	        {
	        	UDPsocket.setBroadcast(true);                        
	        } 
	        catch (SocketException e) 
	        {
	        	Log.e(LOG_TAG, "Could not set UDP broadcasting !");	           
	            return false;
	        }  
	        InetAddress BroadcastAddress = AofCamManager.broadcastAddr;
	        Log.d(LOG_TAG,"Set broadcast Address = "+BroadcastAddress.toString());
	        //設定廣播封包
	        outpacket  = new DatagramPacket(data.getBytes(), data.length(), BroadcastAddress, UDPServerPort);
	         // 設定接收 封包
	        inpacket = new DatagramPacket(buf, buf.length);
	        return true;
		}	
		return false;
	}
	
	public void run()
	{
		if(!CreateUDPsocket()) return;
		txThread = new UDPClientTxThread();
        txThread.start();
        rxThread = new UDPClientRxThread();
        rxThread.start();        
	}
	
	public void EnableBraodcast() 
	{	
		UDPdone = false; 	
		UdpActive = true; 
		// 喚醒各個等待中的 thread
		if(txThread!=null)
		{
			synchronized(txThread) 
			{
				txThread.notify();
			}
		}
		if(rxThread!=null)
		{
			synchronized(rxThread) 
			{
				rxThread.notify();
			}
		}
		if(txThread122!=null)
		{
			synchronized(txThread122) 
			{
				txThread122.notify();
			}
		}
		if(rxThread122!=null)
		{
			synchronized(rxThread122) 
			{
				rxThread122.notify();
			}
		}
	}

	public void DisableBraodcast() 
	{
		UDPdone = true; 		
	}
	
	public void BroadcastStop()
	{		
		Log.d(LOG_TAG, "BroadcastStop +");
		UdpActive = false;
		UDPdone = false;  
		
		if(txThread!=null)
		{
			synchronized(txThread) 
			{
				txThread.notify();
				Log.d(LOG_TAG, "Notify TX !");
			}	
			try 
			{
				txThread.join(1000);	 
			} 
			catch (InterruptedException e) 
			{				
				Log.d(LOG_TAG, "Could not stop UDP TX !");
				e.printStackTrace();
			}	 
		}
		if(rxThread!=null)
		{
			synchronized(rxThread) 
			{
				rxThread.notify();
				Log.d(LOG_TAG, "Notify RX !");
			}
			try 
			{
				rxThread.join(1000);	 
			} 
			catch (InterruptedException e) 
			{				
				Log.d(LOG_TAG, "Could not stop UDP RX !");
				e.printStackTrace();
			}	 
		}	
		//关闭UDPSocket 
		if(UDPsocket!=null&&!UDPsocket.isClosed())
		{
			UDPsocket.close();
			UDPsocket = null;			
			Log.d(LOG_TAG,"UDP socket closed !");
		}	
		
		if(txThread122!=null)
		{
			synchronized(txThread122) 
			{
				txThread122.notify();
				Log.d(LOG_TAG, "Notify TX 122 !");
			}	
			try 
			{
				txThread122.join(1000);	 
			} 
			catch (InterruptedException e) 
			{				
				Log.d(LOG_TAG, "Could not stop UDP TX 122 !");
				e.printStackTrace();
			}	 
		}
		if(rxThread122!=null)
		{
			synchronized(rxThread122) 
			{
				rxThread122.notify();
				Log.d(LOG_TAG, "Notify RX !");
			}
			try 
			{
				rxThread122.join(1000);	 
			} 
			catch (InterruptedException e) 
			{				
				Log.d(LOG_TAG, "Could not stop UDP RX 122 !");
				e.printStackTrace();
			}	 
		}	
		//关闭UDPSocket 122
		if(UDPsocket122!=null&&!UDPsocket122.isClosed())
		{
			UDPsocket122.close();
			UDPsocket122 = null;			
			Log.d(LOG_TAG,"UDP socket 122 closed !");
		}	     
	}
	private void CreateTimer(){
		mTimer.schedule(new TimerTask(){

			@Override
			public void run() {
				
				if(UDPSend_Count>=3&&!UDPdone)UDPSend_Count =0;	
					
				if(UDPSend_Count122>=3&&!UDPdone)UDPSend_Count122 =0;				
				UDPSend_Time_Lapse++;
				if(UDPSend_Time_Lapse >=UDPSend_Time_Max)
				{	
					if(EnableBroadcastTimeout)
					{
						mTimer.cancel();
						mTimer = null;
					}
				}	   	
			}
			
		}, 100, 1000);
	}
    
    public class UDPClientTxThread extends Thread
	{
	    public void run()
	    {	
	    	int sendFail = 0;
	    	while (UdpActive) 
	    	{
	    		synchronized(this) 
	            {
	                while (UDPdone) 
	                {
	                	try {
				            // 讓thread wait 等待 UDPdone == false
				            wait();
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }         
	                }
	            }
	    		if(!UdpActive) //若UdpActived == false 則停止 thread
	    		{
	    			Log.d(LOG_TAG,"UDP TX unactived !");
	    			break;	
	    		}	    			 
        		try 
        		{
        			if(UDPSend_Count<3)
        			{
            			UDPsocket.send(outpacket);
            			UDPSend_Count++;
            			sendFail = 0;
        			}        		
				} 
        		catch (IOException e) 
        		{
                    Log.d(LOG_TAG, "Type 1 ! Could not send broadcast data ! "+e.toString());
                    sendFail++;
                    if(sendFail >= 6)
                    {
                    	if(UDPsocket!=null)UDPsocket.close();
                        return;
                    }
				}	          
    			
                try 
                {
                    Thread.sleep(100);  //每經過100ms發出廣播封包 
                } 
                catch (InterruptedException e) 
                {
                    Log.d(LOG_TAG, "UDP tx thread sleeping failed !");
                    e.printStackTrace();
                }					
			}					
        	Log.d("LOG_TAG", "UDP TX thread completed !");
	    }
	}
    
    public class UDPClientRxThread extends Thread 
    {
        int dataCount;
        String inStr;
        final byte[] inBuf = new byte[128];
        public void run() 
        {        
        	inpacket.setData(inBuf, 0, inBuf.length);//UDP資料取值        	
            while (UdpActive) 
            {            	
            	//wait for thread
                synchronized(this) 
                {
                    while (UDPdone) 
                    {
                    	try {
                            // 讓thread wait 等待 UDPdone == false
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }         
                    }
                }
            	if(!UdpActive) 
            	{
            		Log.d(LOG_TAG,"UDP RX unactived !");
        			break;	// 若 UdpActived == false 則停止  thread
        		}

            	try 
                {	
                	//若沒有收到不會block，以timeout結束 500ms 看是否繼續等待
            		//收取廣播回應封包
                	UDPsocket.receive(inpacket);     
                } 
            	catch (SocketTimeoutException e) 
                {
                    //timeout exception.
            		continue;
                } 
            	catch (IOException e) 
            	{
            		Log.e(LOG_TAG, "UDP client receive data  failed ! "+ e.toString());
            		if(UDPsocket!=null)UDPsocket.close();
                    return;
                }
            	//將廣播封包轉成字串處理
            	inStr = new String(inBuf, 0, inpacket.getLength());
            	// 將緩衝區暫存資料清除
            	Arrays.fill(inBuf, (byte) 0);       
            	
            	//取得廣播回應封包相關數據
            	if(inStr.startsWith("AOFREPLY"))
            	{	
            		final String targetStr =inStr;
            		if(!BraodcastAlways)UDPdone = true; // 接收到資料 UDPdone = true 等待下次廣播
            		parentHandler.post(new Runnable() 
            		{
    					public void run() 
    					{
    						AofCamManager.DeviceRecognizing(targetStr);
    					}
            		});   	
            	}            
            }
            Log.d("LOG_TAG", "UDP RX thread completed !");
        }        
    }  
    
    public class UDPClientTxThread122 extends Thread
	{
	    public void run()
	    {	
	    	int sendFail = 0;
	    	while (UdpActive) 
	    	{
	    		synchronized(this) 
	            {
	                while (UDPdone) 
	                {
	                	try {
				            // 讓thread wait 等待 UDPdone == false
				            wait();
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }         
	                }
	            }
	    		if(!UdpActive) //若UdpActived == false 則停止 thread
	    		{
	    			Log.d(LOG_TAG,"UDP TX 122 unactived !");
	    			break;	
	    		}	    			 
        		try 
        		{
        			if(UDPSend_Count122<3)
        			{
        				UDPsocket122.send(outpacket122);
        				UDPSend_Count122++;
            			sendFail = 0;
        			}        		
				} 
        		catch (IOException e) 
        		{
                    Log.d(LOG_TAG, "Type 2 ! Could not send broadcast data ! "+e.toString());
                    sendFail++;
                    if(sendFail >= 6)
                    {
                    	if(UDPsocket122!=null)UDPsocket122.close();
                        return;
                    }
				}	          
    			
                try 
                {
                    Thread.sleep(100);  //每經過100ms發出廣播封包 
                } 
                catch (InterruptedException e) 
                {
                    Log.d(LOG_TAG, "UDP tx thread 122 sleeping failed !");
                    e.printStackTrace();
                }					
			}					
        	Log.d("LOG_TAG", "UDP TX thread 122 completed !");
	    }
	}
    
    public class UDPClientRxThread122 extends Thread 
    {
        int dataCount;
        String inStr;
        final byte[] inBuf = new byte[128];
        public void run() 
        {    
        	inpacket122.setData(inBuf, 0, inBuf.length);//UDP資料取值        	
            while (UdpActive) 
            {            	
            	//wait for thread
                synchronized(this) 
                {
                    while (UDPdone) 
                    {
                    	try {
                            // 讓thread wait 等待 UDPdone == false
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }         
                    }
                }
            	if(!UdpActive) 
            	{
            		Log.d(LOG_TAG,"UDP RX 122 unactived !");
        			break;	// 若 UdpActived == false 則停止  thread
        		}

            	try 
                {	
                	//若沒有收到不會block，以timeout結束 500ms 看是否繼續等待
            		//收取廣播回應封包
                	UDPsocket122.receive(inpacket122);                    
                } 
            	catch (SocketTimeoutException e) 
                {
                    //timeout exception.
            		continue;
                } 
            	catch (IOException e) 
            	{
            		Log.e(LOG_TAG, "UDP client 122 receive data  failed ! "+ e.toString());
            		if(UDPsocket122!=null)UDPsocket122.close();
                    return;
                }
            	//將廣播封包轉成字串處理
            	inStr = new String(inBuf, 0, inpacket122.getLength());
            	// 將緩衝區暫存資料清除
            	Arrays.fill(inBuf, (byte) 0);       
            	
            	//取得廣播回應封包相關數據
            	if(!inStr.startsWith("AOFQUERY"))
            	{	
            		final String targetStr =inStr;
            		if(!BraodcastAlways)UDPdone = true; // 接收到資料 UDPdone = true 等待下次廣播
            		parentHandler.post(new Runnable() 
            		{
    					public void run() 
    					{
    						AofCamManager.DeviceRecognizing122(targetStr, '\u0001');
    					}
            		});   	
            	}            
            }
            Log.d("LOG_TAG", "UDP RX thread 122 completed !");
        }        
    }  
  
}
