/*
 * Builds and parses the byte frames exchanged with a machine over Wi-Fi. A frame is a 0x55 start
 * byte, an opcode, a length byte, the payload, a checksum byte and a 0x90 end byte. The static
 * builders lay out the different payload shapes and fill the checksum slot with
 * GattUtils.ByteArrayToChkSum over the whole buffer, and IsValidPKT checks the same framing on
 * receipt. The UDP discovery helpers pack or read a MAC, a big-endian port and an ASCII IP address
 * to or from SocketInfo. BuildPDU_NEWCMD also pulls the login account, password and global user
 * profile and bundles them into one frame.
 */
package com.brinenia.api.machineWifi;

import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.api.machineData.SAUserProfile;
import com.brinenia.protocol.BrineNia;
import com.brinenia.protocol.model.MacAddress;
import com.brinenia.protocol.model.SocketInfo;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class WifiPacket implements BrineNia
{
    public static final int DEFAULT_INTERVAL = 5;

    ByteBuffer fragBuff;

    private static final String TAG = WifiPacket.class.getSimpleName();

    private LinkedList<byte[]> toDevicePDUQueue = new LinkedList<>();

    public WifiPacket() {
    }


    /**
     * A frame is the payload length plus 5 bytes, so the checksum sits at 3+len and the end marker
     * at 4+len. With len 2, a valid frame is 7 bytes, with the checksum at index 5 and 0x90 at
     * index 6. A length byte claiming more data than the array holds throws inside the try and
     * yields false.
     */
    public static boolean IsValidPKT( byte[] data )
    {
        if( data.length < 5 )
            return false;

        int payload_length = data[2] & 0xFF;
        try
        {
            //if not BrineNia packet
            if( ( data[0] & 0xFF ) != 0x55 || ( data[4 + payload_length] & 0xFF ) != 0x90 )
                return false;

            //checksum
            int checksum = GattUtils.ByteArrayToChkSum(data, 5 + payload_length);
            if((data[3 + payload_length] & 0xFF) == checksum)
                return true;

            return false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static int GetOPCode(byte[] data)
    {
        return data[1] & 0xFF;
    }

    public static int GetPayloadLen(byte[] data) {
        return data[2] & 0xFF;
    }

    public static int GetCMDCode(byte[] data) {
        return data[3] & 0xFF;
    }

    /**
     * parse UDP broadcast packet
     */
    public static SocketInfo ParseUdpBcast(byte[] data) {
        // GetOPCode reads index 1 outside any try, so an array shorter than 2 bytes throws instead
        // of returning null. Opcodes other than 0x10 and 0x21 give null.
        int OP = GetOPCode(data);
        Log.i("ParseUdpBcast OP:", String.valueOf(OP));

        switch (OP) {
            case 0x10:
                Log.i("parseUdpMACPortIP:", "parseUdpMACPortIP");
                return parseUdpMACPortIP(data);
            case 0x21:
                Log.i("parseUdpPortIP:", "parseUdpPortIP");
                return parseUdpPortIP(data);
        }
        return null;
    }


    /**
     * parse UDP broadcast packet
     */
    public static SocketInfo parseUdpMACPortIP(byte[] data) {
        SocketInfo si = new SocketInfo();
        byte[] mac = new byte[6];
        int OP = data[1] & 0xFF;
        int payloadCMD = data[3] & 0xFF;
        int payloadLen = data[4] & 0xFF;

        try {

            Log.i("bcastType", String.valueOf(payloadCMD));
            // Byte 3 equal to 1 gives null, and the check below also needs byte 4 to be zero, so
            // only opcode 0x10 frames meeting both conditions reach the MAC, port and IP reads.
            if(payloadCMD == 1){
               return null;
            }

            Log.i("op", String.valueOf(OP));
            //if not SA broadcast
            if (OP != 0x10 || payloadLen != 0)
                return null;

            si.role = 0;
            System.arraycopy(data, 5, mac, 0, 6);
            si.MAC = MacAddress.parse(mac);
            si.port = ((data[11] & 0xFF) << 8) + (data[12] & 0xFF);
            // The IP text length is the payload length minus 10, for bytes 3 and 4, the 6-byte MAC
            // and the 2-byte port. A 21-byte payload reads 11 characters from index 13.
            // Out-of-range indexes or text InetAddress rejects are caught and return null.
            si.ip = InetAddress.getByName(GattUtils.byteArrayToASCIIString(data, 13, GetPayloadLen(data) - 10));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return si;
    }

    /**
     * parse UDP broadcast packet
     */
    public static SocketInfo parseUdpPortIP(byte[] data) {
        SocketInfo si = new SocketInfo();
        int OP = data[1] & 0xFF;
        int payloadCMD = data[3] & 0xFF;
        Log.d("data.length:", String.valueOf(data.length));

        // A 5-byte frame is header-only and carries no port or address, so it is turned away
        // before any field is read.
        if (data.length == 5) {
            return null;
        }

        try {
            Log.d("roleType:", String.valueOf(payloadCMD));
            //if not SA broadcast
            if (OP != 0x21 || payloadCMD != 1)
                return null;

            si.role = 1;
            si.port = ((data[4] & 0xFF) << 8) + (data[5] & 0xFF);
            // The address text follows the command byte and the 2-byte port, so its length is the
            // payload length minus 3.
            si.ip = InetAddress.getByName(GattUtils.byteArrayToASCIIString(data, 6, GetPayloadLen(data) - 3));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return si;
    }

    /**
     * build UDP response packet
     */
    public static byte[] BuildUdpResp(SocketInfo console, MacAddress mac) {
        return buildUdpBcastPkt(console, mac, 0x10, 1);
    }

    /**
     * build UDP request packet
     */
    public static byte[] BuildUdpReq(SocketInfo console, MacAddress mac) {
        return buildUdpBcastPkt(console, mac, 0x21, 0);
    }

    /**
     * build UDP broadcast packet
     */
    private static byte[] buildUdpBcastPkt(SocketInfo console, MacAddress mac, int cmd, int bcast_type) {
        SocketInfo server = new SocketInfo();
        int vld_pktlen = console.ip.getHostAddress().length() + 5 + 4 + 6;// add 6 for MAC
        byte[] pkt = new byte[vld_pktlen];
        byte[] sip = GattUtils.ASCIIStringToByteArray(console.ip.getHostAddress());

        pkt[0] = (byte) 0x55;
        pkt[1] = (byte) cmd;
        pkt[2] = (byte) (vld_pktlen - 5);
        pkt[3] = (byte) bcast_type;
        pkt[4] = (byte) 2;// fixed
        System.arraycopy(mac.toBytes(), 0, pkt, 5, 6);
        // The port is written high byte first, matching how both parsers rebuild it with a shift
        // of 8.
        pkt[11] = (byte) (console.port >> 8);
        pkt[12] = (byte) (console.port & 0xFF);
        System.arraycopy(sip, 0, pkt, 13, sip.length);
        // The checksum is taken only after every byte except the trailer is in place, and over the
        // full buffer length.
        pkt[vld_pktlen - 2] = (byte) GattUtils.ByteArrayToChkSum(pkt, vld_pktlen);
        pkt[vld_pktlen - 1] = (byte) 0x90;
        return pkt;
    }

    /**
     * 0x55 OP DLEN CHKS 0x90
     */
    public static byte[] BuildPDU(int OP) {
        int vld_pktlen = 5;
        byte[] pkt = new byte[vld_pktlen];
        pkt[0] = (byte) 0x55;
        pkt[1] = (byte) OP;
        pkt[2] = (byte) 0;
        // With no payload the checksum slot falls at index 3, right after the zero length byte.
        pkt[3] = (byte) GattUtils.ByteArrayToChkSum(pkt, vld_pktlen);
        pkt[vld_pktlen - 1] = (byte) 0x90;
        return pkt;
    }

    /**
     * 0x55 OP DLEN DATA CHKS 0x90
     */
    public static byte[] BuildPDU(int OP, byte data) {
        int vld_pktlen = 6;
        byte[] pkt = new byte[vld_pktlen];
        pkt[0] = (byte) 0x55;
        pkt[1] = (byte) OP;
        pkt[2] = (byte) 1;
        pkt[3] = (byte) data;
        // The single data byte at index 3 pushes the checksum to index 4 and the trailer to 5.
        pkt[4] = (byte) GattUtils.ByteArrayToChkSum(pkt, vld_pktlen);
        pkt[vld_pktlen - 1] = (byte) 0x90;
        return pkt;
    }

    /**
     * 0x55 OP DLEN DATA CHKS 0x90
     */
    public static byte[] BuildPDU(int OP, byte[] data) {
        int vld_pktlen = data.length + 5;
        byte[] pkt = new byte[vld_pktlen];
        pkt[0] = (byte) 0x55;
        pkt[1] = (byte) OP;
        pkt[2] = (byte) data.length;
        System.arraycopy(data, 0, pkt, 3, data.length);
        pkt[vld_pktlen - 2] = (byte) GattUtils.ByteArrayToChkSum(pkt, vld_pktlen);
        pkt[vld_pktlen - 1] = (byte) 0x90;
        return pkt;
    }


    //build pdu send to console programingly
    public static byte[] BuildPDU(byte[] data, int cmd) {
        return BuildPDU(0xE3, data, cmd);
    }

    /**
     * 0x55 OP PLEN CMD DLEN DATA CHKS 0x90
     */
    public static byte[] BuildPDU(int OP, byte[] data, int cmd) {

        int vld_pktlen = data.length + 7;
        byte[] pkt = new byte[vld_pktlen];
        pkt[0] = (byte) 0x55;
        pkt[1] = (byte) OP;
        // PLEN counts the cmd and DLEN bytes plus the data. Three data bytes give a 10-byte frame:
        // PLEN 5, cmd at 3, DLEN at 4, data at 5..7, checksum at 8. Length bytes keep only the low
        // 8 bits, so data over 253 bytes cannot be described exactly.
        pkt[2] = (byte) (data.length + 2);
        pkt[3] = (byte) cmd;
        pkt[4] = (byte) data.length;
        System.arraycopy(data, 0, pkt, 5, data.length);
        pkt[vld_pktlen - 2] = (byte) GattUtils.ByteArrayToChkSum(pkt, vld_pktlen);
        pkt[vld_pktlen - 1] = (byte) 0x90;
        return pkt;
    }

    /**
     * OP DLEN DATA
     */
    public static byte[] BuildPDU_NOHEADCHECKSUM(int OP, byte[] data) {
        // These sub-blocks have no start byte, checksum or trailer. They are meant to sit inside a
        // framed packet, as BuildPDU_NEWCMD nests them.
        int vld_pktlen = data.length + 2;
        byte[] pkt = new byte[vld_pktlen];
        pkt[0] = (byte) OP;
        pkt[1] = (byte) data.length;
        System.arraycopy(data, 0, pkt, 2, data.length);
        return pkt;
    }

    /**
     * OP PLEN CMD DLEN DATA
     */
    public static byte[] BuildPDU_NOHEADCHECKSUM(int OP, byte[] data, int cmd) {

        int vld_pktlen = data.length + 4;
        byte[] pkt = new byte[vld_pktlen];
        pkt[0] = (byte) OP;
        pkt[1] = (byte) (data.length + 2);
        pkt[2] = (byte) cmd;
        pkt[3] = (byte) data.length;
        System.arraycopy(data, 0, pkt, 4, data.length);
        return pkt;
    }

    public static byte[] BuildPDU_NEWCMD(int OP, byte[] data) {
        // Four sub-blocks go in a fixed order: the 0x24 data block, then the account (cmd 0x35),
        // the password (cmd 0x36) and the profile (cmd 0x20).
        byte[] payload = BuildPDU_NOHEADCHECKSUM(0x24, data);
        byte[] account = BuildPDU_NOHEADCHECKSUM(0xE3, SAWellLoginHandler.getInstance().getAccount().getBytes(), 0x35);
        byte[] password = BuildPDU_NOHEADCHECKSUM(0xE3, SAWellLoginHandler.getInstance().getPassword().getBytes(), 0x36);
        SAUserProfile upf = SAGlobal.getInstance().getUserProfile();
        // parseProfile runs and the profile is stored back in SAGlobal before getBytes reads it
        // from there, so the serialized bytes come from the profile as it stands after that call.
        upf.parseProfile();
        SAGlobal.getInstance().setUserProfile(upf);

        byte[] tempByte = SAGlobal.getInstance().getUserProfile().getBytes();
        byte[] profile = BuildPDU_NOHEADCHECKSUM(0xE3, tempByte, 0x20);
        int payloadLen = payload.length + account.length + password.length + profile.length;

        // The outer frame wraps the joined sub-blocks with 0x55, opcode 0x70, a length byte, the
        // checksum and 0x90. The length byte keeps only the low 8 bits of the sub-blocks' total.
        byte[] pkt = new byte[payloadLen + 5];
        pkt[0] = (byte) 0x55;
        pkt[1] = (byte) 0x70;
        pkt[2] = (byte) payloadLen;
        System.arraycopy(payload, 0, pkt, 3, payload.length);
        // The offset starts after the 3 header bytes, and each block begins where the previous one
        // ended.
        int offset = payload.length + 3;
        System.arraycopy(account, 0, pkt, offset, account.length);
        offset += account.length;
        System.arraycopy(password, 0, pkt, offset, password.length);
        System.arraycopy(profile, 0, pkt, offset + password.length, profile.length);
        pkt[pkt.length - 2] = (byte) GattUtils.ByteArrayToChkSum(pkt, pkt.length);
        pkt[pkt.length - 1] = (byte) 0x90;

        return pkt;
    }

    /**
     * Returns true only for model codes 13, 15 and 19. Code 15 is also accepted by isHasIncline.
     */
    public static boolean isGreenSystem(int model) {
        return model == 13
                || model == 15
                || model == 19;
    }

    /**
     * Only model codes 1 and 15 return true; every other code returns false.
     */
    public static boolean isHasIncline(int model) {
        return model == 1
                || model == 15;
    }
}
