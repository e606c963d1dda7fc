/*
 * Connects out to a TCP server on SERVER_PORT and reads framed packets on its own thread, while
 * DoSend writes on the same socket from the caller's thread. start() resolves the address and
 * creates an unconnected socket; run() then connects, opens the streams and loops reading a 5-byte
 * header whose third byte is the payload length, passing header plus payload to the
 * SocketCallback. Connection state is reported only through the connected, interrupt and
 * disconnected broadcast intents. socket, the streams, clientThread and the flags are shared
 * between the reading thread and callers of start, stop and DoSend.
 */
package com.brinenia.api.machineWifi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.machineWifi.config.Constants;
import com.brinenia.protocol.BrineNia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class TCPClient implements Runnable,Constants, BrineNia{
	private static final String TAG = TCPClient.class.getSimpleName();
	
	private InetAddress serverIAddr;//服务器IP
	private SocketAddress serverSockAddr;
	private Context context = null;
	private static Handler recvHandler = new Handler();
	private Socket socket;//多包传输
	private DataInputStream inputStream;
	
	private byte recbuf[] = new byte[PKT_MTU];
	private DatagramPacket recvPacket = new DatagramPacket(recbuf, recbuf.length);//单包传输	
	
	private DataOutputStream outputStream; 
	private boolean isRegister = false;
	
	private AtomicBoolean isRunningFlag = new AtomicBoolean(false);
	private AtomicBoolean isRecvRunningFlag = new AtomicBoolean(false);
	
	private static SocketCallback sCallback = new SocketCallback(){
		public void onPacketReceived(final byte[] result, int len) {
			return;
		}};

	private SocketCallback mCallback = sCallback;
	Thread clientThread;
	
	public TCPClient(Context context) {
		socket = null;
		this.context = context;
	}
	
	public AtomicBoolean isRunning() {
		return isRunningFlag;
	}
	
	public AtomicBoolean isRecvRunning() {
		return isRecvRunningFlag;
	}
	/**
	 * Closing the previous socket here makes a read blocked on it throw SocketException, so the
	 * old thread broadcasts ACTION_TCP_INTERRUPT and leaves its loop; interrupt() alone does not
	 * wake a blocking socket read. The host lookup runs on the caller's thread.
	 */
	public void start(String serverAddr) {
		try {
			serverIAddr = InetAddress.getByName(serverAddr);
			serverSockAddr = new InetSocketAddress(serverIAddr, SERVER_PORT);
			 
			closeSocket();
			socket = new Socket();
			Log.d(TAG,"EADDR Passed.");
			
			if(clientThread!=null)clientThread.interrupt();
			clientThread=new Thread(this);
			isRunningFlag.set(true);
			clientThread.start();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stop() {
		stopThread();
    }
	
	private void stopThread() {
		isRecvRunningFlag.set(false);
		isRunningFlag.set(false);
		if( clientThread != null )clientThread.interrupt();
		
		clientThread = null;
		closeSocket();
    }
	
	/**
	 * Streams are closed before the socket and each field is nulled, so later calls do nothing
	 * until start() creates a new socket; a socket already closed but not null is left as it is.
	 */
	private void closeSocket(){
		try {
			if (socket != null && !socket.isClosed()) {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
	    		socket.close();
	    		socket = null;
			}
    	} catch (IOException e) {
    		e.printStackTrace();
    	}		
	}
	
	public boolean isRegister() {
		return isRegister;
	}
	
	public void run() {
		try
		{
			// A refused or timed-out connect skips the loop and ends in the outer catches, which
			// broadcast interrupt or disconnected.
			socket.connect(serverSockAddr, CONNECT_TIMEOUT);//10秒超时
			
			Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_CONNECTED");
			context.sendBroadcast(intent); 
			
			outputStream = new DataOutputStream(socket.getOutputStream());  
			inputStream = new DataInputStream(socket.getInputStream());
			
			socket.setKeepAlive(true);
			socket.setSoTimeout(TCP_TIMEOUT);//15秒无数据就中断
			
			Log.d(TAG,"EADDR 3 Passed.");
			isRecvRunningFlag.set(true);
			while(isRecvRunningFlag.get()) {
				try {
					cleanBuffer();
					// read may return fewer than 5 bytes, so readFully completes the header; -1
					// means the server closed the stream.
					int numberOfBytesRead = inputStream.read(recbuf, 0, 5);
					if (numberOfBytesRead > 0 && numberOfBytesRead < 5) {
						inputStream.readFully(recbuf, numberOfBytesRead, 5 - numberOfBytesRead);
						numberOfBytesRead = 5;
					}
					if (numberOfBytesRead == 5) {
						// Unsigned length: 0xC8 gives rem 200 and a 205-byte packet. recbuf must
						// hold 5 + rem bytes, else readFully throws IndexOutOfBoundsException,
						// which only the outer catch handles, ending run(). A zero length reads no
						// payload and delivers nothing.
						int rem = recbuf[2] & 0xFF;
						if (rem > 0) {
							inputStream.readFully(recbuf, 5, rem);
							numberOfBytesRead += rem;
							
							byte rl[] = new byte[numberOfBytesRead];
							System.arraycopy(recbuf, 0, rl, 0, numberOfBytesRead);
							DoReceive(rl, rl.length);
						}
					}
					else if (numberOfBytesRead == -1) {
						isRecvRunningFlag.set(false);
						Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
						context.sendBroadcast(mIntent);
						closeSocket();
					}
				} 
				catch (SocketException e) {
					// A socket closed from another thread by stop() or start() lands here.
					Log.i(TAG, "TCP Server Thread was inturrupted");
                    
                    Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_INTERRUPT");
        			context.sendBroadcast(mIntent);					
                    
                    isRecvRunningFlag.set(false);
                    e.printStackTrace();
				} 
				catch (SocketTimeoutException e) {
					// Timeouts and other read errors only end the loop; the socket stays open
					// until stop() or the next start() closes it.
					Log.i(TAG, "SocketTimeoutException");
					e.printStackTrace();
					isRecvRunningFlag.set(false);
					Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
        			context.sendBroadcast(mIntent);
				}
				catch (IOException e) {
					e.printStackTrace();
					isRecvRunningFlag.set(false);
					Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
        			context.sendBroadcast(mIntent);
        			Log.i("exception", "here3");
				}
			}
		}
		catch (SocketException e) {
			Log.i(TAG, "TCP Server Thread was inturrupted");
            
            Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_INTERRUPT");
			context.sendBroadcast(intent);
            
            e.printStackTrace();
		} 
		catch (SocketTimeoutException e) {
			Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
			context.sendBroadcast(intent);
		}
		catch (IOException e) {
			e.printStackTrace();
			Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
			context.sendBroadcast(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DoReceive(final byte[] result, final int len) {
		Log.i(TAG, "TCP Client  recv: " + GattUtils.byteArrayToHexString(result));
		mCallback.onPacketReceived(result, len);

	}
	
	/**
	 * Writes the whole array and ignores len; nothing is sent before run() has opened
	 * outputStream, or after closeSocket has cleared it.
	 */
	public void DoSend(final byte[] result,final int len) {
		try {
			if(outputStream!=null){
				Log.i(TAG, "TCP Client  send: " + GattUtils.byteArrayToHexString(result));
				outputStream.write(result); 
				outputStream.flush();
			}
		}
		catch (SocketException e) {
			Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
			context.sendBroadcast(intent);
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void cleanBuffer() {
		for (int i = 0; i < recbuf.length; i++) {
			recbuf[i] = 0;
		}
	}
	
	public void setSocketCallback(SocketCallback callback) {
		mCallback = callback;
	}
}
