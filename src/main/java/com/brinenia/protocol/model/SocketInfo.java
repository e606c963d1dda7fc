/*
 * Describes one network peer: its role, IP address, MAC address, port, and an access mode flag
 * that can be switched between cloud and general access. The role starts as ROLE_UNKNOWN, and the
 * IP and MAC defaults are set at construction.
 */
package com.brinenia.protocol.model;

import com.brinenia.protocol.BrineNia;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SocketInfo {
    public static int CLOUD_ACCESS_MODE = 1;
	public static int GENERAL_ACCESS_MODE = 0;
    /**
     * New instances start in cloud access mode, and isCloudAccessMode compares against the shared
     * static value.
     */
    private int mode = CLOUD_ACCESS_MODE;

    public int role = BrineNia.ROLE_UNKNOWN;
    public InetAddress ip;
    public MacAddress MAC = MacAddress.parse("00:00:00:00:00:00");
    public int port;

    public SocketInfo() {
        try {
            ip = InetAddress.getByName("0.0.0.0");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void setCloudAccessMode() {
        mode = CLOUD_ACCESS_MODE;
    }

    public void setGeneralAccessMode(){mode = GENERAL_ACCESS_MODE; };

    public boolean isCloudAccessMode() {
        return mode == CLOUD_ACCESS_MODE;
    }

    public void SetRole(int iRole) {
    	role = iRole;
    }
    
    public int GetRole() {
    	return role;
    }
    
    /**
     * If the name cannot be resolved, the exception is only printed and ip keeps its previous
     * value.
     */
    public void SetIP(String ip_path) {
        try {
            ip = InetAddress.getByName(ip_path);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
    
    public InetAddress GetIP() {
    	return ip;
    }

    public void SetMAC(String mac_path) {
        MAC = MacAddress.parse(mac_path);
    }
    
    public MacAddress GetMAC() {
        return MAC;
    }
}
