/*
 * Gathers the user's profile from SAWellManager in parseProfile and encodes it in getBytes as a
 * variable-length packet. Byte 0 holds the unit, followed by a fixed 15-byte payload (big-endian
 * 16-bit height, weight, age and year, one byte each for month and day, 16-bit gender and stride,
 * a name-length byte) and then the "first;last" name bytes. parseProfile, or a direct assignment
 * to userName, must come before getBytes, which reads userName.length; length() needs getBytes
 * first, because that is where the packet is built.
 */
package com.brinenia.api.machineData;

import com.brinenia.api.SAWellManager;

import java.util.Formatter;

public class SAUserProfile{

    public static final int PAYLOAD_LEN = 15;

    private byte[] packet;
    private int offset = 1;

    public int unit;
    public int height;
    public int weight;
    public int age;
    public int year;
    public int month;
    public int day;
    public int gender;
    public int stride;
    public byte[] userName;

    public SAUserProfile() {

    }

    public byte[] getBytes() {

        // A new array is built on each call: 16 bytes plus the name, e.g. the name "a;b" gives 19
        // bytes.
        packet = new byte[offset + PAYLOAD_LEN + userName.length];

        packet[0] = (byte)(unit & 0xff);
        packet[offset + 0] = (byte)((height >> 8) & 0xff);
        packet[offset + 1] = (byte)(height & 0xff);
        packet[offset + 2] = (byte)((weight >> 8) & 0xff);
        packet[offset + 3] = (byte)(weight & 0xff);
        packet[offset + 4] = (byte)((age >> 8) & 0xff);
        packet[offset + 5] = (byte)(age & 0xff);
        packet[offset + 6] = (byte)((year >> 8) & 0xff);
        packet[offset + 7] = (byte)(year & 0xff);
        packet[offset + 8] = (byte)(month & 0xff);
        packet[offset + 9] = (byte)(day & 0xff);
        packet[offset + 10] = (byte)((gender >> 8) & 0xff);
        packet[offset + 11] = (byte)(gender & 0xff);
        packet[offset + 12] = (byte)((stride >> 8) & 0xff);
        packet[offset + 13] = (byte)(stride & 0xff);
        // Only the low 8 bits of the length are stored, but the whole name is copied after it.
        packet[offset + 14] = (byte)(userName.length & 0xff);
        System.arraycopy(userName, 0, packet, (offset + 15), (userName.length));

        return packet;
    }

    public void parseProfile() {
        unit = SAWellManager.getInstance().getUnit();
        height = SAWellManager.getInstance().getHeightForWorkout();
        weight = SAWellManager.getInstance().getWeightForWorkout();
        age = SAWellManager.getInstance().getAge();
        String birthday = SAWellManager.getInstance().getBirthday();
        int intBirthday = parseBirthToInt(birthday);
        // With dashes removed, the digits are read as year, then two month digits, then two day
        // digits.
        year = intBirthday / 10000;
        month = (intBirthday % 10000) / 100;
        day = (intBirthday % 100);
        gender = SAWellManager.getInstance().getGender();
        stride = 0;

        StringBuilder sbName = new StringBuilder();
        String fname = SAWellManager.getInstance().getFirstName();
        String lname = SAWellManager.getInstance().getLastName();
        Formatter f = new Formatter(sbName);
        // A null first or last name is formatted as the text "null".
        f.format("%s;%s", fname, lname);

        // Encoded with the platform default charset.
        userName = sbName.toString().getBytes();
    }

    public static int parseBirthToInt(String birthday) {
        String bir = birthday.replaceAll("-", "");
        // Throws NumberFormatException if anything besides digits remains, and a null birthday
        // throws before parsing.
        return Integer.parseInt(bir);
    }

    public int length() {
        // packet is null until getBytes has run once.
        return packet.length;
    }
}
