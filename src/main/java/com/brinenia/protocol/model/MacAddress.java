package com.brinenia.protocol.model;

/**
 * Six-byte hardware address. Text is six hex pairs, either case, separated by ':' or '-' or not
 * at all ("AA:BB:CC:DD:EE:FF", "AABBCCDDEEFF").
 */
public class MacAddress {

    private final byte[] address = new byte[6];

    private MacAddress(byte[] bytes) {
        System.arraycopy(bytes, 0, address, 0, 6);
    }

    /**
     * Throws IllegalArgumentException for text that is not six hex pairs.
     */
    public static MacAddress parse(String text) {
        String hex = text.replaceAll("[:-]", "");
        if (!hex.matches("[0-9A-Fa-f]{12}"))
            throw new IllegalArgumentException("Not a MAC address: " + text);

        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return new MacAddress(bytes);
    }

    /**
     * Throws IllegalArgumentException unless exactly six bytes are given.
     */
    public static MacAddress parse(byte[] bytes) {
        if (bytes.length != 6)
            throw new IllegalArgumentException("A MAC address has 6 bytes, not " + bytes.length);
        return new MacAddress(bytes);
    }

    /**
     * Returns a copy, in transmission order.
     */
    public byte[] toBytes() {
        return address.clone();
    }
}
