/*
 * Covers the offline side of the app. A remembered account logs in with no network and reaches the
 * indoor entry screen; a phone with no stored account is refused. A treadmill workout is run over
 * Wi-Fi and stored offline, and the offline history lists records by month and opens their
 * details. offlineEntry chains the setup every entry test needs: a remembered login, a logout, the
 * cloud stopped, and then offerOffline, which removes the active network so the login button
 * offers offline work. Tests check stored records through the SAWellManager singleton's offline
 * stores.
 */
package com.brinenia.sawellplus.offlinePage;

import static com.brinenia.sawellplus.PhoneSession.texts;
import static com.brinenia.sawellplus.resultPage.ResultScreens.TODAY;
import static com.brinenia.sawellplus.resultPage.ResultScreens.month;
import static com.brinenia.sawellplus.resultPage.ResultScreens.settle;
import static com.brinenia.sawellplus.resultPage.ResultScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.StandIns;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.machineConnectService.BluetoothLeService;
import com.brinenia.api.machineConnectService.WifiService;
import com.brinenia.api.machineConnector.MachineConnectTest;
import com.brinenia.api.machineConnector.SAWellMachineConnectManager;
import com.brinenia.api.machineConnector.SAWellScanManager;
import com.brinenia.api.machineWifi.UDPService;
import com.brinenia.bluetooth.le.QRCodeMainActivity;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.loginPage.LoginPage;

