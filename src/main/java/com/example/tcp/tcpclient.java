/*
 * Keeps one TCP connection to the server and turns incoming bytes into handler messages.
 * testConntect opens a socket and starts TTestThread, which retries until connected, sends the
 * login frame when a user ID is known and starts TcpControlThread. That thread reads into
 * controlbuf and has netprotocol cut complete frames off its front. On end of stream or a read
 * error it closes the socket, calls testConntect again and exits, so each reconnect starts a new
 * reader. bConnected, controlbuf and controlread are shared between these threads.
 */
package com.example.tcp;

import android.app.Activity;
import android.os.Handler;

import com.example.mode.User;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class tcpclient {

	private boolean  	 bConnected = false;
	

	
	static final int net_buflen = 10240;
	private byte[]	 controlbuf = new byte[net_buflen];
	private int		 controlread = 0;

	private netprotocol ptl = null;
	
	private Thread runcontrolthread = null;
	
	boolean isClose = false;
	Activity ref_act = null;
	
	public Socket controlsocket = null;
	
	private InetAddress serverAddr = null;
	
	public static tcpclient Instance = null;
	
	Handler	tmphandler;
	String	tmpip;
	short	tmpport;
	short conectport;
	
	boolean isConnected;
	
	public short	port;
	public String	connectip;
	
	Timer distime;
	TimerTask distimetask;
	
	boolean one=false;
	public static tcpclient getInstance()
	{
		if (Instance == null)
		{
			Instance = new tcpclient();			
			Instance.isClose = false;
		}
		
		return Instance;
	}
	
	public tcpclient(){}
	public void testConntect(String ip, short port,Handler h, Activity actRef)
	{		
		tmpip = ip;
		tmpport = port;
		tmphandler = h;
		
		// Buffered bytes are discarded on every connect, so a partial frame from an old socket is
		// never joined with new data.
		controlread = 0;
		
		conectport = port;
		
		isConnected = false;
		
		// Reconnects pass null, which keeps the activity from the first call.
		if (actRef != null)
			ref_act = actRef;
		
		try {
			serverAddr = InetAddress.getByName(ip);
			try {
				// This constructor connects at once; if it throws, the socket is set to null and
				// TTestThread retries every 5 seconds.
				controlsocket = new Socket(serverAddr,port);
				
				controlsocket.setKeepAlive(true);
				
			} catch (Exception e) {
				e.printStackTrace();
				controlsocket = null;
			}			
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		TTestThread testConntect = this. new TTestThread() ;
        testConntect.start();
	}
	
	public void writeData(byte[] writebuf, int offset, int bytes) throws IOException
	{
		// Writes are skipped while no socket exists.
		if (controlsocket != null)
		{
			controlsocket.getOutputStream().write(writebuf, offset, bytes);
		}
	}
	
	//判断是不是联网
	public boolean isConnected()
	{
		return bConnected;
	}
	
	
	public void changehandler(Handler h)
	{
		tmphandler = h;
	}
	
	//测试IP地址
	public class TTestThread extends Thread
    {
    	public void run()
    	{
    	while (controlsocket == null)
    	{
    		try {
				Thread.sleep(5000);
			
				serverAddr = InetAddress.getByName(tmpip);
	    		controlsocket = new Socket(serverAddr, conectport);	
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}   		            
    	}
    	int count=0;
    	// one is false only on the first pass, so the message prints on later passes that already
    	// hold a connected socket.
    	if(controlsocket.isConnected()&&one)
    	{
    		System.out.println("断线重连");
    	}
    	one=true;
    	while(!controlsocket.isConnected())
    	{
    		
    		try {
				Thread.sleep(3000);
				
				InetSocketAddress addr = new InetSocketAddress(serverAddr, conectport);
				try {
					controlsocket.connect(addr);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(++count>5000000)
				{
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	
    	// bConnected lets the reader loop start reading; netprotocol is created once and reused
    	// across reconnects.
    	bConnected = true;
    	//执行登录请求函数
    	if (ptl == null)
    		ptl = new netprotocol(tcpclient.this, tmphandler, ref_act);
    	if(User.UsersID != null)
    		ptl.SendLoginRequest(Integer.parseInt(User.UsersID));
    	
    	runcontrolthread = new Thread(new TcpControlThread());
    	runcontrolthread.start();    	    	
    	}
    }

	//线程创建
	public class TcpControlThread implements Runnable {
		public void run() {
			System.out.println("重连数据");
			while (true) {
				int irecv;
				
				// While not connected the reader polls every second instead of reading.
				if (!bConnected)
				{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				try {
					// Reads append after bytes already buffered and never go past the 10240-byte
					// buffer.
					irecv = controlsocket.getInputStream().read(controlbuf, controlread, netprotocol.net_buflen - controlread);	
					if (irecv < 0)
					{
						bConnected = false;
						controlsocket.close();
						// End of stream: reconnect through testConntect, then break so this reader
						// ends and the new TTestThread starts another.
						testConntect(tmpip, tmpport, tmphandler, null);
						break;
					}
					controlread = controlread + irecv;
					
				} catch (IOException e) {
					e.printStackTrace();
					try {
						controlsocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					testConntect(tmpip, tmpport, tmphandler, null);
					break;
				}
				
			    // Example: 15 bytes buffered and a 10-byte frame leave 5, which are moved to the
			    // start. Up to the 3-byte header the loop waits for more data.
			    while (controlread > 3)
			    {
			    	int datalen = ptl.parserBuffer(controlbuf,controlread);
			    	// incomplete message: wait for more data
			    	if (datalen == 0)
			    		break;
					
			    	// For a bad length parserBuffer returns the whole count, which empties the
			    	// buffer.
			    	controlread = controlread - datalen;
			    	
				    if (controlread > 0)
					{
						System.arraycopy(controlbuf, datalen, controlbuf, 0, controlread); 
					}
			    }
			}
		}	
    }
	
	public void sendLogin()
	{
		// Resends login, e.g. once User.UsersID is set after the connection was made; before the
		// first connection ptl is null and nothing is sent.
		if (ptl != null && User.UsersID != null)
			ptl.SendLoginRequest(Integer.parseInt(User.UsersID));		
	}
	
}
