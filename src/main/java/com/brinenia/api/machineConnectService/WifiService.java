/*
 * Bound Android service that links the app to a fitness machine over one of three channels: a
 * local TCP server it runs for socket role 0, a TCP client to a gateway for role 1, or a cloud
 * client for role 3 or whenever the active network is cellular. Each valid incoming packet is
 * pushed onto the receive queue held in the SAGlobal singleton, then popped and decoded by opcode
 * when no other packet is being processed. Decoded machine data is stored in shared singletons and
 * re-broadcast as intents. Outgoing commands wait in SAGlobal's send queue and are released one
 * per acknowledgement or keep-alive, with the last one kept for resending until acked. onCreate
 * must run before initialize, because the connectivity check and broadcasts use the context it
 * stores.
 */
package com.brinenia.api.machineConnectService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.communication.SAPacket;
import com.brinenia.api.communication.SATimer;
import com.brinenia.api.machineConnector.SAWellScanManager;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.api.machineData.SATrainTarget;
import com.brinenia.api.machineData.SAUserProfile;
import com.brinenia.api.machineData.SAWorkoutResult;
import com.brinenia.api.machineWifi.CloudClient;
import com.brinenia.api.machineWifi.SocketCallback;
import com.brinenia.api.machineWifi.TCPClient;
import com.brinenia.api.machineWifi.TCPServer;
import com.brinenia.api.machineWifi.WifiPacket;
import com.brinenia.api.machineWifi.config.Constants;
import com.brinenia.api.querier.IndoorWorkoutSendCMDViaCloud;
import com.brinenia.protocol.BrineNia;
import com.brinenia.protocol.model.MacAddress;
import com.brinenia.protocol.model.PDUBuffer;
import com.brinenia.protocol.model.SocketInfo;

import java.util.ArrayList;

import org.json.JSONException;

public class WifiService extends Service implements Constants, BrineNia {

    private final static String TAG = WifiService.class.getSimpleName();

    /**
     * Channel handles: initialize creates the one matching the role, and close stops whichever of
     * them are set and still running.
     */
    private TCPServer tcpServer = null;
    private TCPClient tcpClient = null;
    private CloudClient cloudClient = null;
    public Context context;

    private WifiPacket mWifiPacket;

    /**
     * Copy of the last PDU given to sendPDU or sendNextPDU; on a keep-alive its hasAcked flag
     * decides between resending it and releasing the next queued command.
     */
    private PDUBuffer mLastPDU = new PDUBuffer();

    /**
     * Stays 99 until initialize copies the socket role in; sendcmd sends through tcpServer for 0
     * and tcpClient for 1 and does nothing for any other value, so no local send happens before
     * initialize.
     */
    private int mTcpRemoteRole = 99;
    private int mConnectionState = 0;
    private boolean isDisonnectedByUser = false;
    public int mMeasurement_count = 0;
    SATimer mSATimer = SAGlobal.getInstance().getTimer();

    /**
     * Reports only the gateway client's receive loop; it is false until ConnectSG has created
     * tcpClient, even while the server or cloud channel is running.
     */
    public boolean isReceiverRunning(){
        if(tcpClient == null){
            return false;
        }

        return tcpClient.isRecvRunning().get();
    }

