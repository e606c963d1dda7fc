package com.brinenia.api.machineWifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This device's address on the current Wi-Fi network.
 */
public class NetUtils {

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * WifiInfo holds the IPv4 address as an int, lowest byte first.
     */
    public static InetAddress getIPAddress(Context context) {
        int ip = getWifiInfo(context).getIpAddress();
        byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dotted form, e.g. "192.168.1.20".
     */
    public static String getIPAddressString(Context context) {
        return getIPAddress(context).getHostAddress();
    }

    /**
     * "xx:xx:xx:xx:xx:xx"; recent Android versions give 02:00:00:00:00:00 to apps.
     */
    public static String getMacAddress(Context context) {
        return getWifiInfo(context).getMacAddress();
    }
}
