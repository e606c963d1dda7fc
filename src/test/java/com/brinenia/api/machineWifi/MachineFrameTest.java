/*
 * Tests the machine protocol's framing. WifiPacket builds and validates Wi-Fi frames, TCPClient
 * reassembles a frame that reaches it over a loopback socket in two writes, and SAPacket splits
 * BLE data into frames that each carry a checksum. MAC addresses are checked inside a UDP request
 * and by MacAddress parsing. Each test builds its own objects; the MAC constant is the only shared
 * state.
 */
package com.brinenia.api.machineWifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.communication.SAPacket;
import com.brinenia.protocol.model.MacAddress;
import com.brinenia.protocol.model.SocketInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MachineFrameTest {

    private static final byte[] MAC = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E};

    @Test
    public void wifiFrameChecksum() {
        byte[] keepAlive = WifiPacket.BuildPDU(0x11, (byte) 0x00);
        assertArrayEquals(GattUtils.hexStringToByteArray("551101001290"), keepAlive);
        assertTrue(WifiPacket.IsValidPKT(keepAlive));

        // Changing byte 3 from 0x00 to 0x01 while leaving the rest of the frame unchanged must
        // make IsValidPKT reject it.
        keepAlive[3] = 0x01;
        assertFalse(WifiPacket.IsValidPKT(keepAlive));
    }

    @Test
    public void wifiFrameArrivingInPieces() throws Exception {
        try (ServerSocket machine = new ServerSocket(12346, 1, InetAddress.getByName("127.0.0.3"))) {
            // The callback uses add, which throws once the four-slot queue is full, so an
            // unexpected flood of callbacks would not be silently dropped.
            final BlockingQueue<byte[]> frames = new ArrayBlockingQueue<byte[]>(4);
            TCPClient client = new TCPClient(RuntimeEnvironment.getApplication());
            client.setSocketCallback((result, len) -> frames.add(result));
            client.start("127.0.0.3");
            try (Socket phone = machine.accept()) {
                OutputStream out = phone.getOutputStream();
                out.write(GattUtils.hexStringToByteArray("5511"));
                out.flush();
                // The pause makes the halves likely to arrive as separate reads, so the client
                // must join two pieces into one frame.
                Thread.sleep(200);
                out.write(GattUtils.hexStringToByteArray("01001290"));
                out.flush();
                // poll returns null after five seconds without a frame, which fails the
                // comparison.
                assertArrayEquals(GattUtils.hexStringToByteArray("551101001290"), frames.poll(5, TimeUnit.SECONDS));
            } finally {
                // The client is stopped in finally so that its connection is closed even when the
                // assertion fails.
                client.stop();
            }
        }
    }

    @Test
    public void bleFramesChecksum() {
        final List<byte[]> frames = new ArrayList<byte[]>();
        SAPacket packet = new SAPacket();
        packet.setSAPacketCallback(new SAPacket.SAPacketCallback() {
            public void onPacketCompleted(BluetoothGatt gatt, byte[] data) {
            }

            public void onPacketToSend(BluetoothGatt gatt, byte[] data) {
                frames.add(data);
            }
        });
        // 2 + 18 bytes, values above 0x7F: a START and an END frame.
        byte[] data = new byte[18];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (0x80 + i * 7);
        packet.sendPDU(data, data.length, 0x20);
        // Two pops with no GATT pass the two queued frames to onPacketToSend.
        packet.popDevicePDUQueue(null);
        packet.popDevicePDUQueue(null);

        assertEquals(2, frames.size());
        // In each frame, the byte before the last must equal ByteArrayToChkSum computed over the
        // whole frame.
        for (byte[] frame : frames)
            assertEquals(frame[frame.length - 2] & 0xFF, GattUtils.ByteArrayToChkSum(frame, frame.length));
    }

    @Test
    public void macAddressParsing() {
        SocketInfo phone = new SocketInfo();
        phone.SetIP("127.0.0.1");
        phone.port = 12346;
        byte[] request = WifiPacket.BuildUdpReq(phone, MacAddress.parse("00:1A:2B:3C:4D:5E"));
        byte[] sent = new byte[6];
        // Bytes 5 to 10 of the request carry the MAC.
        System.arraycopy(request, 5, sent, 0, 6);
        assertArrayEquals(MAC, sent);
        assertTrue(WifiPacket.IsValidPKT(request));

        assertArrayEquals(MAC, MacAddress.parse("001a2b3c4d5e").toBytes());
        try {
            MacAddress.parse("00:1A:2B:3C:4D");
            // This AssertionError is not caught by the IllegalArgumentException handler, so the
            // test fails if a five-byte address parses.
            throw new AssertionError("five bytes parsed");
        } catch (IllegalArgumentException expected) {
        }
    }
}
