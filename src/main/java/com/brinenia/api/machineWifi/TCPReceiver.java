/*
 * Reads framed packets from one accepted client socket and forwards each, header plus payload, to
 * the owning TCPServer's DoReceive.
 */
package com.brinenia.api.machineWifi;

import com.brinenia.api.machineWifi.config.Constants;
import com.brinenia.protocol.BrineNia;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class TCPReceiver implements Runnable,Constants, BrineNia{
	private static final String TAG = TCPReceiver.class.getSimpleName();
	private TCPServer server = null;
	private Socket client = null;
	private DataInputStream inputStream;
	private byte recbuf[] = new byte[PKT_MTU];
	
	/**
	 * run() loops only while this is true; it starts false, so it must be set before the thread
	 * starts.
	 */
	AtomicBoolean isRunning = new AtomicBoolean(false);
	
	
	public TCPReceiver(TCPServer server, Socket client) {
		super();
		this.server = server;
		this.client = client;
		
		try {

			inputStream = new DataInputStream(this.client.getInputStream());
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}
	
    public void run() {
    	
    	try {
	    	while(isRunning.get()) {
	    		cleanBuffer();
				
				int numberOfBytesRead = inputStream.read(recbuf, 0, 5);
				if (numberOfBytesRead == 5) {
					// The length byte is read signed, so only values 1 to 127 lead to a forwarded
					// packet.
					int rem = recbuf[2];
					if (rem > 0) {
						numberOfBytesRead += inputStream.read(recbuf, 5, rem);
						
						byte rl[] = new byte[numberOfBytesRead];
						System.arraycopy(recbuf, 0, rl, 0, numberOfBytesRead);
						server.DoReceive(rl, rl.length);
					}
				}
	    	}
    	}
        catch(Exception e) {
            // Any read error, including a closed socket, ends the thread.
            e.printStackTrace();
        }
    }
    
	private void cleanBuffer() {
		for (byte item : recbuf) {
			item = 0;
		}
	}
}