    /* Socket Callback */
    private final SocketCallback mTCPCallback = new SocketCallback() {
        // Callback for the gateway client: invalid packets are dropped before queueing, and the
        // reply path comes from the stored socket role rather than from the callback.
        @Override
        public void onPacketReceived(byte[] data, int role) {
            if(!WifiPacket.IsValidPKT(data)){
                Log.d(TAG, "Discard Error PKT: " + GattUtils.byteArrayToHexString(data));
                return;
            }
            Log.i(TAG, String.format("1  popTCPSendQueue size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
            Log.d(TAG, "mTCPCallback :" + GattUtils.byteArrayToHexString(data));
            // Every valid packet is queued first, so one that arrives while another is being
            // processed is kept; the next callback that finds the processor free pops the oldest
            // entry, which may be an earlier packet than this one.
            pushTCPRecvQueue(data);
            Log.i(TAG, String.format("2  popTCPSendQueue size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
            if (!IsProcessBusy()) {
                Log.i(TAG, String.format("3  popTCPSendQueue size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
                data = popTCPRecvQueue();
                Log.i(TAG, String.format("4  popTCPSendQueue size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));

                if (data != null){
                    // The socket info is read and stored back unchanged; process receives the
                    // callback's role in its dataLen parameter and the socket-info role as the
                    // role that chooses the reply path.
                    SocketInfo sockinfo = SAWellScanManager.getInstance().getWifiSocketInfo();
                    SAWellScanManager.getInstance().setWifiSocketInfo(sockinfo);
                    process(data, role, sockinfo.role);
                }
            }
        }
    };

    private final SocketCallback mTCPMachineCallback = new SocketCallback() {
        // Callback for the local server: replies are always routed with role 0, so they go out
        // through sendcmd rather than the cloud helper.
        @Override
        public void onPacketReceived(byte[] data, int role) {
            if(!WifiPacket.IsValidPKT(data)){
                Log.d(TAG, "Discard Error PKT: " + GattUtils.byteArrayToHexString(data));
                return;
            }
            pushTCPRecvQueue(data);
            if (!IsProcessBusy()) {
                data = popTCPRecvQueue();
                if (data != null){
                    process(data, role, 0);
                }
            }
        }
    };

    private final SocketCallback mCloudCallback = new SocketCallback() {
        // Callback for the cloud channel: role 3 makes every reply and queued command go through
        // IndoorWorkoutSendCMDViaCloud.
        @Override
        public void onPacketReceived(byte[] data, int role) {
            if(!WifiPacket.IsValidPKT(data)){
                Log.d(TAG, "Discard Error PKT: " + GattUtils.byteArrayToHexString(data));
                return;
            }
            Log.d(TAG, "mTCPCallback :" + GattUtils.byteArrayToHexString(data));
            pushTCPRecvQueue(data);
            if (!IsProcessBusy()) {
                data = popTCPRecvQueue();
                if (data != null){
                    process(data, role, 3);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        // The application context is stored for broadcasts and for getConnectionType, which
        // initialize calls, so a context is needed before initialize.
        context = this.getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding stops only the cloud client; a TCP server or client keeps running until close
        // is called.
        if(cloudClient!=null)
            cloudClient.stop();
        return super.onUnbind(intent);
    }

    /**
     * LocalBinder hands back this same instance, so in-process clients call the service's methods
     * directly.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public WifiService getService() {
            return WifiService.this;
        }
    }

    /**
     * Clears both queues first so commands or packets left from a previous session are not sent or
     * handled, then records the MAC and picks a channel. It always returns true; when the network
     * is not cellular and the role is not 0, 1 or 3, no channel is started.
     */
    public boolean initialize(String qrcodeMAC) {
        Log.i(TAG, "Wifi Service initialize.");
        cleanTCPBuffer();
        SAWellLoginHandler.getInstance().updateMac(qrcodeMAC);
        SocketInfo sockinfo = SAWellScanManager.getInstance().getWifiSocketInfo();
        sockinfo.MAC = MacAddress.parse(qrcodeMAC);
        SAWellScanManager.getInstance().setWifiSocketInfo(sockinfo);
        // The role is stored before any channel starts, so sendcmd already knows the route when
        // the first packet arrives.
        SetTcpRemoteRole(sockinfo.role);
        Log.i("initialize ", "sockinfo.role: " + String.valueOf(sockinfo.role));

        if(getConnectionType() == 1){  // 1 = cellular, connect cloud
            // Cellular overrides the role: a gateway entry with role 1 is still reached through
            // the cloud client when the phone is on mobile data.
            ConnectCloud(sockinfo.ip.getHostAddress(), qrcodeMAC);
        }else { // Connect Wifi SG or Cloud depend on Role
            if (sockinfo.role == 1) {           //Role = 1 connect SG
                ConnectSG(sockinfo.ip.getHostAddress(),qrcodeMAC);
            } else if (sockinfo.role == 3) {    //Role = 3 connect Cloud
                ConnectCloud(sockinfo.ip.getHostAddress(),qrcodeMAC);
            }else if(sockinfo.role == 0 ){
                // For role 0 the phone listens as a server and the machine connects to it; its
                // packets go to mTCPMachineCallback.
                tcpServer = new TCPServer(this.getApplicationContext());
                tcpServer.setSocketCallback(mTCPMachineCallback);
                tcpServer.start();

            }
        }
        return true;
    }

    public int getConnectionType() {
        /*
            No Network = 0;
            Cellular = 1;
            WiFi = 2;
            Other = 3
        */
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(CONNECTIVITY_SERVICE);

        // Returns 0 none, 1 cellular, 2 Wi-Fi, 3 VPN, taken from the capabilities of the active
        // network on API 23 and later and from the legacy network type before that. Wi-Fi is
        // tested first, so a network reporting both Wi-Fi and cellular transports counts as 2; any
        // other transport counts as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (cm == null)
                return 0;

            Network activeNetwork = cm.getActiveNetwork();

            NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);

            // Missing capabilities, for example when there is no active network, are reported as
            // no network.
            if (nc == null) {
                return 0;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return 2;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 1;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return 3;
            } else {
                return 0;
            }

        } else {
            if (cm == null)
                return 0;


            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni == null) {
                return 0;
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            } else if (ni.getType() == ConnectivityManager.TYPE_VPN) {
                return 3;
            } else {
                return 0;
            }

        }

    }


    public void ConnectSG(String ip, String qrcode) {

        Log.d(TAG, "Wifi SG IP: " + ip);
        // Each call builds a new client and replaces the stored reference; incoming gateway
        // packets reach mTCPCallback.
        tcpClient = new TCPClient(this.getApplicationContext());
        tcpClient.setSocketCallback(mTCPCallback);
        tcpClient.start(ip);

    }

    public void ConnectCloud(String ip, String qrcode) {

        Log.d(TAG, "Cloud IP: " + ip);
        // Each call builds a new cloud client and replaces the stored reference; its packets reach
        // mCloudCallback.
        cloudClient = new CloudClient(getApplicationContext());
        cloudClient.setSocketCallback(mCloudCallback);
        cloudClient.start(ip);

    }

    public void Connect(String qrcode){
        Log.d(TAG, "Wifi Scanned QRCode: " + qrcode);
    }

    public void disconnectByNotAllow(){
        // Only broadcasts ACTION_TCP_NOTALLOW; the sockets stay open and receivers of the
        // broadcast decide what follows. It is used when the machine refuses a phone start or its
        // data reply carries a zero payload byte.
        final Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_NOTALLOW");
        context.sendBroadcast(intent);
    }

    public void disconectByPhone() {
        Log.i("wifiservice", "disconectByPhone");
        // Broadcasts ACTION_TCP_DISCONNECTED after the machine has answered the phone-end command;
        // no socket is closed here.
        final Intent intent = new Intent("com.brinenia.wifi.ACTION_TCP_DISCONNECTED");
        context.sendBroadcast(intent);
    }

    public void close() {
        // When no channel was ever created the method returns before resetting the shared
        // addresses, timer and queues.
        if (tcpServer == null && tcpClient == null && cloudClient == null) {
            Log.w(TAG, "TCPServer/TCPClient not initialized");
            return;
        }

        // Stopped channels stay referenced, so a later close finds them non-null and only checks
        // whether each is still running.
        if(tcpServer != null) {
            Log.i("close:", String.valueOf(tcpServer.isRunning().get()));
            if (tcpServer.isRunning().get()) {
                tcpServer.stop();
            }
        }
        if(tcpClient != null) {
            Log.i("close:", String.valueOf(tcpClient.isRunning().get()));
            if (tcpClient.isRunning().get()) {
                tcpClient.stop();
            }
        }
        if(cloudClient!=null){
            Log.i("close:", String.valueOf(cloudClient.isRunning().get()));
            if(cloudClient.isRunning().get()){
                cloudClient.stop();
            }
        }
        // Clears the stored device addresses and the timer; resetting machineStarted makes the
        // next running status record a fresh start time.
        SAGlobal.getInstance().setBLEDeviceAddress(new String(""));
        SAGlobal.getInstance().setQRScanDeviceAddress(new String(""));
        SAGlobal.getInstance().getTimer().reset();
        machineStarted = false;
        initCount = 0;
        cleanTCPBuffer();
    }

    public void closeConnection() {
        Log.i("closeConnection", "closeConnection");
        if (tcpServer == null && tcpClient == null && cloudClient == null) {
            return;
        }
        // close also clears initCount, so it is zero after this call whether or not the early
        // return in close is taken.
        initCount = 0;
        close();
    }

    public void SetTcpRemoteRole(int role) {
        mTcpRemoteRole = role;
    }

    public int GetTcpRemoteRole() {
        return mTcpRemoteRole;
    }

    /**
     * Both queues live in the SAGlobal singleton, so any other code using it sees the same
     * entries; this service appends at the tail and removes from the head.
     */
    private void pushTCPRecvQueue(byte[] value) {
        SAGlobal.getInstance().addTCPRecvQueue(value);
    }

    public byte[] popTCPRecvQueue() {
        Log.i(TAG, String.format("popTCPRecvQueue size: %d", SAGlobal.getInstance().getTCPRecvQueueSize()));
        // The empty check only logs; the zero-size check below decides whether null is returned.
        if (SAGlobal.getInstance().isTCPRecvQueueEmpty()){
            Log.i(TAG, "popTCPRecvQueue is Empty.");
        }

        if (SAGlobal.getInstance().isTCPRecvQueueSizeZero()){
            return null;
        }

        byte[] value = SAGlobal.getInstance().getFirstOfTCPRecvQueue();
        // An empty head entry is logged and left in the queue, and null is returned, as with a
        // queue of size zero.
        if (value.length > 0){
            SAGlobal.getInstance().removeFirstOfTCPRecvQueue();
            return value;
        }else{
            Log.d(TAG, "Null data in mTCPRecvQueue.");
            return null;
        }
    }

    public void cleanTCPRecvQueue(){
        // Nothing is cleared when the queue already holds zero entries.
        if (SAGlobal.getInstance().isTCPRecvQueueSizeZero()){
            return;
        }

        SAGlobal.getInstance().cleanTCPRecvQueue();
    }

    private void pushTCPSendQueue(byte[] value) {
        SAGlobal.getInstance().addTCPSendQueue(value);
    }

    public byte[] popTCPSendQueue() {
        Log.i(TAG, String.format("popTCPSendQueue size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
        // As with the receive queue, only the zero-size check decides the null return.
        if (SAGlobal.getInstance().isTCPSendQueueEmpty()){
            Log.i(TAG, "popTCPSendQueue is Empty.");
        }

        if (SAGlobal.getInstance().isTCPSendQueueSizeZero()){
            Log.i(TAG, String.format("zero  size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
            return null;
        }

        byte[] value = SAGlobal.getInstance().getFirstOfTCPSendQueue();
        // An empty head entry is left in place and null is returned, so sendNextPDU then sends
        // nothing.
        if (value.length > 0){
            Log.i(TAG, String.format("removeFirst  size 1: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
            SAGlobal.getInstance().removeFirstOfTCPSendQueue();
            Log.i(TAG, String.format("removeFirst  size 2: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
            return value;
        }else{
            Log.d(TAG, "Null data in mTCPSendQueue.");
            return null;
        }
    }

    public void cleanTCPSendQueue(){
        Log.i("cleanTCPSendQueue", "cleanTCPSendQueue");
        if (SAGlobal.getInstance().isTCPSendQueueSizeZero()){
            return;
        }
        SAGlobal.getInstance().cleanTCPSendQueue();
        Log.d(TAG, "Clean mTCPSendQueue called.");
    }

    /**
     * Called from initialize and close so that neither queue carries entries from one session into
     * the next.
     */
    public void cleanTCPBuffer() {
        cleanTCPSendQueue();
        cleanTCPRecvQueue();
    }

    private void sendcmd(byte []data) {
        // Only the length is logged: the queued PDUs include the user's account and password
        Log.i(TAG, "TCP Server send :" + data.length + " bytes");
        // The route comes from mTcpRemoteRole, not from any role the caller holds. Role-0 sends
        // run on a fresh thread each call, so the caller returns without waiting; role-1 sends run
        // on the calling thread.
        if(GetTcpRemoteRole() == 0 ){
            new Thread(){
                @Override
                public void run() {
                    tcpServer.DoSend(data, data.length);
                }
            }.start();
        }else if(GetTcpRemoteRole() == 1) {
            tcpClient.DoSend(data, data.length);
        }
    }

    private void sendRsp(int opcode, byte value, int role) {
        // Builds a one-byte reply under the given opcode, for example opcode 228 with value 39 to
        // answer a program-status record. Roles 0 and 1 go through sendcmd, role 3 through a new
        // cloud helper, and other roles send nothing.
        byte[] cmd = WifiPacket.BuildPDU(opcode, (byte)value);

        if(role == 1 || role == 0){
            sendcmd(cmd);
        }else if(role == 3){
            IndoorWorkoutSendCMDViaCloud sendCMDer = new IndoorWorkoutSendCMDViaCloud();
            sendCMDer.perform(cmd);
        }
    }

    private void sendPDU(byte [] pdu, int role){
        // The backup is taken before sending so that resendPDU can repeat this PDU on keep-alives
        // until the machine acknowledges it.
        mLastPDU.Backup(pdu);
        if(role == 1 || role == 0) {
            sendcmd(pdu);
        }else if(role == 3){
            IndoorWorkoutSendCMDViaCloud sendCMDer = new IndoorWorkoutSendCMDViaCloud();
            sendCMDer.perform(pdu);
        }
    }

    private void sendNextPDU(int role){
        Log.i("sendNextPDU", "sendNextPDU");
        Log.i("sendNextPDU", String.valueOf(SAGlobal.getInstance().getTCPSendQueueSize()));

        // Sends at most one queued command per call; when the queue is empty nothing is sent and
        // mLastPDU keeps its previous contents and ack state.
        byte [] nextCmd = popTCPSendQueue();

        if (nextCmd == null)
            return;
        // The popped command becomes the one that keep-alives resend until it is acknowledged.
        mLastPDU.Backup(nextCmd);

        if(role == 1 || role == 0) {
            Log.i("sendNextPDU", "sendcmd");
            sendcmd(nextCmd);
        }else if(role == 3){
            Log.i("sendNextPDU", String.valueOf(SAGlobal.getInstance().getTCPSendQueueSize()));
            IndoorWorkoutSendCMDViaCloud sendCMDer = new IndoorWorkoutSendCMDViaCloud();
            sendCMDer.perform(nextCmd);
            Log.i("sendNextPDU", String.valueOf(SAGlobal.getInstance().getTCPSendQueueSize()));
        }
    }

    private void resendPDU(int role){
        // Nothing is sent once the last PDU is acknowledged; the resent bytes are not backed up
        // again because they are already the stored copy.
        if(!mLastPDU.hasAcked){
            byte[] pdu = mLastPDU.GetPDU();
            if(role == 1 || role == 0) {
                sendcmd(pdu);
            }else if(role == 3){
                IndoorWorkoutSendCMDViaCloud sendCMDer = new IndoorWorkoutSendCMDViaCloud();
                sendCMDer.perform(pdu);
            }
        }
    }

    public void sendPhoneStart(byte[] value, int role) {
        Log.d(TAG, "sendPhoneStart.");
        // The payload is the machine MAC as passed by connectToCloud or connectToSG, under opcode
        // 36.
        byte[] pdu = WifiPacket.BuildPDU(36, value);
        if(role == 1 || role == 0) {
            // For roles 0 and 1 the start command is only queued; it goes out the next time
            // sendNextPDU runs, after a data acknowledgement or a keep-alive.
            pushTCPSendQueue(pdu);
        }else if(role == 3){
            IndoorWorkoutSendCMDViaCloud sendCMDer = new IndoorWorkoutSendCMDViaCloud();
            // For the cloud, the helper chooses the start format: mode 1 uses the opcode-112 form
            // built by BuildPDU_NEWCMD, any other mode the opcode-36 form. Either one is sent at
            // once, neither queued nor backed up.
            int connect_mode = sendCMDer.checkstartcmdtype(pdu);
            Log.d(TAG, "connect mode = " + connect_mode);

            byte[] pdu2;
            if(connect_mode == 1){
                Log.d(TAG, "sendPhoneStart new CMD.");
                byte[] pdubuge = pdu.clone();
                pdu2 = WifiPacket.BuildPDU_NEWCMD(112, value);
            } else {
                Log.d(TAG, "sendPhoneStart old CMD.");
                pdu2 = WifiPacket.BuildPDU(36, value);
            }

            new IndoorWorkoutSendCMDViaCloud().perform(pdu2);
        }
    }
    public int checkstartcmdtype(byte[] value, int role){
        Log.d(TAG, "sendPhoneStart.");
        WifiPacket.BuildPDU(36, value);
        // The helper is given the raw value, not a built PDU, and its result is returned
        // unchanged.
        IndoorWorkoutSendCMDViaCloud sendCMDer = new IndoorWorkoutSendCMDViaCloud();
        int result= sendCMDer.checkstartcmdtype(value);
        return result;
    }

    public void sendPhoneEnd(int role) {
        Log.d(TAG, "sendPhoneEnd.");
        // Opcode 37 with no payload; processInputPacket accepts a zero-length 37 reply, which
        // marks it acked.
        byte[] pdu = WifiPacket.BuildPDU(37);
        if(role == 1 || role == 0){
            // Locally the end command goes through sendPDU, so it is backed up and resent on each
            // keep-alive until a 37 reply acknowledges it; for the cloud it is sent once directly.
            sendPDU(pdu, role);
        }else if(role == 3){
            IndoorWorkoutSendCMDViaCloud sendCMDer = new IndoorWorkoutSendCMDViaCloud();
            sendCMDer.perform(pdu);
        }
    }



    public void sendTimeUpdate(byte[] time, int role) {
        Log.d(TAG, "sendTimeUpdate.");
        // This overload takes the payload first and the type code second; the role argument is not
        // used, because every queued command is routed later by sendNextPDU.
        pushTCPSendQueue(WifiPacket.BuildPDU(time, 6));
    }

    public void sendUserID(byte[] value, int role) {
        Log.d(TAG, "sendUserID.");
        // Queued after the time update in connectToAdapter and sent only when the queue reaches
        // it.
        pushTCPSendQueue(WifiPacket.BuildPDU(value, 53));
    }

    public void sendUserPassword(byte[] value, int role) {
        pushTCPSendQueue(WifiPacket.BuildPDU(value, 54));
    }

    public void sendUserProfile(SAUserProfile userProfile, int role) {
        pushTCPSendQueue(WifiPacket.BuildPDU(userProfile.getBytes(), 32));
    }

    public void sendTrainTarget(SATrainTarget trainTarget, int role) {
        pushTCPSendQueue(WifiPacket.BuildPDU(trainTarget.getBytes(), 37));
    }

    public void sendWriteGatewayRequest() {
        // Queues a type-161 command with an empty payload; like the other queued commands it waits
        // for sendNextPDU.
        pushTCPSendQueue(WifiPacket.BuildPDU(new String("").getBytes(), 161));
    }

    private void keepAliveAckRsp(byte[] value, int role) {
        // Called only for opcode 17 by processInputPacket; the reply echoes the keep-alive opcode
        // with the current counter.
        int opcode = WifiPacket.GetOPCode(value);

        Log.i("keepAliveAckRsp", "keepAliveAckRsp");

        if (opcode == 17) // keep alive
            sendRsp(opcode, ackCounter, role);

        // Each keep-alive advances the send chain by one step: the unacknowledged PDU is repeated,
        // or else the next queued command is released.
        if (!mLastPDU.hasAcked) {
            resendPDU(role);
        }
        else {
            sendNextPDU(role);
        }

        // ackCounter is a signed byte, so it never equals 255 here; the increment wraps it from
        // 127 to -128 and on to -1 and 0, so the reply byte still cycles through 0x00 to 0xFF.
        if (ackCounter == 0xFF)
            ackCounter = 0;
        else
            ackCounter++;
    }

    /**
     * Set only around process; a packet that arrives while it is true stays queued until a later
     * callback finds it false.
     */
    private boolean mIsProcessBusy = false;

    private void lockRecvProcess() {
        mIsProcessBusy = true;
    }

    private void releaseRecvProcess() {
        mIsProcessBusy = false;
    }

    private boolean IsProcessBusy() {
        return mIsProcessBusy;
    }

    private void process(byte[] data, int dataLen, int role) {
        // The flag is raised before decoding and lowered afterwards, and decoding may itself send
        // replies and queued commands.
        lockRecvProcess();
        processInputPacket(data, dataLen, role);
        releaseRecvProcess();
    }

    private byte ackCounter = 0;
    public byte[] Dummy_Treadmill = GattUtils.hexStringToByteArray("010000010001000160001001");
    public int dummyCounter = 0;

    private void processInputPacket(byte[] value, int dataLen, int role) {

        // Packet layout: byte 1 is the opcode, byte 2 the payload length, payload from byte 3. For
        // example a packet whose bytes 1 and 2 are 0xE4 and 0x05 is opcode 228 with payload bytes
        // 3 to 7.
        if (value == null || value.length < 3)
            return;
        int opcode = value[1] & 0xFF;
        int length = (int) (value[2]&0xFF);
        if(length <= 0 && opcode != 37) // phone user end may carry no payload
            return;
        // Packets shorter than their stated payload are logged and dropped without a reply.
        if (3 + length > value.length) {
            Log.d(TAG, "Discard truncated PKT: " + GattUtils.byteArrayToHexString(value));
            return;
        }
        byte[] retBytes = new byte[length];
        System.arraycopy(value, 3, retBytes, 0, length);
        Log.i("opcode: ", String.valueOf(opcode));

        switch (opcode){
            case 17: // keep alive
                Log.i("opcode: ", "OPCODE_KEEP_ALIVE");
                keepAliveAckRsp(value, role);
                break;
            case 227: // BLE to NXP data
                Log.i("opcode: ", "OPTYPE_BLE2NXP_DATA");
                // Marks the last PDU acked before the allow test, so even a refused reply stops it
                // from being resent on keep-alives.
                mLastPDU.SetAcked(opcode);
                Log.i("data.length:", String.valueOf(value.length));
                // Only a 6-byte packet whose first payload byte is 0 counts as a refusal; any
                // other length or value releases the next queued command.
                boolean allowFlag = ! (value.length == 6 && value[3] == 0x00);
                Log.i("allowFlag:", String.valueOf(allowFlag));
                if(allowFlag) {
                    Log.i("sendNextPDU", String.valueOf(SAGlobal.getInstance().getTCPSendQueueSize()));
                    sendNextPDU(role);
                } else {
                    Log.i("disconnectByNotAllow:", "disconnectByNotAllow");
                    disconnectByNotAllow();
                }
                break;
            case 228: // NXP to BLE data
                Log.i("opcode: ", "OPTYPE_NXP2BLE_DATA");
                // The opcode is passed as both the reply opcode and the source opcode, so
                // unit-info records received here are acknowledged.
                handlePacketData(retBytes, opcode, role, opcode);
                Log.i("sendNextPDU", String.valueOf(SAGlobal.getInstance().getTCPSendQueueSize()));
                Log.d(TAG, GattUtils.byteArrayToHexString(retBytes));
                break;
            case 36:{ // phone user start
                Log.i("opcode: ", "OPCODE_PHONE_USER_START_2_SG");
                // The start reply is acted on only at exactly 6 bytes: a first payload byte of 0
                // starts the login sequence in connectToAdapter, any other value broadcasts the
                // refusal, and other lengths are ignored.
                if (value.length == 6) {
                    if (value[3] == 0x00) {
                        connectToAdapter(role);
                    } else {
                        disconnectByNotAllow();
                    }
                }
                break;
            }
            case 37: // phone user end
                Log.i("opcode: ", "OPCODE_PHONE_USER_END_2_SG");
                mLastPDU.SetAcked(opcode);
                disconectByPhone();
                break;

            //below is only available to Cloud
            case 112:
                // Cloud replies wrap a record: payload byte 1 is the inner length and the record
                // starts at byte 2. For example a payload of x, 4, t, 2, d1, d2 yields the record
                // t, 2, d1, d2.
                Log.i("opcode: ", "OPTYPE_NXP2BLE_DATA");
                if (retBytes.length < 2)
                    break;
                byte lengthale = (byte) retBytes[1];
                // The inner length is a signed byte, so any value of 128 or more reads as negative
                // and the record is dropped.
                if (lengthale < 0 || 2 + lengthale > retBytes.length)
                    break;
                byte[] retBytes2le = new byte[lengthale];
                System.arraycopy(retBytes, 2, retBytes2le, 0, lengthale);
                // With 112 as the source opcode, unit info is not acknowledged, while program
                // status and train target replies still go out under opcode 112.
                handlePacketData(retBytes2le, opcode, role, opcode);
                Log.d(TAG, GattUtils.byteArrayToHexString(retBytes));
                break;

            default:
                Log.i("opcode: ", "OTHERs");
                break;
        }

    }


    private void handlePacketData(byte[] value, int opcode, int role, int opcodefromphoneend) {
        // Record layout: byte 0 is the type, byte 1 the data length, data from byte 2; records
        // shorter than their stated length are dropped. Workout data of type 40 gets no reply,
        // while types 16, 38 and 39 are acknowledged with their type as the reply value.
        if (value.length < 2) return;
        int type = (int) (value[0] & 0xFF);
        int length = (int) (value[1] & 0xFF);
        if (2 + length > value.length) return;
        byte[] retBytes = new byte[length];
        if (length > 0)
            System.arraycopy(value, 2, retBytes, 0, length);
        switch (type) {
            case 16: // device unit info
                handleUnitSystem(retBytes);
                if (opcodefromphoneend != 112)
                    sendRsp(opcode, (byte) type, role);
                break;
            case 39: // program status
                Log.i(TAG, String.format("-66  popTCPSendQueue size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
                handleProgramStatus(retBytes);
                Log.i(TAG, String.format("-77 popTCPSendQueue size: %d", SAGlobal.getInstance().getTCPSendQueueSize()));
                sendRsp(opcode, (byte) type, role);
                break;
            case 40: // workout data
                handleWorkoutData(retBytes);
                break;
            case 38: // train target
                handleTrainTarget(retBytes);
                sendRsp(opcode, (byte) type, role);
                break;
            default:
                break;
        }
    }

    private void handleTrainTarget(byte[] value) {

        // Needs 5 bytes: target, mode, a goal formed from bytes 3 and 2 by
        // GattUtils.unsignedBytesToInt, and display scale.
        if (value.length < 5) return;
        SATrainTarget trainTarget = SAGlobal.getInstance().getTrainTarget();
        int target = value[0]&0xFF;
        int mode = value[1]&0xFF;
        int goal = GattUtils.unsignedBytesToInt(value[3], value[2]);
        int dispScale = value[4]&0xFF;

        // A target of 0 changes no state and sends no broadcast, though handlePacketData still
        // sends the acknowledgement.
        if(target == 0) return;
        trainTarget.setTarget(target, mode, goal, dispScale);
        SAGlobal.getInstance().setTrainTarget(trainTarget);

        final Intent intent = new Intent("com.brinenia.bluetooth.le.ACTION_ADAPTER_PROGRAM");
        intent.putExtra("com.brinenia.bluetooth.le.ADAPTER_PROGRAM_FLAG", 3); // 1: program state, 2: device type info, 3: train target
        intent.putExtra("com.brinenia.bluetooth.le.ADAPTER_PROGRAM_TRAINTARGET", target);
        sendBroadcast(intent);
    }

    private boolean machineStarted = false;
    Time machineStartTime = new Time();
    Time currentTimeStamp = new Time();

    private void handleProgramStatus(byte[] value) {

/*        00 - Idle
        01 - Running
        02 - Paused
        03 - Ended*/

        if (value.length < 7) return;
        byte programStatus = value[0];
        int year = (int) (value[1] & 0xFF);
        byte month = (byte) value[2];
        byte day = (byte) value[3];
        byte hour = (byte) value[4];
        byte minute = (byte) value[5];
        byte second = (byte) value[6];
        byte minute_total = (byte)0x00;
        if(value.length > 7)
            minute_total = (byte)value[7];

        // The machine sends the year as an offset, so a year byte of n becomes 2000 + n.
        year += 2000;
        ArrayList<Integer> myArray = new ArrayList<Integer>();
        // Receivers read the list by position: status, year, month, day, hour, minute, second,
        // then the optional extra byte.
        myArray.add((int)programStatus);
        myArray.add(year);
        myArray.add((int)month);
        myArray.add((int)day);
        myArray.add((int)hour);
        myArray.add((int)minute);
        myArray.add((int)second);

        if(value.length > 7) {
            myArray.add((int)minute_total);
        }

        final Intent intent = new Intent("com.brinenia.bluetooth.le.ACTION_ADAPTER_PROGRAM");
        intent.putExtra("com.brinenia.bluetooth.le.ADAPTER_PROGRAM_FLAG", 1); // 1: program state, 2: device type info, 3: train target
        intent.putIntegerArrayListExtra("com.brinenia.bluetooth.le.ADAPTER_PROGRAM_STATE", myArray);
        sendBroadcast(intent);

        // The stored status is what countTimeElapse reads to choose its formula.
        SAGlobal.getInstance().setProgramStatus(programStatus);

        String statusText = new String();
        switch (programStatus) {
            case 0:  // IDLE
                statusText = "IDLE";
                break;
            case 1:
                // The start time is captured only on the first running status after a start, so
                // pausing and resuming keeps the original start; Time months count from 0, hence
                // month - 1.
                if(machineStarted == false) {
                    machineStartTime.set(second, minute, hour, day, (month - 1), year);
                    currWorkoutResult.setStartTime(machineStartTime);
                }
                statusText = "START";
                machineStarted = true;
                break;
            case 2: // PAUSED
                statusText = "PAUSE";
                break;
            case 3:
                statusText = "END";
                // the finished workout is uploaded, or kept offline
                if (machineStarted)
                    serverAddCardio(currWorkoutResult);
                // Clearing the flag means only the first end status after a running status uploads
                // a result; repeated end statuses send nothing.
                machineStarted = false;
                break;
        }

        Log.d(TAG, String.format("BLE . handleProgramStatus()Status[%s]year[%d], month[%d], day[%d], hour[%d], minute[%d], second[%d]",
                statusText, (year & 0xFF), month, day, hour, minute, second));

        Log.d(TAG, String.format("BLE . handleProgramStatus()Status[%s]DateTime:[%s]", statusText,
                machineStartTime.format("%Y-%m-%d %H:%M:%S")));

        // Normalizing recomputes the derived fields of the start time before it is logged in the
        // second format.
        machineStartTime.normalize(false);
        Log.d(TAG, String.format("BLE . handleProgramStatus()Status[%s]DateTime:[%s]", statusText,
                machineStartTime.format("%Y-%m-%dT%H:%M:%SZ")));

    }

    private void handleUnitSystem(byte[] value) {

        // Needs 12 bytes, with a pace scale in an optional thirteenth; only the unit type and
        // device type are stored, the remaining fields are logged.
        if (value.length < 12) return;
        byte devType = value[0];
        byte unitType = value[1];
        byte timeUnit = value[2];
        byte timeScale = value[3];
        byte speedUnit = value[4];
        byte speedScale = value[5];
        byte distanceUnit = value[6];
        byte distanceScale = value[7];
        byte calUnit = value[8];
        byte humanWattsUnit = value[9];
        byte humanWattsScale = value[10];
        byte lenScale = value[11];
        byte paceScale = (byte)0x00;
        if(value.length > 12) {
            paceScale = value[12];
        }
        SAGlobal.getInstance().setUnitType(unitType);
        SATrainTarget trainTarget = SAGlobal.getInstance().getTrainTarget();
        // The device type stored here is what handleWorkoutData uses to pick a decoder, so workout
        // records are decoded by format only after unit info has been received.
        trainTarget.setDevType(devType);
        SAGlobal.getInstance().setTrainTarget(trainTarget);

        Log.d(TAG, String.format("BLE . handleUnitSystem()deviceType[%d], unitType[%d], timeUnit[%d], timeScale[%d], speedUnit[%d], speedScale[%d]",
                devType, unitType, timeUnit, timeScale, speedUnit, speedScale));
        Log.d(TAG, String.format("distanceUnit[%d], distanceScale[%d], caloriesScale[%d], humanWattsUnit[%d], humanWattsScale[%d], heightScale[%d], weightScale[%d]",
                distanceUnit, distanceScale,
                calUnit,
                humanWattsUnit, humanWattsScale,
                lenScale, paceScale));

        ArrayList<Integer> myArray = new ArrayList<Integer>();
        myArray.add((int)devType);

        final Intent intent = new Intent("com.brinenia.bluetooth.le.ACTION_ADAPTER_PROGRAM");
        intent.putExtra("com.brinenia.bluetooth.le.ADAPTER_PROGRAM_FLAG", 2); // 1: program state, 2: device type info, 3: train target
        intent.putIntegerArrayListExtra("com.brinenia.bluetooth.le.ADAPTER_PROGRAM_DEVTYPE", myArray);
        sendBroadcast(intent);

    }

    /**
     * currWorkoutResult holds the latest readings of the session; firstWorkoutResult is a baseline
     * snapshot, and serverAddCardio uploads the differences between the two.
     */
    SAWorkoutResult currWorkoutResult = new SAWorkoutResult();
    SAWorkoutResult firstWorkoutResult = new SAWorkoutResult();

    private void handleWorkoutData(byte[] value) {

        // Workout ids are looked up by the type stored from unit info; for example device type 10
        // becomes the id 0A, and a single hex digit gets a leading zero.
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        // workout ids are two-digit upper-case hex strings of the device type
        String hexType = Integer.toHexString(devType);
        String deviceType = (hexType.length() < 2 ? "0" + hexType : hexType).toUpperCase();
        System.out.println(" deviceType = " + deviceType);
        int format = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByID(deviceType).getFormat();
        System.out.println(" deviceType = " + deviceType + " , format = " + format);

        boolean handled = false;
        ArrayList<Integer> data1 = null;

        // The format from the workout catalog picks one decoder; any format outside 1 to 8 leaves
        // data1 null and nothing is broadcast.
        switch (format) {

            case 1: // Treadmill Eq
                Log.i("handleWorkoutData", " handleTreadmillData");
                data1 = WorkoutHandler.handleTreadmillData(value, devType, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            case 2: // Bike Eq
                Log.i("handleWorkoutData", " handleBikeData");
                data1 = WorkoutHandler.handleBikeData(value, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            case 3: // Green Bike Eq
                Log.i("handleWorkoutData", " handleGreenBikeData");
                data1 = WorkoutHandler.handleGreenBikeData(value, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            case 4: // Verde Treadmill Eq
                Log.i("handleWorkoutData", " handleVerdeTreadmillData");
                data1 = WorkoutHandler.handleVerdeTreadmillData(value, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            case 5: // General Green Eq
                Log.i("handleWorkoutData", " handleGeneralGreenData");
                data1 = WorkoutHandler.handleGeneralGreenData(value, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            case 6: // Rower Eq
                Log.i("handleWorkoutData", " handleRowerData");
                data1 = WorkoutHandler.handleRowerData(value, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            case 7: // Green Rower Eq
                Log.i("handleWorkoutData", " handleGreenRowerData");
                data1 = WorkoutHandler.handleGreenRowerData(value, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            case 8: // Green Stepper Eq
                Log.i("handleWorkoutData", " handleGreenStepperData");
                data1 = WorkoutHandler.handleGreenStepperData(value, currWorkoutResult, firstWorkoutResult);
                handled = true;
                break;

            default:
                break;
        }

        // A decoder may return null, and then no workout broadcast is sent for that record.
        if (handled && data1 != null) {

            final Intent intent2 = new Intent("com.brinenia.bluetooth.le.ACTION_DATA_AVAILABLE");
            intent2.putIntegerArrayListExtra("com.brinenia.bluetooth.le.WORKOUT_DATA", data1);
            sendBroadcast(intent2);
        }

    }

    // energy holds the incline when the device has one, and the green power or mechanical energy
    private void setCurrWorkoutResult(int duration, int distance, int speed, int calories, int avgHR, int energy, int deviceType) {
        // Each call overwrites the current readings with the latest values rather than
        // accumulating them.
        currWorkoutResult.setDuration(duration);
        currWorkoutResult.setDistance(distance);
        currWorkoutResult.setSpeed(speed);
        currWorkoutResult.setCalories(calories);
        currWorkoutResult.setAvgHR(avgHR);
        currWorkoutResult.setDeviceType(deviceType);

        // The two tests are independent, so for a device with an incline the same energy value is
        // stored as the incline and also as green power or mechanical energy.
        if(SAPacket.hasIncline(deviceType)){
            currWorkoutResult.setIncline(energy);
        }
        if(SAPacket.isGreenSystem(deviceType)){
            currWorkoutResult.setRawGreenPower(energy);
        } else {
            currWorkoutResult.setMechEnergy(energy);
        }

        // The baseline is copied from the first reading made while its device type is still 0, so
        // later readings leave it unchanged.
        if(firstWorkoutResult.getDeviceType()==0){
            firstWorkoutResult.set(currWorkoutResult);
        }

    }

    private long getTimeElapsed() {

        // Milliseconds are turned into whole seconds and stored as the duration; for example 90500
        // ms gives 90.
        long newTimeElapseInms =  countTimeElapse();
        newTimeElapseInms /= 1000;
        currWorkoutResult.setDuration(newTimeElapseInms);
        return newTimeElapseInms;
    }

    private long countTimeElapse() {
        // Running and ended statuses return the time since timer stamp 1 plus any stored elapsed
        // time; for example stamp 10000 ms, now 70000 ms and a stored 5000 ms give 65000 ms.
        int status = SAGlobal.getInstance().getProgramStatus();
        Time timeStamp = SAGlobal.getInstance().getTimer().getTimeStamp(1);
        Time timeStamp2 = SAGlobal.getInstance().getTimer().getTimeStamp(2);
        Time timeStamp3 = SAGlobal.getInstance().getTimer().getTimeStamp(3);
        long timeElapseInms = SAGlobal.getInstance().getTimer().getElapseTime();
        long stamp = timeStamp.toMillis(false);
        long stamp2 = timeStamp2.toMillis(false);
        timeStamp3.toMillis(false);
        currentTimeStamp.setToNow();
        long currStamp = currentTimeStamp.toMillis(false);
        if(status == 1) {
            if(timeElapseInms == 0) {
                return currStamp - stamp;
            } else {
                return currStamp - stamp + timeElapseInms;
            }
        } else if(status==2) {
           {
               if(timeElapseInms == 0 ) {
                   timeElapseInms = stamp2 - stamp;
               }
               else
               {
                   timeElapseInms = stamp2 - stamp + timeElapseInms;// need to count from first start time to paused time
               }
               SAGlobal.getInstance().getTimer().setElapseTime(timeElapseInms);
           }
        } else if(status==3) {
            if(timeElapseInms == 0) {
                return currStamp - stamp;
            } else{
                return currStamp - stamp + timeElapseInms;
            }
        }
        return 0; // for IDLE, PAUSED or no implemented state
    }


    public void connectToCloud(){
        // Both commands go straight to the cloud helper, end first and then start, so any earlier
        // session is closed before the new start.
        sendPhoneEnd(3);
        sendPhoneStart(SAWellScanManager.getInstance().getWifiSocketInfo().MAC.toBytes(), 3);
    }

    public void connectToSG(){
        // The start command is only queued with role 1 here; it is sent when sendNextPDU next
        // runs, on a data acknowledgement or a keep-alive.
        sendPhoneStart(SAWellScanManager.getInstance().getWifiSocketInfo().MAC.toBytes(), 1);
    }

    public void connectToAdapter(int role) {

        // Runs when the machine accepts a phone start: the profile is re-parsed and stored so that
        // the queued profile and the workout unit use current values.
        SAUserProfile userProfile = SAGlobal.getInstance().getUserProfile();
        userProfile.parseProfile();
        SAGlobal.getInstance().setUserProfile(userProfile);
        Time currentTime = new Time();
        currentTime.setToNow();
        byte [] time = SATimer.toByteArray(currentTime);

        Log.i("connectToAdapter", "sendTimeUpdate");
        // Time, user ID, password and profile are queued in that order; the queue releases them
        // one at a time, so the machine receives them in this sequence.
        sendTimeUpdate(time, role);
        currWorkoutResult.setUnit(userProfile.unit);
        SAGlobal.getInstance().getTrainTarget();
        Log.i("connectToAdapter", "sendUserID");
        sendUserID(SAWellManager.getInstance().getAccount().getBytes(), role);
        Log.i("connectToAdapter", "sendUserPassword");
        sendUserPassword(SAWellManager.getInstance().getPassword().getBytes(), role);
        Log.i("connectToAdapter", "sendUserProfile");
        sendUserProfile(SAGlobal.getInstance().getUserProfile(), role);

        // Sends the first queued command now; each later one is released by a data acknowledgement
        // or a keep-alive.
        sendNextPDU(role);

    }
    private int initCount = 0;

    public void serverAddCardio(SAWorkoutResult workoutResult) {

        // Nothing is uploaded or kept offline while the remote role is the gateway, and the
        // baseline is left as it is.
        if (GetTcpRemoteRole() == 1)
            return;

        Log.d(TAG, "Uploading workout result[Cardio] to server.");

        // Totals are sent as differences from the baseline, for example a distance reading of 1500
        // against a baseline of 300 uploads 1200; speed, heart rate, 500 m time, strokes, SPM and
        // floors are sent as the latest values.
        boolean uploaded = SAWellManager.getInstance().addCardio(workoutResult.getOutdoor(),
                workoutResult.getDate(),
                workoutResult.getTime(),
                workoutResult.getDeviceTypeString(),
                workoutResult.getUnit(),
                SAWorkoutResult.parseDuration(workoutResult.getDuration()-firstWorkoutResult.getDuration()),
                workoutResult.getDistance()-firstWorkoutResult.getDistance(),
                workoutResult.getCalories()-firstWorkoutResult.getCalories(),
                workoutResult.getGreenPower()-firstWorkoutResult.getGreenPower(),
                workoutResult.getMechEnergy()-firstWorkoutResult.getMechEnergy(),
                workoutResult.getSpeed(),
                workoutResult.getAvgHR(),
                SAWorkoutResult.parseDuration(workoutResult.getTime500m()),
                workoutResult.getStroke(),
                workoutResult.getSPM(),
                workoutResult.getFloors());
        // kept offline only when the upload failed; MainPage uploads it later
        if (uploaded) {
            firstWorkoutResult.reset();
            return;
        }
        // A JSON failure while storing offline is only printed, so that result is neither uploaded
        // nor stored.
        try {
            SAWellManager.getInstance().addOfflineCardioData(workoutResult.getUnit(),
                    workoutResult.getOutdoor(),
                    workoutResult.getDate(),
                    workoutResult.getTime(),
                    SAWorkoutResult.parseDuration(workoutResult.getDuration()-firstWorkoutResult.getDuration()),
                    workoutResult.getDistance()-firstWorkoutResult.getDistance(),
                    workoutResult.getCalories()-firstWorkoutResult.getCalories(),
                    workoutResult.getGreenPower()-firstWorkoutResult.getGreenPower(),
                    workoutResult.getMechEnergy()-firstWorkoutResult.getMechEnergy(),
                    workoutResult.getSpeed(),
                    workoutResult.getAvgHR(),
                    SAWorkoutResult.parseDuration(workoutResult.getTime500m()),
                    workoutResult.getStroke(),
                    workoutResult.getSPM(),
                    workoutResult.getFloors(),
                    workoutResult.getDeviceTypeString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The baseline is reset on every path that reaches here, so the next session's first
        // reading becomes its new baseline.
        firstWorkoutResult.reset();
    }

    public void DoPhoneEnd(int role) {
        sendPhoneEnd(role);
    }

}
