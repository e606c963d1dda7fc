package com.brinenia.bluetooth.le;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinenia.StandIns;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.machineConnectService.BluetoothLeService;
import com.brinenia.api.machineConnectService.WifiService;
import com.brinenia.api.machineConnector.MachineConnectTest;
import com.brinenia.api.machineConnector.SAWellScanManager;
import com.brinenia.api.machineWifi.UDPService;
import com.renritor.decoder.sawellplus.FunDecodeSurfaceView;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.DrawTab;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.InetAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Indoor machine workouts from the workout tab, QR scan by the camera, against stubs/machine and stubs/cloud. */
@RunWith(RobolectricTestRunner.class)
public class IndoorWorkoutTest {

    private Application app;
    private BluetoothAdapter adapter;
    private WifiService wifiService;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // the phone is on the gateway's Wi-Fi network with a loopback address
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"BrineNia_Gym\"");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        MachineConnectTest.bindable(app, UDPService.class);
        wifiService = MachineConnectTest.bindable(app, WifiService.class);
        MachineConnectTest.bindable(app, BluetoothLeService.class);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--)
            screens.get(i).pause().stop().destroy();
        wifiService.onUnbind(null); // Android's part when the last client unbinds
    }

    @Test
    public void wifiWorkoutThroughGateway() {
        StandIns.machine();
        QRCodeMainActivity qr = workoutTab();
        scan(qr, "x;;" + code("01:02:03:04:05:06"));
        WorkoutProgressActivity screen = open(PhoneSession.startedBy(qr));
        int t = liveTreadmill(screen);
        assertEquals("START", text(screen, R.id.workout_program_status_value));
        // train target: 30 minutes of time
        assertEquals("30", text(screen, R.id.workout_goal_value));
        assertEquals(String.format("%02d:%02d", (1800 - t) / 60, (1800 - t) % 60), text(screen, R.id.workout_achievement_value));
        assertEquals(R.drawable.mode_sg, mode(screen));
        end(screen);
        assertEquals("END", text(screen, R.id.workout_program_status_value));
        // the gateway uploads the result with the account and password the phone gave it
        uploaded(screen);
    }

    @Test
    public void wifiWorkoutWithMachineAnnouncing() throws Exception {
        StandIns.announcingMachine(); // 01:02:03:04:05:06, no gateway
        QRCodeMainActivity qr = workoutTab();
        scan(qr, "x;;" + code("01:02:03:04:05:06"));
        WorkoutProgressActivity screen = open(PhoneSession.startedBy(qr));
        liveTreadmill(screen);
        assertEquals(R.drawable.mode_wifi, mode(screen));
        end(screen);
        uploaded(screen); // by the phone
    }

    @Test
    public void cloudRelayWhenNoGatewayAnswers() {
        StandIns.machine();
        QRCodeMainActivity qr = workoutTab();
        // the gateway serves other machines: after five unanswered broadcasts (about 25 s) the phone goes to the cloud
        scan(qr, "x;;" + code("0A:0B:0C:0D:0E:0F"));
        WorkoutProgressActivity screen = open(PhoneSession.startedBy(qr));
        liveTreadmill(screen);
        assertEquals(R.drawable.mode_cloud, mode(screen));
        end(screen);
        uploaded(screen);
    }

    @Test
    public void bleWorkout() {
        QRCodeMainActivity qr = workoutTab();
        scan(qr, code("01:02:03:04:05:06"));
        WorkoutProgressActivity screen = open(PhoneSession.startedBy(inRange(qr)));
        connect();
        machineSends(0x10, 1, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0, 1); // treadmill, metric
        machineSends(0x26, 3, 1, 0, 100, 1); // target: 100 kcal
        machineSends(0x27, 1, 24, 6, 1, 9, 30, 0);
        // 1:30, 0.25 km, 20 kcal, 110 bpm, 6.0 km/h, 1.5 %
        machineSends(0x28, 1, 0, 1, 30, 0, 25, 0, 20, 110, 0, 60, 15);
        PhoneSession.waitUntil(() -> "01:30".equals(text(screen, R.id.workout_time_value)));
        assertEquals("Treadmill", text(screen, R.id.workout_equipment_device_type));
        assertEquals("0.25", text(screen, R.id.workout_distance_value));
        assertEquals("20", text(screen, R.id.workout_calories_value));
        assertEquals("110", text(screen, R.id.workout_heartrate_value));
        assertEquals("6.0", text(screen, R.id.workout_speed_value));
        assertEquals("1.5", text(screen, R.id.workout_incline_value));
        assertEquals("START", text(screen, R.id.workout_program_status_value));
        assertEquals("100", text(screen, R.id.workout_goal_value));
        assertEquals("80", text(screen, R.id.workout_achievement_value)); // kcal to go
        assertEquals(20, ((ProgressBar) screen.findViewById(R.id.workout_achievement_progressBar)).getProgress());
        end(screen);
        assertEquals(R.drawable.mode_ble, mode(screen));
    }

    @Test
    public void strengthMachineRounds() {
        QRCodeMainActivity qr = workoutTab();
        scan(qr, code("01:02:03:04:05:06") + ";;x;;x;;W");
        StrengthWorkoutProgressActivity screen = open(PhoneSession.startedBy(inRange(qr)));
        connect();
        machineSends(0x10, 0x90, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0, 1); // the first strength machine
        machineSends(0x27, 1, 24, 6, 1, 9, 30, 0);
        // count, round, repetitions, minute, second, weight in tenths (2 bytes)
        machineSends(0x28, 1, 1, 5, 0, 20, 0, 250);
        machineSends(0x28, 2, 1, 10, 0, 40, 0, 250);
        machineSends(0x28, 3, 2, 8, 1, 5, 1, 44);
        ListView rounds = screen.findViewById(R.id.listWeightRound);
        PhoneSession.waitUntil(() -> rounds.getAdapter().getCount() == 2);
        assertEquals("Chest Press", text(screen, R.id.txtStrengthEquipment));
        assertEquals("09:30 2024-06-01", text(screen, R.id.txtProgramStartDateTime));
        assertEquals(Arrays.asList(app.getString(R.string.resultpage_title_round) + " 1", "10", "25.0", "0:40"), row(rounds, 0));
        assertEquals(Arrays.asList(app.getString(R.string.resultpage_title_round) + " 2", "8", "30.0", "1:05"), row(rounds, 1));
        end(screen);
    }

    @Test
    public void invalidCodeIsAnswered() {
        QRCodeMainActivity qr = workoutTab();
        scan(qr, "15:01:02:03:04:05:07"); // wrong checksum
        assertEquals(app.getString(R.string.qrcode_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(qr).getNextStartedActivity());
        scan(qr, "http://purchase.example/machines"); // decoding went on; the maker's site opens in the browser
        assertEquals(Intent.ACTION_VIEW, PhoneSession.startedBy(qr).getAction());
    }

    // the workout tab of the main page opens the QR scan
    private QRCodeMainActivity workoutTab() {
        MainPage main = PhoneSession.mainPage();
        DrawTab.get_option_frame(main, 1).performClick();
        return open(PhoneSession.startedBy(main));
    }

    // the machine advertises: the phone's scan finds the scanned address and opens the workout
    private QRCodeMainActivity inRange(QRCodeMainActivity qr) {
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("01:02:03:04:05:06"), -60, new byte[0]);
        return qr;
    }

    // the machine's GATT server: the service, notifications on, then the acks of time, account, password, profile,
    // in frames that each wait for the machine's ack
    private void connect() {
        BluetoothDevice device = adapter.getRemoteDevice("01:02:03:04:05:06");
        PhoneSession.waitUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        notify = MachineConnectTest.serve(gatt, device);
        List<Integer> commands = new ArrayList<Integer>();
        byte[] last = null;
        for (byte[] f; (f = shadowOf(gatt).getLatestWrittenBytes()) != last; last = f) {
            if ((f[2] & 0x80) == 0) // a whole message or its first fragment
                commands.add(f[3] & 0xFF);
            MachineConnectTest.notify(gatt, notify);
        }
        assertEquals(Arrays.asList(0x06, 0x35, 0x36, 0x20), commands);
    }

    // the machine sends a message: type, length, data
    private void machineSends(int type, int... data) {
        MachineConnectTest.notify(gatt, notify, IntStream.concat(IntStream.of(type, data.length), IntStream.of(data)).toArray());
    }

    // round, repetitions, weight and time of one row of the per-round list
    private static List<String> row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<String>();
        for (int id : new int[] {R.id.txtRound, R.id.txtCount, R.id.txtWeight, R.id.txtDuration})
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    // the newest connection mode icon
    private static int mode(Activity screen) {
        ViewGroup frame = screen.findViewById(R.id.modeFrame);
        View icon = ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(0);
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    // a machine code: the hex sum of the address bytes, then the address
    private static String code(String mac) {
        int sum = 0;
        for (String b : mac.split(":"))
            sum += Integer.parseInt(b, 16);
        return String.format("%02X:%s", sum & 0xFF, mac);
    }

    // the camera shows a frame without a code, then the QR code (NV21: a luminance plane, then chroma)
    private static void scan(QRCodeMainActivity qr, String text) {
        FunDecodeSurfaceView view = qr.findViewById(R.id.qrcode_preview);
        view.surfaceCreated(view.getHolder()); // Android's part when the preview surface appears
        int w = view.preview_width, h = view.preview_height;
        byte[] frame = new byte[w * h * 3 / 2];
        ShadowToast.reset();
        shadowOf(view.camera).invokePreviewCallback(frame.clone());
        try {
            BitMatrix qrImage = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Arrays.fill(frame, (byte) 0xFF);
            for (int y = 0; y < 240; y++)
                for (int x = 0; x < 240; x++)
                    if (qrImage.get(x, y))
                        frame[(y + 20) * w + x + 20] = 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // the decode thread answers on the main looper; the camera keeps sending frames, which
        // reach the decoder only once the preview is armed again
        PhoneSession.waitUntil(() -> {
            shadowOf(view.camera).invokePreviewCallback(frame);
            return ShadowToast.getLatestToast() != null || SAWellScanManager.getInstance().hasInputAddress()
                    || shadowOf(qr).peekNextStartedActivity() != null;
        });
    }

    // waits for a few seconds of treadmill values (8.0 km/h, 1.0 %) and checks them; returns the time shown
    private static int liveTreadmill(WorkoutProgressActivity screen) {
        PhoneSession.waitUntil(() -> seconds(screen) >= 3);
        int t = seconds(screen);
        assertEquals("Treadmill", text(screen, R.id.workout_equipment_device_type));
        assertEquals("8.0", text(screen, R.id.workout_speed_value));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.workout_incline).getVisibility());
        assertEquals("1.0", text(screen, R.id.workout_incline_value));
        assertEquals(String.valueOf(Math.min(150, 90 + t)), text(screen, R.id.workout_heartrate_value));
        assertEquals(String.valueOf((float) (t * 2 / 9 * 0.01)), text(screen, R.id.workout_distance_value));
        assertEquals(String.valueOf(t / 6), text(screen, R.id.workout_calories_value));
        return t;
    }

    private static int seconds(Activity screen) {
        String[] mmss = text(screen, R.id.workout_time_value).split(":");
        return mmss.length < 2 ? 0 : Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    // ends the workout from the menu: the machine confirms and the screen says it is complete
    private static void end(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.workout_menu_end_conn);
        PhoneSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(screen.getString(R.string.workout_progress_complete),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // the cloud stand-in holds today's workout with the distance and calories last shown
    private static void uploaded(Activity screen) {
        String today = LocalDate.now().toString();
        List<HistoricalData> history = new ArrayList<HistoricalData>();
        PhoneSession.waitUntil(() -> history.addAll(SAWellManager.getInstance().getAllHistoryData(today, today)));
        CardioData run = (CardioData) history.get(0);
        assertEquals("01", run.getWorkout());
        assertEquals(Double.parseDouble(text(screen, R.id.workout_distance_value)), run.getDistance(), 1e-6);
        assertEquals(Integer.parseInt(text(screen, R.id.workout_calories_value)), run.getCalories(), 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            ActivityController<?> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(c);
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
