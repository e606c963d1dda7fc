/*
 * Stand-in for com.bluetooth.GattLib.GattUtils, a byte-conversion helper of an outside BLE library
 * that no registry serves. Only the members the app calls, written from their callers.
 */
package com.bluetooth.GattLib;

import java.nio.charset.StandardCharsets;

public class GattUtils {

    /**
     * Two unsigned bytes as one value, the first argument the low byte: callers of a big-endian
     * field pass (data[i + 1], data[i]).
     */
    public static int unsignedBytesToInt(byte b0, byte b1) {
        return (b0 & 0xFF) + ((b1 & 0xFF) << 8);
    }

    /**
     * Upper-case hex pairs separated by spaces, e.g. "55 11 01 00 12 90".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * "55110100" -> {0x55, 0x11, 0x01, 0x00}; either case, no separators.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return bytes;
    }

    public static byte[] ASCIIStringToByteArray(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static String byteArrayToASCIIString(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.US_ASCII);
    }

    /**
     * Checksum of a frame 0x55 OP LEN payload CHK 0x90 of the given length: the low byte of the
     * sum of OP, LEN and the payload (bytes 1 to length - 3).
     */
    public static int ByteArrayToChkSum(byte[] frame, int length) {
        int sum = 0;
        for (int i = 1; i < length - 2; i++)
            sum += frame[i] & 0xFF;
        return sum & 0xFF;
    }
}
