/*
 * Runs a background thread that calls IndoorWorkoutConnectViaCloud.perform with the address held
 * by SAWellScanManager, broadcasts ACTION_TCP_CONNECTED, then fetches command packets from
 * IndoorWorkoutReceiveCMDViaCloud once a second. Each packet is split into a 5-byte header, whose
 * third byte gives the payload length, and that payload; header plus payload go to the
 * SocketCallback set by setSocketCallback. start() and stop() share clientThread and the two
 * running flags with that thread, and stop() also calls IndoorWorkoutDisconnectViaCloud.perform
 * for the same address.
 */
package com.brinenia.api.machineWifi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.exception.CloudCannotAccessWifiException;
import com.brinenia.api.machineConnector.SAWellScanManager;
import com.brinenia.api.machineWifi.config.Constants;
import com.brinenia.api.querier.IndoorWorkoutConnectViaCloud;
import com.brinenia.api.querier.IndoorWorkoutDisconnectViaCloud;
import com.brinenia.api.querier.IndoorWorkoutReceiveCMDViaCloud;
import com.brinenia.protocol.BrineNia;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudClient implements Runnable, Constants, BrineNia {
	private static final String TAG = CloudClient.class.getSimpleName();

	private Context context = null;
	private static Handler recvHandler = new Handler();

	private DataInputStream inputStream;
	private byte recbuf[] = new byte[PKT_MTU];
	private boolean isRegister = false;

	private AtomicBoolean isRunningFlag = new AtomicBoolean(false);
	private AtomicBoolean isRecvRunningFlag = new AtomicBoolean(false);

	/**
	 * No-op default, so DoReceive can call mCallback before any callback has been set.
	 */
	private static SocketCallback sCallback = new SocketCallback() {
		public void onPacketReceived(byte[] result, int len) {
			return;
		}
	};

	private SocketCallback mCallback = sCallback;
	Thread clientThread;

	public CloudClient(Context context) {
		this.context = context;
	}

	public AtomicBoolean isRunning() {
		return isRunningFlag;
	}

	public AtomicBoolean isRecvRunning() {
		return isRecvRunningFlag;
	}

	/**
	 * serverAddr is not read; run() takes the address from SAWellScanManager. A running thread is
	 * interrupted first, and since clientThread already points at the new thread, the old one
	 * returns from run() without calling stopThread.
	 */
	public void start(String serverAddr) {
		try {
			Log.d(TAG, "EADDR Passed.");

			if (clientThread != null) {
				clientThread.interrupt();
			}
			clientThread = new Thread(this);
			isRunningFlag.set(true);
			clientThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		stopThread();
	}

	/**
	 * Flags go false before the interrupt, so the loop ends at its next check even if the
	 * interrupt arrives outside sleep(). clientThread is nulled here, so the polling thread's
	 * InterruptedException handler does not run stopThread a second time. The disconnect call runs
	 * on the caller's thread.
	 */
	private void stopThread() {
		isRecvRunningFlag.set(false);
		isRunningFlag.set(false);
		if (clientThread != null)
			clientThread.interrupt();
		clientThread = null;
		closeSocket();
	}

	private void closeSocket() {
		IndoorWorkoutDisconnectViaCloud disconnector = new IndoorWorkoutDisconnectViaCloud();
		disconnector.perform(SAWellScanManager.getInstance().getInputAddress());
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void run() {
		try {
			IndoorWorkoutConnectViaCloud connector = new IndoorWorkoutConnectViaCloud();
			connector.perform(SAWellScanManager.getInstance().getInputAddress());

			Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_CONNECTED");
			context.sendBroadcast(intent);

			Log.d(TAG, "EADDR 3 Passed.");
			isRecvRunningFlag.set(true);
			Log.i("isRecvRunningFlag: ", String.valueOf(isRecvRunningFlag));

			while (isRecvRunningFlag.get()) {

				try {
					// poll the cloud once a second until a command arrives
					byte[] commandpacket;
					do {
						Thread.sleep(1000);
						commandpacket = new IndoorWorkoutReceiveCMDViaCloud()
								.perform();
					} while (commandpacket == null);
					cleanBuffer();
					ByteArrayInputStream bais = new ByteArrayInputStream(
							commandpacket);

					inputStream = new DataInputStream(bais);
					// An empty packet makes read return -1, which ends the loop; a header shorter
					// than 5 bytes is ignored.
					int numberOfBytesRead = inputStream.read(recbuf, 0, 5);
					Log.i("numberOfBytesRead: ",
							String.valueOf(numberOfBytesRead));
					if (numberOfBytesRead == 5) {
						// & 0xFF reads the length unsigned, so 0xC8 gives rem 200, not -56; a byte
						// of 0x03 gives rem 3 and an 8-byte delivery; zero delivers nothing.
						int rem = recbuf[2] & 0xFF;
						if (rem > 0) {
							numberOfBytesRead += inputStream.read(recbuf, 5,
									rem);

							byte rl[] = new byte[numberOfBytesRead];
							System.arraycopy(recbuf, 0, rl, 0,
									numberOfBytesRead);
							DoReceive(rl, rl.length);
						}
					} else if (numberOfBytesRead == -1) {
						isRecvRunningFlag.set(false);
					}
				} catch (CloudCannotAccessWifiException e) {
					// These two handlers only broadcast; isRecvRunningFlag stays set, so polling
					// goes on.
					Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_INTERRUPT");
					context.sendBroadcast(mIntent);
				} catch (SocketTimeoutException e) {
					Intent mIntent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
					context.sendBroadcast(mIntent);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					if (Thread.currentThread() == clientThread) {
						stopThread();
					}
					return;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DoReceive(final byte[] result, final int len) {
		Log.i(TAG, "TCP Server recv: "
				+ GattUtils.byteArrayToHexString(result));
		mCallback.onPacketReceived(result, len);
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