import java.net.InetAddress;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Offline login, a machine workout kept offline, the offline history and its details. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    @Test
    public void offlineLoginWithRememberedAccountOpensIndoorEntry() throws Exception {
        // The indoor entry is the QR-code screen, and in offline mode it shows the offline history
        // button.
        Activity entry = offlineEntry();
        assertEquals(QRCodeMainActivity.class, entry.getClass());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.qrcode_offline_history).getVisibility());
    }

    @Test
    public void offlineLoginWithoutStoredAccountIsRefused() {
        SAWellManager.initialize(RuntimeEnvironment.getApplication());
        // initialize has to run before getInstance can be used, because no login has set the
        // manager up yet.
        SAWellManager.getInstance().logout(); // a first start: no account on the phone
        LoginPage login = offerOffline();
        assertEquals(login.getString(R.string.loginpage_offline_error_title), shadowOf(PhoneSession.alert(false)).getTitle().toString());
        // The refusal starts no activity; the error dialog is all the user gets.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void machineWorkoutFinishedOfflineIsStoredOffline() throws Exception {
        // the phone on the gym's Wi-Fi, where a treadmill announces itself (stubs/machine --announce)
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"BrineNia_Gym\"");
        // The loopback address puts the phone on the same host as the treadmill process, so its
        // announcement reaches the app.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // The three services are made bindable in Robolectric, so the workout screen can connect
        // to them.
        for (Class<? extends Service> c : Arrays.asList(UDPService.class, WifiService.class, BluetoothLeService.class))
            MachineConnectTest.bindable(app, c);
        QRCodeMainActivity entry = (QRCodeMainActivity) offlineEntry();
        Process treadmill = StandIns.announcingMachine();
        Activity[] workout = new Activity[1];
        try {
            // The entry screen receives a decoded code as if the camera had read it, which starts
            // the machine connection.
            entry.onDecode("x;;15:01:02:03:04:05:06");
            Intent[] next = new Intent[1];
            // past the requests to switch Bluetooth on
            PhoneSession.waitUntil(() -> (next[0] = shadowOf(entry).getNextStartedActivity()) != null && next[0].getComponent() != null);
            workout[0] = PhoneSession.open(next[0]);
            TextView speed = workout[0].findViewById(R.id.workout_speed_value), distance = workout[0].findViewById(R.id.workout_distance_value);
            // 8.0 km/h: 0.01 km from 5 s on
            PhoneSession.waitUntil(() -> speed.getText().toString().equals("8.0") && Double.parseDouble(distance.getText().toString()) >= 0.01);
            // Ending through the menu is what stores the workout, so the test waits on the offline
            // cardio count.
            shadowOf(workout[0]).clickMenuItem(R.id.workout_menu_end_conn);
            PhoneSession.waitUntil(() -> storedCardio() == 1);
            CardioData stored = (CardioData) SAWellManager.getInstance().getAllOfflineCardioData().get(0);
            assertEquals("01", stored.getWorkout());
            assertEquals(TODAY.toString(), stored.getDate());
            // the treadmill's last values before the end: t s, 2/9 t hundredths of a km, 90 + t bpm;
            // duration and distance less its first sample's (1 s, 0 km)
            int t = LocalTime.parse(stored.getDuration()).toSecondOfDay() + 1;
            assertEquals(t * 2 / 9 * 0.01, stored.getDistance(), 1e-6);
            assertEquals(stored.getDistance() * 3600 / t, stored.getSpeed(), 1e-4);
            assertEquals(90 + t, stored.getHeartbeat(), 1e-6);
        } finally {
            // what the two screens' onDestroy do: the phone's TCP server and UDP sockets close
            treadmill.destroy();
            // workout[0] stays null when a failure comes before the workout screen opens, so there
            // is then no service to destroy.
            if (workout[0] != null)
                SAWellMachineConnectManager.getInstance().destroyService(workout[0]);
            SAWellScanManager.getInstance().stopWifiScanning(entry, false);
            SAWellScanManager.getInstance().stopWifiScanning(entry, true);
        }
    }

    @Test
    public void offlineHistoryShowsMonthsRecordsAndDetails() throws Exception {
        Activity entry = offlineEntry();
        LocalDate first = TODAY.withDayOfMonth(1);
        SAWellManager m = SAWellManager.getInstance();
        // Two records fall in the current month, on its first and last days, so both edges must be
        // listed under it.
        m.addOfflineCardioData(0, 0, first.toString(), "08:00:00", "00:20:00", 3.5, 250, 4, 5, 10.5, 120, "00:00:00", 0, 0, 0, "01");
        m.addOfflineStrengthData(0, 0, TODAY.withDayOfMonth(TODAY.lengthOfMonth()).toString(), "09:00:00",
                new ArrayList<>(Arrays.asList(20.0, 25.5)), new ArrayList<>(Arrays.asList(10, 8)), new ArrayList<>(Arrays.asList("1:00", "1:10")), "90");
        // A record from a year earlier lies outside the months shown, so its 99 calories must not
        // appear below.
        m.addOfflineCardioData(0, 0, first.minusYears(1).toString(), "08:00:00", "00:10:00", 1, 99, 0, 0, 6, 100, "00:00:00", 0, 0, 0, "02");
        entry.findViewById(R.id.qrcode_offline_history).performClick();
        Activity history = PhoneSession.open(PhoneSession.startedBy(entry));
        settle();
        View list = history.findViewById(R.id.offline_result_history_list);
        String month = month(2);
        // The month row shows the month's calorie total, only the one cardio's 250.
        assertTrue(texts(list, true).toString(), texts(list, true).containsAll(Arrays.asList(month, "250.0" + history.getString(R.string.generalusage_calories))));
        tap(PhoneSession.find(list, month, false));
        List<String> records = texts(list, true);
        // 45.5 is the strength record's two weights added, 20.0 + 25.5.
        assertTrue(records.toString(), records.containsAll(Arrays.asList("250.0", "00:20:00", "3.5", "2", "45.5")));
        assertFalse(records.toString(), records.contains("99.0"));
        GlobalVariable app = (GlobalVariable) history.getApplicationContext();
        List<ImageView> go = goButtons(list);
        assertEquals(2, go.size());
        tap(go.get(0));
        // A cardio record's arrow opens pager page 1; a strength record's opens page 2, below.
        assertEquals(1, app.getViewPager().getCurrentItem());
        View cardio = page(history.findViewById(R.id.cardio_detail_title));
        assertEquals("Treadmill", ((TextView) cardio.findViewById(R.id.cardio_detail_title)).getText().toString());
        // The detail date is shown as month/day/year with the month as two digits.
        assertTrue(texts(cardio, true).toString(), texts(cardio, true).containsAll(Arrays.asList(String.format("%02d/01/%d", TODAY.getMonthValue(), TODAY.getYear()), "00:20:00", "3.5", "10.5", "4.0", "5.0", "120.0")));
        // Going back first returns to the list, so the second arrow can be tapped.
        tap(cardio.findViewById(R.id.cardio_detail_back_button));
        tap(go.get(1));
        assertEquals(2, app.getViewPager().getCurrentItem());
        View strength = page(history.findViewById(R.id.strength_detail_title));
        assertEquals("Chest Press", ((TextView) strength.findViewById(R.id.strength_detail_title)).getText().toString());
        assertTrue(texts(strength, true).toString(), texts(strength, true).containsAll(Arrays.asList("20.0", "10", "25.5", "8")));
    }

    // an account that logged in before (remember me), then the app starts anew with the cloud out of
    // reach: no workout catalogue loaded
    private static Activity offlineEntry() throws InterruptedException {
        // The true flag stores the account on the phone, which the offline login below needs.
        PhoneSession.login(PhoneSession.newAccount(), PhoneSession.PASSWORD, true);
        SAWellManager.getInstance().logout(); // leaves the app; the phone keeps the account
        // With the cloud stopped, a login now can only go offline.
        StandIns.stopCloud();
        SAWellManager.getInstance().setOfflineCardioWorkoutInfo(null);
        LoginPage login = offerOffline();
        Activity entry = PhoneSession.open(PhoneSession.startedBy(login));
        // The login screen closes once it has opened the entry screen.
        assertTrue(login.isFinishing());
        return entry;
    }

    // no network: login offers offline work, and the offline button is pressed
    private static LoginPage offerOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the login button offers offline work instead of calling the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        AlertDialog offer = PhoneSession.alert(false);
        assertEquals(login.getString(R.string.loginpage_offline_select_title), shadowOf(offer).getTitle().toString());
        // The negative button is the one that chooses offline work.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return login;
    }

    private static int storedCardio() {
        try {
            return SAWellManager.getInstance().getOfflineCardioHistoryCount();
        } catch (org.json.JSONException e) {
            // The checked JSONException is wrapped in an AssertionError, so this can be called
            // inside a waitUntil lambda, which can't throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    // the pager page that holds v
    private static View page(View v) {
        // Walks up the parents until the direct child of the ViewPager is reached, so v must sit
        // inside a ViewPager.
        while (!(v.getParent() instanceof android.support.v4.view.ViewPager))
            v = (View) v.getParent();
        return v;
    }

    // the records' go arrows, in list order
    private static List<ImageView> goButtons(View v) {
        List<ImageView> l = new ArrayList<>();
        for (ImageView i : PhoneSession.views(v, ImageView.class, false))
            if (i.hasOnClickListeners() && shadowOf(i.getDrawable()).getCreatedFromResId() == R.drawable.go_arrow)
                l.add(i);
        return l;
    }
}
