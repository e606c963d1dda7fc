/*
 * Frames outgoing payloads for a BLE link, reassembles incoming frames, and hands the results to
 * an SAPacketCallback. A frame is 0x55, then a command byte, then a byte whose top two bits give
 * the fragment type (start, continuation, end or unfragmented) and whose low six bits give the
 * payload length, then the payload, a checksum and 0x90. sendPDU adds a command and length in
 * front of the payload, sendPacket cuts the result into chunks of at most 15 bytes, and
 * sendPacketWithBytes frames each chunk into a queue. popDevicePDUQueue releases one queued frame
 * per call, and buildPDU calls it whenever an empty unfragmented 0xE3 frame arrives. Incoming
 * fragments build up in fragBuff across buildPDU calls, so the frames of one message must arrive
 * in order.
 */
package com.brinenia.api.communication;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.protocol.BrineNia;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Packet fragmentation and check section
 * <p/>
 * 0x55 0xe3 xx ...  xx 0x90
 * <p/>
 * data length : xx
 * CheckSum8 [data]
 */
public class SAPacket implements BrineNia {

    public static final int DEFAULT_INTERVAL = 5;
    public static final int PKT_START = 0x40;
    public static final int PKT_CONTINUOUS = 0x80;
    public static final int PKT_END = 0xC0;
    public static final int PKT_UNFRAGMENT = 0x00;
    /**
     * A 15-byte chunk plus 5 bytes of framing makes a 20-byte frame, the same as BLE_PKT_MTU, and
     * 15 fits in the six length bits of the third byte.
     */
    public static final int MAX_FRAGMENT_SIZE = 15;
    public static final int BLE_PKT_MTU = 20;
    private static final String TAG = SAPacket.class.getSimpleName();
    /**
     * No-op default, so mCallback is not null before setSAPacketCallback is called; until then,
     * completed packets and frames to send are discarded.
     */
    private static SAPacketCallback sCallback = new SAPacketCallback() {
        @Override
        public void onPacketCompleted(BluetoothGatt gatt, byte[] data) {

        }

        @Override
        public void onPacketToSend(BluetoothGatt gatt, byte[] data) {

        }
    };
    /**
     * Reassembly buffer for a fragmented incoming message. It is null when no message is in
     * progress and is set back to null after delivery or after any malformed fragment.
     */
    ByteBuffer fragBuff;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Framed packets waiting to be written. sendPacketWithBytes fills it and popDevicePDUQueue
     * takes frames from the head.
     */
    private LinkedList<byte[]> toDevicePDUQueue = new LinkedList<byte[]>();
    private SAPacketCallback mCallback = sCallback;

    /**
     * mCallback is used without a null check, so passing null here makes later dispatches throw
     * NullPointerException.
     */
    public void setSAPacketCallback(SAPacketCallback callback) {
        mCallback = callback;
    }

    public void testCallback(BluetoothGatt gatt) {
        // Sends a fixed 100-byte pattern (0, 1, ..., 15, 0, 1, ...) straight to onPacketCompleted,
        // skipping framing and reassembly.
        byte[] testData = new byte[100];
        for (int i = 0; i < 100; i++) {
            testData[i] = (byte) (i % 16);
        }

        mCallback.onPacketCompleted(gatt, testData);
    }

