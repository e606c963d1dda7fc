/*
 * Runs local-network discovery for a scanned QR code. start() fills this device's socket info,
 * starts a UDPClient, and launches a thread that broadcasts discovery requests at a fixed interval
 * until its round limit runs out or the client stops. Incoming datagrams reach the manager through
 * a callback on the client's receive threads: invalid packets are dropped, and valid ones are
 * queued and processed one at a time behind a busy flag. Processing keeps two opcodes, parses the
 * sender's socket info, answers machines with a response broadcast, and reports each outcome as a
 * broadcast Intent: a machine or SG found with its IP, or a cloud fallback.
 */
package com.brinenia.api.machineWifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.machineWifi.config.Constants;
import com.brinenia.protocol.BrineNia;
import com.brinenia.protocol.model.MacAddress;
import com.brinenia.protocol.model.SocketInfo;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class UDPManager implements Runnable, Constants, BrineNia
{
    private static final String TAG = UDPManager.class.getSimpleName();
    private Context context = null;

    /**
     * The scanned QR code string, parsed as a MAC address each time a request or response packet
     * is built.
     */
    private String qrcodeAddr = null;
    private SocketInfo localSocketInfo = new SocketInfo();
    private SocketInfo remoteSocketInfo = new SocketInfo();
    UDPClient udpClient = null;
    DiscoverSG discoverSGThread;

    ByteBuffer fragBuff;

    private boolean mSGExist = false;
    /**
     * mSGTimeout is the number of discovery rounds; mBcastInterval is the seconds slept after each
     * request.
     */
    private int mSGTimeout = 300;
    private int mBcastInterval = 5;
    private int mConnState = 0;
    /**
     * True while process() runs; a callback that arrives during that time only queues its packet.
     */
    private boolean mIsProcessBusy = false;

    /**
     * Counts accepted packets that failed to parse while on a BrineNia_ network; only reset()
     * clears it, and start() calls reset().
     */
    private int nullSocketInfoCount = 0;
    private boolean isCloudSGEnabled = true;

    private LinkedList<byte[]> mUDPQueue = new LinkedList<byte[]>();

    public UDPManager(Context c)
    {
        this.context = c;
        nullSocketInfoCount = 0;
    }

    /**
     * On API 23 and later the transports are checked in the order Wi-Fi, cellular, VPN, so a VPN
     * carried over Wi-Fi reports 2. Older versions use the NetworkInfo type. A missing
     * ConnectivityManager or no active network gives 0.
     */
    public int getConnectionType() {

        int result = 0; // Returns connection type. 0: none; 1: mobile data; 2: wifi; 3: vpn

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());

                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        result = 2;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        result = 1;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        result = 3;
                    } else {
                        result = 0;
                    }
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }

        } else {
            NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
            if(activeNetwork != null)
            {
                if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    result = 2;
                }
                else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    result = 1;
                }
                else if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    result = 3;
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }
        }

        return result;
    }

    public void reset()
    {
        nullSocketInfoCount = 0;
    }

    public void start(String qrcode)
    {
        // Clears the failed-parse counter, so each start gets a fresh five attempts.
        reset();

        this.qrcodeAddr = qrcode;

        // BuildUdpReq and BuildUdpResp put this info into every outgoing packet, so it must be
        // filled before the discovery thread sends its first request.
        localSocketInfo.port = SERVER_PORT;
        localSocketInfo.ip = NetUtils.getIPAddress(context);
        localSocketInfo.role = 2;
        localSocketInfo.MAC = MacAddress.parse(NetUtils.getMacAddress(context));

        // A new client is made on each start, and the callback is registered before the client
        // starts so no early datagram goes only to its logging default.
        udpClient = new UDPClient(context);
        udpClient.setUDPClientCallback(mUDPClientCallback);
        udpClient.start();

        discoverSGThread = new DiscoverSG();
        discoverSGThread.start();
    }

    public void stop()
    {
        stopThread();
        // Requires start() to have created udpClient; the client is stopped only while its loops
        // are still flagged as running.
        if(udpClient.isRunning.get())
                udpClient.stop();
    }

    private void stopThread()
    {
        if (discoverSGThread!=null) discoverSGThread.interrupt();
        discoverSGThread = null;
    }

    private void process(byte[] data, int len)
    {
        Log.i(TAG, "process");
        // The flag stays set for the whole call, so packets that arrive in the meantime are queued
        // instead of being processed at once.
        lockRecvProcess();
        if(isCloudSGEnabled)
            processMachSG(data, len);
        else
            processMachSGNoCloudMode(data, len);
        releaseRecvProcess();
    }

    private void processMachSGNoCloudMode(byte[] data, int len) {
        int opcode = WifiPacket.GetOPCode(data);
        Log.i("opcode: ", "processMachSGNoCloudMode: " + String.valueOf(opcode));


        if(opcode != 16 && opcode != 33)
            return;//not udp broadcast

        // In this mode a packet that fails to parse is dropped without being counted.
        SocketInfo sockInfo = WifiPacket.ParseUdpBcast(data);
        if(sockInfo == null)
            return;

        remoteSocketInfo = sockInfo;

        Intent intent;
        //process packets
        if(remoteSocketInfo.role == 0)
        {//if this is machine
            // A machine is answered with a response broadcast before the Intent announcing it goes
            // out.
            sendBcastResp();//response machine
            intent = new Intent("com.brinenia.wifi.ACTION_UDP_MACH_DISCOVERED");
        }
        else if(remoteSocketInfo.role == 1)
        {//if this is SG
            intent = new Intent("com.brinenia.wifi.ACTION_UDP_SG_DISCOVERED");
        }
        else
        {
            return;
        }

        // Both accepted roles reach this line, so either Intent carries the sender's IP.
        intent.putExtra("com.brinenia.wifi.EXTRA_WIFI_IP", remoteSocketInfo.ip.getHostAddress());
        context.sendBroadcast(intent);
    }


    private void processMachSG(byte[] data, int len)
    {
        int opcode = WifiPacket.GetOPCode(data);
        Log.i("opcode: ", "processMachSG: " + String.valueOf(opcode));

        // Packets with any opcode other than these two leave without an Intent and without
        // touching the failed-parse counter.
        if(opcode != 16 && opcode != 33)
            return;

        Log.i("opcode: ", "processMachSG 2");


        SocketInfo sockInfo = WifiPacket.ParseUdpBcast(data);

        // getSSID usually returns the name in quotes, which the contains check still matches.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        boolean containSGSSID = ssid.contains("BrineNia_");

        
        // Off a "BrineNia_" network, every accepted packet yields the cloud Intent, whether or
        // not it parsed.
        if(!containSGSSID)
        {
            // Off a BrineNia_ network the counter is never touched.
            Log.i(TAG, "mySSID not contain SGSSID, broadcast ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD ");
            Intent intent = new Intent("com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD");
            context.sendBroadcast(intent);
        }
        else
        {
            if(sockInfo == null)
            {
                Log.i("socket 1: ", "close?" + String.valueOf(udpClient.isSock1Close()));
                Log.i("socket 2: ", "close?" + String.valueOf(udpClient.isSock2Close()));
                // Example: the first four packets that fail to parse only return; the fifth drops
                // through to the branch below and sends a fallback Intent.
                nullSocketInfoCount++;
                Log.i("sockInfo: ", "sockInfo is null");
                Log.i("nullSocketInfoCount: ", String.valueOf(nullSocketInfoCount));

                if(nullSocketInfoCount < 5)
                {
                    return;
                }
            }

            // The count is never lowered here, so once it reaches five every later packet, even
            // one that parses, takes this branch until reset() runs.
            if(nullSocketInfoCount >= 5)
            {
                //retry 5 times
                Log.i("hasResponse", String.valueOf(udpClient.hasResponse()));


                // The client's flag separates a network where something answered from one where
                // nothing but our own echoes was heard.
                if(udpClient.hasResponse())
                {
                    Log.i(TAG, "retry 3 times, broadcast ACTION_UDP_NOTHING_DISCOVERED_BUT_HAS_RESPONSE ");
                    Intent intent = new Intent("com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_BUT_HAS_RESPONSE");
                    context.sendBroadcast(intent);
                }
                else
                {
                    Log.i(TAG, "retry 3 times, broadcast ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD ");
                    Intent intent = new Intent("com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD");
                    context.sendBroadcast(intent);
                }

            }
            else
            {

                remoteSocketInfo = sockInfo;

                //process packets
                if(remoteSocketInfo.role == 0)
                {//if this is machine

                    Log.i(TAG, "ACTION_UDP_MACH_DISCOVERED");

                    sendBcastResp();//response machine
                    Intent intent = new Intent("com.brinenia.wifi.ACTION_UDP_MACH_DISCOVERED");
                    intent.putExtra("com.brinenia.wifi.EXTRA_WIFI_IP", remoteSocketInfo.ip.getHostAddress());
                    context.sendBroadcast(intent);


                }
                else if(remoteSocketInfo.role == 1)
                {//if this is SG

                    Log.i(TAG, "ACTION_UDP_SG_DISCOVERED");
                    Intent intent = new Intent("com.brinenia.wifi.ACTION_UDP_SG_DISCOVERED");

                    intent.putExtra("com.brinenia.wifi.EXTRA_WIFI_IP", remoteSocketInfo.ip.getHostAddress());
                    context.sendBroadcast(intent);
                }
                else
                {
                    // A packet with any other role ends processing without an Intent, though
                    // remoteSocketInfo has already been replaced.
                    return;
                }
            }
        }




    }

    // Periodically broadcasts UDP discovery requests while the client is running
    private class DiscoverSG extends Thread
    {
        /**
         * Read from mSGTimeout when the thread object is built, so later changes to the field do
         * not affect a thread already created.
         */
        private int timeoutElapsed = mSGTimeout;

        @Override
        public void run()
        {
            int socketType = getConnectionType();
            try
            {
                // On mobile data (type 1) only one round runs instead of mSGTimeout rounds.
                if(socketType == 1)
                    timeoutElapsed = 1;

                // While no SG is known, each round sends one request and sleeps 5 s, so 300 rounds
                // last about 25 minutes. The loop also ends when the client stops, or when
                // stopThread's interrupt breaks the sleep.
                while(timeoutElapsed > 0 && udpClient.isRunning.get())
                {
                    if(!isSGExist())
                    {
                        sendBcastReq();
                        Thread.sleep(mBcastInterval * 1000);
                    }
                    timeoutElapsed--;
                }
            }
            catch(InterruptedException e)
            {
                Log.i(TAG, "UDP Server Thread was inturrupted");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }

    private void sendBcastReq()
    {
        try
        {
            // Failures while building the packet, such as a QR string that does not parse, are
            // logged and the round continues.
            byte[] packet = WifiPacket.BuildUdpReq(localSocketInfo, MacAddress.parse(getQRCodeScanned()));
            udpClient.doSend(packet, packet.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void sendBcastResp()
    {
        byte[] packet = WifiPacket.BuildUdpResp(localSocketInfo, MacAddress.parse(getQRCodeScanned()));
        udpClient.doSend(packet, packet.length);
    }

    private boolean isSGExist()
    {
        return mSGExist;
    }

    private String getQRCodeScanned()
    {
        return qrcodeAddr;
    }

    private void pushUDPQueue(byte[] data)
    {
        mUDPQueue.add(data);
    }

    /**
     * Returns the oldest queued packet, or null when the queue is empty. A zero-length head also
     * yields null and stays in the queue.
     */
    public byte[] popUDPQueue()
    {
        byte[] data = null;

        if(mUDPQueue.isEmpty())
        {
            Log.i(TAG, "popUDPQueue is Empty.");
        }

        if(mUDPQueue.size() == 0)
        {
            return data;
        }
        data = mUDPQueue.getFirst();
        if (data.length > 0) {
            mUDPQueue.removeFirst();
        } else {
            Log.d(TAG, "Null data in mUDPQueue.");
            return null;
        }

        return data;
    }

    public void cleanUDPQueue()
    {
        if(mUDPQueue.size() == 0)
        {
            return;
        }

        mUDPQueue.clear();
        Log.d(TAG, "Clean mUDPQueue called.");
    }

    private void lockRecvProcess()
    {
        mIsProcessBusy = true;
    }

    private void releaseRecvProcess()
    {
        mIsProcessBusy = false;
    }

    private boolean IsProcessBusy()
    {
        return mIsProcessBusy;
    }

    /**
     * Runs on whichever UDPClient receive thread took the datagram, either the broadcast loop or
     * the unicast loop.
     */
    private final UDPClient.UDPClientCallback mUDPClientCallback = new UDPClient.UDPClientCallback() {

        @Override
        public void onPacketReceived(byte[] data, int len)
        {
            // Packets that fail IsValidPKT are logged in hex and never queued.
            if (!WifiPacket.IsValidPKT(data)) {
                Log.i(TAG, "Discard Error PKT: " + GattUtils.byteArrayToHexString(data));
                return;
            }

            Log.i(TAG, String.format("Wifi Callbacks onPacketReceived successful. "));

            pushUDPQueue(data);

            // When idle, this pops the oldest queued packet, which may not be the one just
            // received; the queue is worked off one packet per callback.
            if (IsProcessBusy() == false) {
                data = popUDPQueue();
                if (data != null) {
                    process(data, len);
                }
            }

        }
    };

    /**
     * Empty; all the work runs on the UDPClient receive threads and the DiscoverSG thread.
     */
    @Override
    public void run()
    {

    }
}
