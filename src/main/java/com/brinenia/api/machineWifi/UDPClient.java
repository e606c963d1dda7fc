/*
 * Sends UDP datagrams from one socket that is never bound to a set address, and listens on two
 * sockets bound to the same server port: one on the broadcast address and one on this device's IP.
 * Each listener is drained by its own thread. start() must run before any send, because it creates
 * the sockets and the broadcast address that doSend falls back to. Both receive loops copy each
 * datagram into a fresh array, pass it to the registered callback on their own thread, and can set
 * a shared response flag read through hasResponse(). The broadcast loop sets that flag only when
 * the datagram differs from the last payload sent, so hearing its own broadcast does not count.
 */
package com.brinenia.api.machineWifi;

import android.content.Context;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.machineWifi.config.Constants;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class UDPClient implements Runnable, Constants {

    /**
     * Called on a receive thread with a copy sized to the datagram, so the array stays valid after
     * the shared receive buffer is reused; len equals data.length.
     */
    public interface UDPClientCallback {
        void onPacketReceived(byte[] data, int len);
    }
    /**
     * Starts as the logging default, so the receive threads always have something to call before
     * setUDPClientCallback replaces it.
     */
    private UDPClientCallback mCallback = sCallback;

    static private UDPClientCallback sCallback = new UDPClientCallback() {
        @Override
        public void onPacketReceived(byte[] data, int len) {
            Log.i(TAG, "Initial onPacketReceived");
        }
    };

    private static final String TAG = UDPClient.class.getSimpleName();
    private Context context = null;
    private SocketAddress broadcastAddr;
    private SocketAddress unicastAddr;

    // 受信バッファ
    private byte[] recbuf = new byte[PKT_MTU];
    /**
     * Each listener has its own buffer and packet, because the two receive threads run at the same
     * time; a datagram longer than PKT_MTU is cut to that size.
     */
    private DatagramPacket recvPacket = new DatagramPacket(recbuf, recbuf.length);
    private byte[] recbuf2 = new byte[PKT_MTU];
    private DatagramPacket recvPacket2 = new DatagramPacket(recbuf2, recbuf2.length);

    //実際の通信には DatagramSocketというのを用いている
    //UDP なので TCPとかの Socketの用法とは異なるので注意
    DatagramSocket clientSock = null;
    DatagramSocket serverSock = null;
    DatagramSocket serverSock2 = null;

    //サーバーのスレッド用
    Thread serverThread;
    Thread serverThread2;

    /**
     * One flag drives both receive loops and is also read by the discovery thread in UDPManager;
     * stop() or an interrupted sleep clears it.
     */
    AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Hex form of the whole array from the last successful send, used by the broadcast loop to
     * spot an echo of its own packet.
     */
    String lastSendData = "";

    /**
     * Written by the receive threads and read from the caller's thread, hence volatile; once set
     * it is never cleared in this class.
     */
    volatile boolean hasResonponseFlag = false;

    public UDPClient(Context context)
    {
        this.context = context;
        hasResonponseFlag = false;
    }

    private Runnable unicastHandler = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {

                while(isRunning.get())
                {
                    // The 200 ms pause comes before every receive, so this loop takes at most
                    // about five datagrams a second; the rest wait in the system receive buffer.
                    Thread.sleep(200);
                    // Blocks with no timeout; closing serverSock2 ends the wait with an exception
                    // that lands in the generic catch.
                    serverSock2.receive(recvPacket2);
                    byte[] recvBytes = new byte[recvPacket2.getLength()];
                    System.arraycopy(recvPacket2.getData(), 0, recvBytes, 0, recvPacket2.getLength());
                    String recv = GattUtils.byteArrayToHexString(recvBytes);
                    Log.i(TAG, "UDP Server recv = " + recv);

                    Log.i(TAG, "hasResonponseFlag = " + hasResonponseFlag);
                    // Any datagram on the unicast socket counts as a response, since it was sent
                    // to this device's own address.
                    hasResonponseFlag = true;
                    Log.i(TAG, "hasResonponseFlag = " + hasResonponseFlag);

                    mCallback.onPacketReceived(recvBytes, recvPacket2.getLength());
                }
                closeSocket();
            }
            catch(InterruptedException ex)
            {
                // An interrupt during the sleep stops both loops, because they share isRunning,
                // and it closes both server sockets.
                isRunning.set(false);
                closeSocket();
                Log.i(TAG, "UDP Server Thread was inturrupted");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public void start()
    {
        try
        {
            // A repeated start() closes the previous send socket before making a new one.
            if(clientSock!=null)
                clientSock.close();
            clientSock = new DatagramSocket();
            clientSock.setReuseAddress(true);
            clientSock.setBroadcast(true);
            clientSock.setSoTimeout(200);

            // Both listeners share port 12346, one on the broadcast address and one on the
            // local IP.
            broadcastAddr = new InetSocketAddress(BCAST_IP, SERVER_PORT);
            unicastAddr = new InetSocketAddress(NetUtils.getIPAddressString(context), SERVER_PORT);

            // Created unbound so that SO_REUSEADDR can be set first; the option only takes effect
            // if it is set before bind.
            serverSock = new DatagramSocket(null);
            serverSock.setReuseAddress(true);
            serverSock.bind(broadcastAddr);
            serverSock.setBroadcast(true);

            if(serverThread!=null)
                serverThread.interrupt();

            serverThread = new Thread(this);
            // Set before the thread starts, so the loop condition is already true on its first
            // check.
            isRunning.set(true);
            serverThread.start();


            serverSock2 = new DatagramSocket(null);
            serverSock2.setReuseAddress(true);
            serverSock2.bind(unicastAddr);
            serverSock2.setBroadcast(false);

            if(serverThread2!=null)
                serverThread2.interrupt();

            serverThread2 = new Thread(unicastHandler);
            isRunning.set(true);
            serverThread2.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stop()
    {
        stopThread();
    }

    /**
     * Interrupts the receive threads and closes the sockets, which also releases a blocked receive.
     */
    private void stopThread()
    {
        isRunning.set(false);
        if(serverThread!=null) serverThread.interrupt();
        serverThread = null;
        if(serverThread2!=null) serverThread2.interrupt();
        serverThread2 = null;
        if(serverSock!=null) serverSock.close();
        if(serverSock2!=null) serverSock2.close();
        if(clientSock!=null) clientSock.close();
    }

    private void closeSocket()
    {
        // Assumes start() has filled both fields; whichever loop ends first also closes the other
        // loop's socket.
        if(serverSock.isClosed() == false)
            serverSock.close();

        if(serverSock2.isClosed() == false)
            serverSock2.close();
    }


    public boolean isSock1Close()
    {
        return serverSock.isClosed();
    }

    public boolean isSock2Close()
    {
        return serverSock2.isClosed();
    }

    /**
     * True after the first unicast datagram or the first broadcast datagram that is not an echo,
     * and it stays true.
     */
    public boolean hasResponse()
    {
        return hasResonponseFlag;
    }

    @Override
    public void run()
    {
        try
        {
            while(isRunning.get())
            {
                Thread.sleep(200);

                serverSock.receive(recvPacket);
                // serverSock is never connected, so the first two lines log null; the sender's
                // address is held in recvPacket instead.
                Log.i(TAG, "UDP Server recv from = " + serverSock.getInetAddress());
                Log.i(TAG, "UDP Server recv from = " + serverSock.getRemoteSocketAddress());
                Log.i(TAG, "UDP Server recv from = " + serverSock.getLocalSocketAddress());
                Log.i(TAG, "UDP Server recv from = " + serverSock.getLocalPort());

                byte[] recvBytes = new byte[recvPacket.getLength()];
                System.arraycopy(recvPacket.getData(), 0, recvBytes, 0, recvPacket.getLength());
                String recv = GattUtils.byteArrayToHexString(recvBytes);

                Log.i(TAG, "111UDP Server recv = " + recv);

                // String.matches treats lastSendData as a regular expression that must cover the
                // whole received hex string; a match means our own broadcast came back.
                if(recv.matches(lastSendData))
                {
                    Log.i(TAG, "Same data...");
                }
                else
                {
                    Log.i(TAG, "not the same... some one is exist");
                    hasResonponseFlag = true;
                }
                // The callback fires for echoes too, so further filtering is left to the receiver.
                mCallback.onPacketReceived(recvBytes, recvPacket.getLength());
            }
            closeSocket();
        }
        catch(InterruptedException ex)
        {
            isRunning.set(false);
            closeSocket();
            Log.i(TAG, "UDP Server Thread was inturrupted");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void doSend(String message)
    {
        try
        {
            doSend(broadcastAddr, message.getBytes(), message.getBytes().length);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void doSend(byte[] message, int len)
    {
        try
        {
            doSend(broadcastAddr, message, len);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null target means the broadcast address. This throws if start() has not created
     * clientSock. lastSendData changes only after send returns and covers all of message even when
     * len is smaller.
     */
    public void doSend(SocketAddress targetIp, byte[] message, int len) throws Exception
    {
        SocketAddress addr;
        if(targetIp==null)
            addr = broadcastAddr;
        else
            addr = targetIp;

        DatagramPacket sendPacket = new DatagramPacket(message, len, addr);
        clientSock.send(sendPacket);
        lastSendData = GattUtils.byteArrayToHexString(message);

        Log.i(TAG, "UDP Server send = " + lastSendData);
    }

    /**
     * Returns the broadcast listener, not the socket used for sending.
     */
    public DatagramSocket getDatagramSocket()
    {
        return serverSock;
    }

    /**
     * Set this before start(); datagrams that arrive earlier reach only the logging default.
     */
    public void setUDPClientCallback(UDPClientCallback callback) {
        mCallback = callback;
    }
}