    /**
     * Process incoming byte array and dispatch to different section of PDU
     *
     * @param gatt  connection the packet arrived on
     * @param value raw packet bytes
     */
    public void buildPDU(BluetoothGatt gatt, byte[] value) {
        // Three bytes are needed to read the command and length bytes; shorter input is dropped
        // and fragBuff is left unchanged.
        if (value == null || value.length < 3) {
            Log.w(TAG, "BLE packet too short, dropped.");
            return;
        }
        StringBuilder stringBuilder =
                new StringBuilder(value.length);
        for (byte byteChar : value)
            stringBuilder.append(String.format("%02X ", byteChar));

        Log.i(TAG, String.format("BLE Received Packet [%d].", value.length));

        int cmd = value[1] & 0xFF;
        // The low six bits give the payload length (0 to 63); the switch below uses the top two
        // bits as the fragment type. The checksum and trailer bytes are not read here.
        int len = value[2] & 0x3F;
        // Drops a frame whose declared length runs past the received bytes, for example len 10 in
        // an 8-byte frame, which would otherwise make the arraycopy throw.
        if (len > value.length - 3) {
            Log.w(TAG, String.format("BLE packet length %d exceeds received size %d, dropped.", len, value.length));
            return;
        }
        byte[] data = new byte[len];

        if (len > 0) {
            System.arraycopy(value, 0x03, data, 0, len);
        }

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timestamp = sdf.format(date);
        Log.d(TAG, String.format("%sBLE buildPDU HexDump: \n %s", timestamp, GattUtils.byteArrayToHexString(value)));
        switch (value[2] & 0xC0) {
            case PKT_START:
                Log.i(TAG, "BLE PKT_START. ");
                // The announced total is read from value[4], the second payload byte, so a start
                // frame needs at least five bytes.
                if (value.length < 5) {
                    Log.w(TAG, "BLE PKT_START too short, dropped.");
                    fragBuff = null;
                    break;
                }
                //init byte buffer
                fragBuff = ByteBuffer.allocate((value[4] & 0xFF) + 2);
                // The buffer holds value[4] plus 2 bytes, matching the command and length bytes
                // that sendPDU puts in front of its own payload. A first chunk larger than that is
                // dropped instead of letting put throw BufferOverflowException.
                if (fragBuff.remaining() < data.length) {
                    Log.w(TAG, "BLE PKT_START exceeds announced size, dropped.");
                    fragBuff = null;
                    break;
                }
                fragBuff.put(data);
                break;
            case PKT_CONTINUOUS:
                Log.i(TAG, "BLE PKT_CONTINUOUS. ");
                // A continuation with no start in progress, or one that would overflow the
                // announced size, discards the whole partial message.
                if (fragBuff == null || fragBuff.remaining() < data.length) {
                    Log.w(TAG, "BLE PKT_CONTINUOUS without room in fragment buffer, dropped.");
                    fragBuff = null;
                    break;
                }
                fragBuff.put(data);
                break;
            case PKT_END:
                Log.i(TAG, "BLE PKT_END. ");
                if (fragBuff == null || fragBuff.remaining() < data.length) {
                    Log.w(TAG, "BLE PKT_END without room in fragment buffer, dropped.");
                    fragBuff = null;
                    break;
                }
                //add to buff
                fragBuff.put(data);
                //compact
                fragBuff.compact();
                // array() returns the whole backing array, so the callback receives capacity bytes
                // (value[4] + 2), not only the bytes written.
                data = fragBuff.array();
                // With the buffer cleared, a later continuation or end frame that has no new start
                // before it is dropped.
                fragBuff = null;

                //send to handler
                mCallback.onPacketCompleted(gatt, data);
                break;
            case PKT_UNFRAGMENT:
                // An empty unfragmented frame with command 0xE3 acknowledges the last outgoing
                // frame and releases the next queued one. Any other unfragmented frame is a
                // complete message by itself.
                if (cmd == 0xe3 && len == 0) {
                    Log.d(TAG, "BLE Device ACK Received. ");
                    //send to packet queue
                    popDevicePDUQueue(gatt);
                } else {
                    //send to handler
                    mCallback.onPacketCompleted(gatt, data);
                }
                break;
            default:
                break;
        }
    }

    public void sendPDU(byte[] data, int len, int cmd) {
        // Builds [cmd, len, data[0..len-1]], so data must hold at least len bytes, and len is cast
        // to a single byte. Nothing is written to the device here; frames only go into the queue.
        byte[] value = new byte[len + 2];

        value[0] = (byte) cmd;
        value[1] = (byte) len;
        Log.i(TAG, String.format("BLE sendPDU packet len:%d", len));
        System.arraycopy(data, 0, value, 2, len);
        sendPacket(value, len + 2);
    }

    private void sendPacket(byte[] data, int len) {
        // Ceiling division by 15. For example, 22 bytes gives one full chunk plus 7 (fragCount 2:
        // START(15), END(7)), and 32 bytes gives START(15), CONTINUOUS(15), END(2).
        int fragCount = len / MAX_FRAGMENT_SIZE;
        int lastSize = len % MAX_FRAGMENT_SIZE;
        if (lastSize != 0) {
            fragCount++;
        }
        Log.i(TAG, String.format("sendPacket: %s", GattUtils.byteArrayToHexString(data)));
        Log.i(TAG, String.format("BLE sendPacket fragCount: %d", fragCount));
        Log.i(TAG, String.format("BLE sendPacket lastFragSize: %d", lastSize));
        // Up to 15 bytes go out as one frame marked unfragmented, so sendPDU payloads of 13 bytes
        // or fewer are never fragmented.
        if (fragCount <= 1) {
            sendPacketWithBytes(data, len, PKT_UNFRAGMENT);
        } else {
            int prefix;
            int fragNum = 0;
            int currentFragSize;
            int offset = 0;
            while (len > 0) {
                if (len <= MAX_FRAGMENT_SIZE) {
                    currentFragSize = len;
                } else {
                    currentFragSize = MAX_FRAGMENT_SIZE;
                }
                byte[] currentFragValue = new byte[currentFragSize];
                if (currentFragSize > 0) {
                    System.arraycopy(data, offset, currentFragValue, 0, currentFragSize);
                }

                // The first chunk is marked START and the one numbered fragCount is marked END;
                // the chunks in between are CONTINUOUS.
                if (++fragNum == 1) {
                    prefix = PKT_START;
                    Log.i(TAG, String.format("BLE frag prefix: start"));
                } else if (fragNum == fragCount) {
                    prefix = PKT_END;
                    Log.i(TAG, String.format("BLE frag prefix: end"));
                } else {
                    prefix = PKT_CONTINUOUS;
                    Log.i(TAG, String.format("BLE frag prefix: con."));
                }

                sendPacketWithBytes(currentFragValue, currentFragSize, prefix);
                len -= currentFragSize;
                offset += currentFragSize;
            }
        }
    }

