/*
 * Receives each framed packet, header included, on the reading thread.
 */
package com.brinenia.api.machineWifi;

public interface SocketCallback {
	public void onPacketReceived(final byte[] result, int len);
}
