/*
 * Listens on SERVER_PORT and serves one client at a time on a single thread: run() accepts a
 * client, opens its streams, broadcasts ACTION_TCP_CONNECTED, reads framed packets until the
 * client closes, times out or fails, then goes back to accept the next one. Each packet is a
 * 5-byte header whose third byte gives the payload length, and header plus payload go to the
 * SocketCallback. DoSend writes to whichever client is current, and stop() closes the sockets so
 * the blocked thread wakes and ends.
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
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class TCPServer implements Runnable,Constants, BrineNia {
	private static final String TAG = TCPServer.class.getSimpleName();

	private SocketAddress serverAddr;
	private Context context = null;
	private static Handler recvHandler = new Handler();
	private ServerSocket serverSock;
	private Socket client ;

	private DataInputStream inputStream;
	private DataOutputStream outputStream; 
	private byte recbuf[] = new byte[PKT_MTU];
	private DatagramPacket recvPacket = new DatagramPacket(recbuf, recbuf.length);
	
	private boolean isRegister = false;
	
	private AtomicBoolean isRunningFlag = new AtomicBoolean(false);
	private AtomicBoolean isRecvRunningFlag = new AtomicBoolean(false);
	
	private static SocketCallback sCallback = new SocketCallback(){
		public void onPacketReceived(final byte[] result, int len) {
			return;
		}};
	private SocketCallback mCallback = sCallback;
	Thread serverThread;
	Thread recieverThread;
	
	public TCPServer(Context context) {
		serverSock = null;
		client = null;
		this.context = context;
	}
	
	public AtomicBoolean isRunning() {
		return isRunningFlag;
	}
	public AtomicBoolean isRecvRunning() {
		return isRecvRunningFlag;
	}
	/**
	 * SO_REUSEADDR is set before bind so a restart can rebind the port while an earlier connection
	 * on it is still closing; a bind failure is only logged and no thread starts.
	 */
	public void start() {
		try {
			Log.i(TAG,"EADDR Passed.");
			{
				serverSock = new ServerSocket();
				serverSock.setReuseAddress(true);
				serverSock.bind(new InetSocketAddress(SERVER_PORT));
			}
			
			if(serverThread!=null)serverThread.interrupt();
			serverThread=new Thread(this);
			isRunningFlag.set(true);
			serverThread.start();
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
		if( serverThread != null )serverThread.interrupt();
		
		serverThread = null;
		closeSocket();
    }
	
	/**
	 * Nothing is closed once serverSock is closed. Closing the client and server sockets here
	 * makes a blocked read or accept in run() throw, and with isRunningFlag already false the
	 * thread ends.
	 */
	private void closeSocket(){
		try {
			if (serverSock != null && !serverSock.isClosed()) {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (client != null && !client.isClosed()) {
					client.close();
					client = null;
				}
	    		serverSock.close();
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
			while(isRunningFlag.get()) {
				Log.i(TAG,"EADDR 2 Passed.");
				// A client left from the previous round, ended by -1, timeout or error, is closed
				// only here, just before the next accept.
				if (client != null && !client.isClosed()) client.close();
				client = serverSock.accept();
				Log.i(TAG,"serverSock.accept.");
				
				outputStream = new DataOutputStream(client.getOutputStream());  
				inputStream = new DataInputStream(client.getInputStream());
				
				client.setKeepAlive(true);
				// A client silent for 10 seconds gets a SocketTimeoutException, which ends this
				// client's loop and returns to accept.
				client.setSoTimeout(10*1000);
				Log.i(TAG, "client.setKeepAlive");
				
				Log.i(TAG, "sendBroadcast ACTION_TCP_CONNECTED.");
				Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_CONNECTED");
				context.sendBroadcast(intent); 
				
				Log.i(TAG,"EADDR 3 Passed.");
				isRecvRunningFlag.set(true);
				while(isRecvRunningFlag.get()) {
					try {
						cleanBuffer();
						// read may return fewer than 5 bytes, so readFully completes the header.
						int numberOfBytesRead = inputStream.read(recbuf, 0, 5);
						if (numberOfBytesRead > 0 && numberOfBytesRead < 5) {
							inputStream.readFully(recbuf, numberOfBytesRead, 5 - numberOfBytesRead);
							numberOfBytesRead = 5;
						}
						if (numberOfBytesRead == 5) {
							// Unsigned length: a byte of 0x10 gives rem 16 and a 21-byte packet;
							// zero reads nothing and delivers nothing.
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
						}
					}
					catch (SocketTimeoutException e) {
						isRecvRunningFlag.set(false);
						Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
						context.sendBroadcast(mIntent);
					}// read 默认堵塞 
					catch (IOException e) {
						// Other read errors, including a client closed by stop(), end this
						// client's loop without a broadcast.
						e.printStackTrace();
						isRecvRunningFlag.set(false);
            		}
				}
			}
		}
		catch (SocketException e) {
			// When stop() closes serverSock during accept, the SocketException lands here and the
			// thread ends.
			Log.i(TAG, "TCP Server Thread was inturrupted");
            e.printStackTrace();
		}
		catch (SocketTimeoutException e) {
			Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
			context.sendBroadcast(mIntent);      			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	 private void startReceiverThread(Socket client) {
    	if( recieverThread != null )recieverThread.interrupt();
    	recieverThread = new Thread(new TCPReceiver(TCPServer.this, client));
    	recieverThread.start();
	}
	 
	public void DoReceive(final byte[] result, final int len) {
		Log.i(TAG, "TCP Server recv: " + GattUtils.byteArrayToHexString(result));
		mCallback.onPacketReceived(result, len);
	}
	
	 /**
	  * Writes the whole array to the current client and ignores len; before the first accept, or
	  * after closeSocket, outputStream is null and nothing is sent.
	  */
	 public void DoSend(final byte[] result,final int len) {
		try {
			if(outputStream!=null){
				Log.i(TAG, "TCP Server send: " + GattUtils.byteArrayToHexString(result));
				outputStream.write(result); 
				outputStream.flush();
			}
		}catch (Exception e) {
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
