/*
 * Drives the SAWellScanManager and SAWellMachineConnectManager singletons through scan, connect,
 * live data and disconnect. The machine and cloud processes of StandIns run on loopback, and
 * Robolectric shadows stand in for Wi-Fi, connectivity and Bluetooth. setUp logs in a fresh
 * account, fakes a Wi-Fi connection, makes the three services bindable and routes scan callbacks
 * into events; workoutScreen routes the connection callbacks there too. await runs the main looper
 * and polls events until the expected entry shows up. tearDown stops listening, services and
 * scans, so the singletons start clean in the next test.
 */
package com.brinenia.api.machineConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brinenia.StandIns;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.commonElement.SACallback;
import com.brinenia.api.commonElement.SACallbackInterface;
import com.brinenia.api.commonElement.SAConnectionCallback;
import com.brinenia.api.machineConnectService.BluetoothLeService;
import com.brinenia.api.machineConnectService.WifiService;
import com.brinenia.api.machineData.SAProgramState;
import com.brinenia.api.machineData.SAWorkoutValueData;
import com.brinenia.api.machineWifi.UDPService;
import com.brinenia.api.resultObject.AnalyzeScanResult;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** The machine link as the QR and workout screens use it, against stubs/machine and stubs/cloud. */
@RunWith(RobolectricTestRunner.class)
public class MachineConnectTest {

    private Application app;
    private Activity activity;
    private WifiService wifiService;
    /**
     * Both singletons keep their state across tests, so setUp and tearDown reset what each test
     * leaves behind.
     */
    private final SAWellScanManager scan = SAWellScanManager.getInstance();
    private final SAWellMachineConnectManager machine = SAWellMachineConnectManager.getInstance();
    // what reached the callbacks, in order
    private final List<Object> events = new CopyOnWriteArrayList<Object>();