    private void sendPacketWithBytes(byte[] data, int len, int prefix) {
        // Frame layout: 0x55, 0xE3, the length plus the fragment prefix, the len data bytes, the
        // checksum, then 0x90. len is at most 15 here, so adding the prefix never disturbs its
        // bits.
        byte[] characteristicValue = new byte[len + 5];
        int checkSum = 0;
        characteristicValue[0] = (byte) 0x55;

        characteristicValue[1] = (byte) 0xE3;

        characteristicValue[2] = (byte) (len + prefix);

        characteristicValue[len + 4] = (byte) 0x90;

        for (int i = 0; i < len; i++) {
            checkSum += data[i];
            characteristicValue[3 + i] = data[i];
        }

        // The checksum is the low byte of 0xE3 plus the third byte plus the sum of the data bytes.
        // Adding signed bytes still gives the right value modulo 256; for example, a total of
        // 0x1F3 is stored as 0xF3.
        characteristicValue[len + 3] = (byte) ((characteristicValue[1] + characteristicValue[2] + checkSum
        ) & 0xFF);

        System.arraycopy(data, 0, characteristicValue, 0x03, len);

        Log.i(TAG, String.format("sendPacketWithBytes: %s", GattUtils.byteArrayToHexString(characteristicValue)));

        // Queued only; the frame is sent when popDevicePDUQueue takes it off.
        toDevicePDUQueue.add(characteristicValue);
    }

    public void popDevicePDUQueue(BluetoothGatt gatt) {
        Log.i(TAG, String.format("popDevicePDUQueue size: %d", toDevicePDUQueue.size()));
        if (toDevicePDUQueue.isEmpty()) {
            Log.i(TAG, "popDevicePDUQueue is Empty.");
        }

        // An empty queue makes this call do nothing, so an ACK with nothing pending has no effect.
        if (toDevicePDUQueue.size() == 0)
            return;
        // Peeks first, so a frame is removed only when it has bytes to pass to onPacketToSend.
        byte[] packet = toDevicePDUQueue.getFirst();
        if (packet.length > 0) {
            toDevicePDUQueue.removeFirst();
            //send to send thread
            mCallback.onPacketToSend(gatt, packet);
        } else {
            Log.d(TAG, "Null data in toDevicePDUQueue.");
        }
    }

    /**
     * Drops every pending frame; a reassembly in progress in fragBuff is not touched.
     */
    public void cleanDevicePDUQueue() {
        if (toDevicePDUQueue.size() == 0)
            return;
        toDevicePDUQueue.clear();
        Log.d(TAG, "cleanDevicePDUQueue called.");
    }

    /**
     * check whether or not to show the green power
     */
    public static boolean isGreenSystem(int deviceType) {
        // Returns true for the same type codes as hasGreenPower: 6, 7, 12, 13, 15, 16 and 18 to
        // 22.
        switch (deviceType) {
            case 6:
            case 7:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                return true;

            default:
                return false;
        }
    }

    /**
     * check whether or not to show the green power
     */
    public static boolean hasGreenPower(int deviceType) {
        switch (deviceType) {
            case 6:
            case 7:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                return true;

            default:
                return false;
        }
    }

    /**
     * check whether or not to show the mechanic power
     */
    public static boolean hasMechEnergy(int deviceType) {
        // Returns true for every type except 6, 12 and 13, including codes not listed anywhere
        // else.
        switch (deviceType) {
            case 6:
            case 12:
            case 13:
                return false;

            default:
                return true;
        }
    }

    /**
     * check whether or not to show the incline info
     */
    public static boolean hasIncline(int deviceType) {
        // True only for types 1, 6 and 15.
        switch (deviceType) {
            case 1:
            case 6:
            case 15:
                return true;

            default:
                return false;
        }
    }

    /**
     * check whether or not to show the Floors info
     */
    public static boolean hasFloors(int deviceType) {
        switch (deviceType) {
            case 22:
                return true;

            default:
                return false;
        }
    }

    /**
     * check whether or not to show the stroke info
     */
    public static boolean hasStroke(int deviceType) {
        // hasStroke, hasSPM and hasTime500M all accept exactly types 5 and 21.
        switch (deviceType) {
            case 5:
            case 21:
                return true;

            default:
                return false;
        }
    }

    /**
     * check whether or not to show the SPM info
     */
    public static boolean hasSPM(int deviceType) {
        switch (deviceType) {
            case 5:
            case 21:
                return true;

            default:
                return false;
        }
    }

    /**
     * check whether or not to show the TIME 500M info
     */
    public static boolean hasTime500M(int deviceType) {
        switch (deviceType) {
            case 5:
            case 21:
                return true;

            default:
                return false;
        }
    }

    /**
     * onPacketCompleted receives either one unfragmented payload or a reassembled buffer.
     * onPacketToSend receives one complete framed packet per popDevicePDUQueue call that finds a
     * frame.
     */
    public interface SAPacketCallback {
        public void onPacketCompleted(BluetoothGatt gatt, byte[] data);

        public void onPacketToSend(BluetoothGatt gatt, byte[] data);
    }
}
