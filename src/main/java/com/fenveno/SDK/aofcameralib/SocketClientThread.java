/*
 * Runs a TCP client on a Looper thread: run waits until EnableTCP is called, connects to the host
 * and port in m_wifiThread.targetDevice, opens the streams, starts SocketClientRxThread, sends
 * message 256 to WifiThreadHandler and then blocks in Looper.loop. The reader thread splits
 * incoming text on newlines and passes each piece to CommandInterpreter. ClientSendMessage writes
 * on the caller's thread. Connect and stream failures are reported with code 8192, and a closed
 * socket or failed write with 8193. TcpStop sets TCP_Stopping, which suppresses the 8192 after a
 * failed connect and every 8193 report, then closes the socket and quits the loop.
 */
package com.fenveno.SDK.aofcameralib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class SocketClientThread extends Thread {
	public cClientThreadHandler clientThreadHandler;

	private static final String LOG_TAG = "Client socket";
	private WifiComm122 m_wifiThread;
	/**
	 * Sizes in_buffer, so one read returns at most 2528 bytes and a longer burst arrives over
	 * several reads.
	 */
	private static final int NET_PACKET_LEN = 2528;
    private Socket TCPsocket;
    private OutputStream output;
    private InputStream input;
    private Looper tcpLooper;
    private byte[] in_buffer = new byte[NET_PACKET_LEN];
    private boolean TCPActived = false;
    private Timer mWatchDogTimer = null;
    private boolean TCP_Stopping = false;

    public SocketClientThread(WifiComm122 m_Thread) {
		this.m_wifiThread = m_Thread;
		TCP_Stopping = false;
	}

	public void run() {
		// Looper.prepare must run before cClientThreadHandler is created, because the Handler
		// binds to the Looper of the thread that creates it.
		Looper.prepare();
		clientThreadHandler = new cClientThreadHandler();
		int retry = 0;
		// EnableTCP notifies on this same object. If it already ran, TCPActived is true and no
		// wait happens. The loop also absorbs spurious wake-ups.
		synchronized (this) {
			while (!TCPActived) {
				try {
					// 讓thread wait 直到 TCPActived == true
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// 建立 TCP 連線，失敗時重試
        while (true) 
        {
            try 
            {                	
            	String str_port =m_wifiThread.targetDevice.mCommandPort; 
                int port = 0;
                try {
                    // A non-numeric port is only logged, so port stays 0 and the connect is still
                    // attempted.
                    port = Integer.parseInt(str_port); // 字串轉換成整數
                } catch (Exception e) {
                	Log.e(LOG_TAG, "Get integer failed => "+ e.toString());
                }
                //建立 TCP client
                TCPsocket = new Socket(m_wifiThread.targetDevice.mServerAddr, port);
                Log.i(LOG_TAG, "TCP socket connected!");
                break;
            } 
            catch (IOException e) 
            {
            	retry++;
            	Log.e(LOG_TAG, "Connecting failed => " + e.toString());
            	// retry reaches 4 on the fourth failure, so there are four connect attempts with
            	// 100 ms pauses between them before giving up.
            	if (retry > 3) 
            	{
            		ClientCloseSocket();
            		if(!TCP_Stopping)
            		{
            			Message message = new Message();
            			message.what = 8192;
            			m_wifiThread.WifiThreadHandler.sendMessage(message);
            		}
            		return;
            	} 
            	else 
            	{
            		try 
            		{
            			Thread.sleep(100);
            		} 
            		catch (InterruptedException e2) 
            		{
            			Log.e(LOG_TAG, "Connecting sleep failed => " + e.toString());
            		}
            	}
            }
        }

		//取得Tcp stream
        try 
        {
            output = TCPsocket.getOutputStream();
        } 
        catch (IOException e) 
        {
        	Log.e(LOG_TAG, "Output stream get failed => "+ e.toString());
        	m_wifiThread.SendMessageToHandler(8192);
        	ClientCloseSocket();
            return;
        }
        try 
        {
            input = TCPsocket.getInputStream();            
        } 
        catch (IOException e) 
        {
        	Log.e(LOG_TAG, "Input stream get failed => "+ e.toString());             
            m_wifiThread.SendMessageToHandler(8192);
            ClientCloseSocket();
            return;
        }
		//執行緩衝記憶體的資料接收 
        new SocketClientRxThread().start();   
        //通知外部誦訊連線完成
        Message message = new Message();
        message.what = 256;
        m_wifiThread.WifiThreadHandler.sendMessage(message);

        // The Looper is kept so TcpStop can quit it. Looper.loop blocks this thread until then.
        tcpLooper = Looper.myLooper();
        Looper.loop();
	}
	//SocketClientRxThread-----------------------------------------------------------------------
	public class SocketClientRxThread extends Thread
	{
		int dataCount;

		// * 封包串接相關  
		boolean bCmdRxDone = false; //是否為完整封包
		int cmd_len = 0; // 將該次取得buffer資料 紀錄封包長度
		boolean bMustCombine = false; //是否需要串接封包
		boolean bTest = false;
		int cmd_buffer_pos_index=0; //目前buffer開始存放的index
		
		public void run() 
		{
			if (TCPsocket == null) return;
			// Runs until some path closes the socket: end of stream or a read error here, a failed
			// write, or TcpStop. A read timeout only restarts the read.
			while(!TCPsocket.isClosed())
			{
				try {
					// 將資料讀入緩衝區
					if ((dataCount = input.read(in_buffer,0,in_buffer.length))!= -1) 
					{
						// 標記 TCP 已連線
						m_wifiThread.wifiTCP_connected = true;
						//將Byte陣列轉換為字串
						String getData = new String(in_buffer,0,dataCount);
						//將指令拆解
						StringTokenizer curToken = new StringTokenizer(""+getData, "\n");
			            // Tokens come from one read only, so a command split across two reads
			            // reaches CommandInterpreter as two pieces. Empty lines yield no token.
			            while (curToken.hasMoreTokens()) 
			            {
			            	String cmd = curToken.nextToken();
			            	m_wifiThread.CommandInterpreter(cmd);                	
			            }
					}
					else
					{
						// 對方已關閉連線
						ClientCloseSocket();
					}
				}
				catch (SocketTimeoutException e) 
				{
					continue;
				}
				catch (IOException e) 
				{
					ClientCloseSocket();
					Log.e(LOG_TAG, "TCP read error ! => "+ e.toString());
				}
			}
			Log.d(LOG_TAG, "TCP RX thread completed !");

			// The loop can only exit on a closed socket. Loss is reported unless TcpStop caused
			// it.
			if(TCPsocket.isClosed())
			{
				if(!TCP_Stopping)
				{
					Message message = new Message();
					message.what = 8193;
					m_wifiThread.WifiThreadHandler.sendMessage(message);
				}
				Log.d(LOG_TAG,"TCPSocket disconnected by RX !");
			}
		}
	}

	//  將訊息發送至TCP
	public void ClientSendMessage(final byte TxBuf[],final int TxLen) 
	{
		// 若沒有Output stream 則離開
		if (output == null)
			return;
		// A non-null output implies TCPsocket was connected, so it is not null here.
		if(TCPsocket.isClosed()) return;
		try 
		{
			output.write(TxBuf, 0, TxLen);
			output.flush();
		} 
		catch (IOException e) 
		{
			// The socket is closed before reporting, so the reader thread's next read fails and it
			// ends.
			ClientCloseSocket();
			if(!TCP_Stopping)
			{
				Message message = new Message();
				message.what = 8193;
				m_wifiThread.WifiThreadHandler.sendMessage(message);
			}
			Log.d(LOG_TAG, "write message failed! => "+ e.toString());
		}
	}

	//  設定TCPActived = true 準備起動TCP client
	public void EnableTCP() {
		// Set before notifying so the waiting run loop sees true when it rechecks.
		TCPActived = true;

		synchronized (this) {
			notify();
		}
	}

	/**
	 * Returns false only when close throws. It cancels the watchdog timer on every call.
	 */
	public boolean ClientCloseSocket() 
	{
		boolean bTcpClose=true;    	
		if (TCPsocket != null) 
		{
			try 
			{
				TCPsocket.close();	  				
			} 
			catch (Exception e) 
			{
				bTcpClose = false;		 
				Log.d(LOG_TAG,"Client socket close failed !");
			}
		}
		if(mWatchDogTimer !=null)
			mWatchDogTimer.cancel();
		return bTcpClose;
	}

	public void TcpStop()
	{
		TCP_Stopping = true;
		ClientCloseSocket();
		// tcpLooper is null until connecting succeeds. In that case only the socket is closed.
		if (tcpLooper != null)
			tcpLooper.quit();
		Log.d(LOG_TAG, "TCP socket thread completed !");
	}

	public void CreateWatchDogTimer()
	{
		if(mWatchDogTimer == null)
			mWatchDogTimer = new Timer();

		mWatchDogTimer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				// Locks on TCPsocket, so the first tick needs a socket to exist. The check only
				// logs.
				synchronized(TCPsocket) 
				{
					if (TCPsocket.isClosed()) 
					{
						Log.d("Aof WatchDog","TCPSocket Does Not connect !");
					}				
				}			
			}				
		}, 500, 1000);	
	}  
	
	/**
	 * Handles messages sent to this thread's Looper. It has no cases, so each message goes to the
	 * base Handler.
	 */
	public class cClientThreadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:break;
			}
			super.handleMessage(msg);
		}
	}

}