    @BeforeClass
    public static void standIns() {
        StandIns.cloud();
        StandIns.machine();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SAWellManager.initialize(app);
        // nanoTime gives each test its own account.
        String account = "machine" + System.nanoTime() + "@example.com";
        SAWellManager.getInstance().signUp(account, "secret1", "Ann", "Lee", "1990-05-17", 1, 0, 170f, 65f);
        assertTrue(SAWellManager.getInstance().login(account, "secret1"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any address that an earlier test's scan left in the singleton.
        scan.resetInputAddress();
        // the phone is on the gateway's Wi-Fi network with a loopback address
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is quoted, the way Android reports a known SSID.
        shadowOf(wifi).setSSID("\"BrineNia_Gym\"");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        bindable(app, UDPService.class);
        wifiService = bindable(app, WifiService.class);
        bindable(app, BluetoothLeService.class);
        // Each of the five scan outcomes appends its own name to events.
        scan.setupOnScanMatchCallback(event("BLE match"), event("Wi-Fi found"), event("BLE timeout"),
                event("Wi-Fi timeout"), event("not found"));
    }

    @After
    public void tearDown() {
        // Undoes workoutScreen's listenBroadcast and startService, then stops the scans that the
        // tests started.
        machine.stopListenBroadcast(activity);
        machine.destroyService(activity);
        wifiService.onUnbind(null); // Android's part when the last client unbinds
        scan.stopWifiScanning(activity, false);
        scan.stopWifiScanning(activity, true);
    }

    @Test
    public void analysesScannedCodes() {
        AnalyzeScanResult web = scan.analyzeScannedObject(activity, "http://purchase.example/machines");
        assertFalse(web.isValid());
        assertTrue(web.isSAWellWebAddressScanned());
        // Changing the last byte from 06 to 07 breaks the check that 15:01:02:03:04:05:06 passes
        // below.
        assertFalse(scan.analyzeScannedObject(activity, "15:01:02:03:04:05:07").isValid()); // checksum
        assertFalse(scan.analyzeScannedObject(activity, "short").isValid());

        // The accepted code records scan type 0 and the address 01:02:03:04:05:06.
        AnalyzeScanResult ble = scan.analyzeScannedObject(activity, "15:01:02:03:04:05:06;;x;;x;;W");
        assertTrue(ble.isValid());
        assertTrue(ble.isStrengthMachine());
        assertEquals(0, scan.getLatestQRScannedType(false));
        assertEquals("01:02:03:04:05:06", scan.getInputAddress());
        // the Wi-Fi field (1) wins over the BLE field, and the offline restore reads the saved scan
        scan.analyzeScannedObject(activity, "15:01:02:03:04:05:06;;4B:0A:0B:0C:0D:0E:0F");
        assertEquals(1, scan.getLatestQRScannedType(true));
        assertEquals("0A:0B:0C:0D:0E:0F", scan.getInputAddress());
    }

    @Test
    public void wifiSessionThroughGateway() throws Exception {
        scan.startWifiScanning(activity);
        scan.analyzeScannedObject(activity, "x;;15:01:02:03:04:05:06");
        await("Wi-Fi found");
        assertEquals("127.0.0.2", scan.getWifiSocketInfo().ip.getHostAddress());

        workoutScreen();
        await("SG connected");
        SAWorkoutValueData live = (SAWorkoutValueData) await(SAWorkoutValueData.class);
        // the treadmill runs 8.0 km/h at 1.0 %: 2/9 hundredths of a km and 1/6 kcal a second
        assertEquals(1, live.getDeviceType());
        assertEquals(8.0, live.getSpeed(), 1e-9);
        assertTrue(live.hasIncline());
        assertEquals(1.0, live.getIncline(), 1e-9);
        // For 90 s: 90 x 2 / 9 = 20 hundredths, or 0.2 km. At 8 km/h the machine covers 8 / 3600
        // km a second, which is 2/9 of a hundredth.
        assertEquals(live.getDuration() * 2 / 9 * 0.01, live.getDistance(), 1e-9);
        // For 90 s this is 15 kcal.
        assertEquals(live.getDuration() / 6, live.getCalories());
        // Status 1 follows the connection; after manualDisconnect the reported state is 3.
        assertEquals(1, ((SAProgramState) await(SAProgramState.class)).getStatus());
        assertTrue(machine.isAdapterConnected());

        // await searches the whole list, so clearing it makes the next SAProgramState match the
        // one sent after the disconnect rather than the one above.
        events.clear();
        machine.manualDisconnect();
        await("SG disconnected");
        assertEquals(3, ((SAProgramState) await(SAProgramState.class)).getStatus());
        assertFalse(machine.isAdapterConnected());
    }

    @Test
    public void cloudRelayWhenNoGatewayAnswers() throws Exception {
        // the gateway serves other machines: after five unanswered broadcasts the phone goes to the cloud
        scan.startWifiScanning(activity);
        scan.analyzeScannedObject(activity, "x;;4B:0A:0B:0C:0D:0E:0F");
        await("Wi-Fi found");
        // No gateway answered for this address, so the socket info is in cloud access mode.
        assertTrue(scan.getWifiSocketInfo().isCloudAccessMode());

        workoutScreen();
        await("cloud connected");
        assertEquals(8.0, ((SAWorkoutValueData) await(SAWorkoutValueData.class)).getSpeed(), 1e-9);
        events.clear();
        machine.manualDisconnect();
        await("cloud disconnected");
    }

    @Test
    public void bleSessionThroughGatt() throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        scan.startBluetoothScanning(activity);
        assertTrue(scan.analyzeScannedObject(activity, "15:01:02:03:04:05:06").isValid());
        BluetoothDevice device = adapter.getRemoteDevice("01:02:03:04:05:06");
        // Plays one LE scan result for the scanned address, with RSSI -60 and an empty scan
        // record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        await("BLE match");

        workoutScreen();
        // Runs the main looper so that the connect started by the service has created a
        // BluetoothGatt to serve.
        idle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // serve returns the notify characteristic that the notify() frames below are sent on.
        BluetoothGattCharacteristic notify = serve(gatt, device);
        await("BLE connected");

        // time, account, password, profile, in frames that each wait for the device's ack
        List<Integer> commands = new ArrayList<Integer>();
        byte[] last = null;
        // Each pass acks the frame written last, which lets the phone write its next one. The loop
        // ends when getLatestWrittenBytes returns the same array as the pass before, that is, when
        // nothing new was written.
        for (byte[] f; (f = shadowOf(gatt).getLatestWrittenBytes()) != last; last = f) {
            if ((f[2] & 0x80) == 0) // a whole message or its first fragment
                commands.add(f[3] & 0xFF);
            notify(gatt, notify);
        }
        assertEquals(Arrays.asList(0x06, 0x35, 0x36, 0x20), commands);
        notify(gatt, notify, 0x10, 12, 1, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0, 1);
        // Gives the state read below: year 2024 from 24, and minute 30.
        notify(gatt, notify, 0x27, 7, 1, 24, 6, 1, 9, 30, 0);
        // 30 s, 0.05 km, 12 kcal, 100 bpm, 6.0 km/h, 1.5 %
        notify(gatt, notify, 0x28, 12, 1, 0, 0, 30, 0, 5, 0, 12, 100, 0, 60, 15);
        // Distance arrives in hundredths of a km, and speed and incline in tenths, so 5, 60 and 15
        // read as 0.05 km, 6.0 km/h and 1.5 %; the Integer event comes from onReceiveDeviceType.
        assertEquals(1, await(Integer.class));
        SAProgramState state = (SAProgramState) await(SAProgramState.class);
        assertEquals(2024, state.getYear());
        assertEquals(30, state.getMinute());
        SAWorkoutValueData live = (SAWorkoutValueData) await(SAWorkoutValueData.class);
        assertEquals(30, live.getDuration());
        assertEquals(0.05, live.getDistance(), 1e-9);
        assertEquals(12, live.getCalories());
        assertEquals(100, live.getAvgHR());
        assertEquals(6.0, live.getSpeed(), 1e-9);
        assertEquals(1.5, live.getIncline(), 1e-9);

        machine.manualDisconnect();
        await("BLE disconnected");
    }

    // the machine's GATT server on the phone's connection: the SA service, then connected; returns its notify characteristic
    public static BluetoothGattCharacteristic serve(BluetoothGatt gatt, BluetoothDevice device) {
        // Builds the SA service with a write characteristic for the phone's commands and a notify
        // characteristic whose client configuration descriptor the phone writes to turn
        // notifications on.
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.UUID_SA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.UUID_SA_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothLeService.UUID_SA_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.UUID_CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        // notifyConnection reports the connection to the phone's gatt callback only after the
        // service is discoverable.
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(device.getAddress());
        return notify;
    }

    // the machine notifies one unfragmented SAPacket frame: 55 E3 len message CHK 90 (no message: an ack)
    public static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic c, int... message) {
        byte[] frame = new byte[message.length + 5];
        // The checksum starts from E3 plus the length, adds each message byte and sends only its
        // low byte. An ack has no message, so it goes out as 55 E3 00 E3 90.
        int sum = 0xE3 + message.length;
        frame[0] = 0x55;
        frame[1] = (byte) 0xE3;
        frame[2] = (byte) message.length;
        for (int i = 0; i < message.length; i++) {
            frame[3 + i] = (byte) message[i];
            sum += message[i];
        }
        frame[frame.length - 2] = (byte) sum;
        frame[frame.length - 1] = (byte) 0x90;
        c.setValue(frame);
        // Calls the phone's gatt callback directly, as Android does when a notification arrives.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    // the workout screen's part: callback, service and broadcasts
    private void workoutScreen() {
        machine.setupCallback(new SAConnectionCallback() {
            public void onReceiveDeviceType(int deviceType) { events.add(deviceType); }
            public void onReceiveTrainTarget(int target) { events.add("target " + target); }
            public void onReceiveWorkoutValueData(SAWorkoutValueData value) { events.add(value); }
            public void onReceiveProgramState(SAProgramState state) { events.add(state); }
            public void onBLEPacketLoss(int a, int b, int c, int d, int e) { }
            public void onBLEConnected() { events.add("BLE connected"); }
            public void onSGConnected() { events.add("SG connected"); }
            public void onCloudConnected() { events.add("cloud connected"); }
            public void onWIFIConnected() { events.add("Wi-Fi connected"); }
            public void onBLEDisconnected() { events.add("BLE disconnected"); }
            public void onSGDisconnected() { events.add("SG disconnected"); }
            public void onWIFIDisconnected() { events.add("Wi-Fi disconnected"); }
            public void onCloudDisconnected() { events.add("cloud disconnected"); }
            public void onBLEFailConnected() { events.add("BLE failed"); }
            public void onSGFailConnected() { events.add("SG failed"); }
            public void onWIFIFailConnected() { events.add("Wi-Fi failed"); }
            public void onCloudFailConnected() { events.add("cloud failed"); }
            public void onTCPInterrupted() { events.add("interrupted"); }
            public void onManualDisconnected() { events.add("manual"); }
        });
        // Starts the connection service and then registers the broadcast receiver; tearDown undoes
        // both.
        machine.startService(activity, false);
        machine.listenBroadcast(activity);
    }

    private SACallback event(final String name) {
        return new SACallback(new SACallbackInterface() {
            public void call(ObjectCollection arg) {
                events.add(name);
            }
        });
    }

    // Android binds a service by creating it; here each service is created once and handed out
    public static <T extends Service> T bindable(Application app, Class<T> cls) {
        // Robolectric creates the service once, and the binder from onBind is handed to every
        // bindService for that intent, so the test and the code share this instance.
        T service = Robolectric.setupService(cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), service.onBind(null));
        return service;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper until an event equal to the given one, or of the given class, arrives
    private Object await(Object expected) throws InterruptedException {
        // Runs up to 600 rounds of 100 ms, about a minute; each round runs the queued main looper
        // tasks before looking.
        for (int i = 0; i < 600; i++) {
            idle();
            // Strings and Integers match by equals, a Class by isInstance. The whole list is
            // searched, so an event from earlier still counts. events is a CopyOnWriteArrayList so
            // this loop can run while callbacks append.
            for (Object e : events)
                if (e.equals(expected) || expected instanceof Class && ((Class<?>) expected).isInstance(e))
                    return e;
            Thread.sleep(100);
        }
        // The failure lists every event received, to show how far the session got.
        throw new AssertionError("no " + expected + " in " + events);
    }
}
