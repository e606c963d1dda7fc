/*
 * Tests of the watch MainPage that address its list by row index, reading child 2 of a row as its
 * value and clicking whole rows. Robolectric shadows play the system: the bound SensorCollector,
 * sensors, location fixes, the job scheduler, the wearable data API and preferences. PhoneSession
 * and SAWellManager supply accounts and history. Clock-driven values follow main-looper time,
 * advanced with idleFor, and dialogs are awaited with waitUntil. sensorService runs before each
 * test so that any MainPage built afterwards can bind the collector.
 */
package com.brinenia.sawellpluswear;

import static com.brinenia.sawellplus.PhoneSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.StandIns;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellpluswear.locationCTRLer.LocationTracer2;
import com.brinenia.sawellpluswear.sensorCTRLer.SensorCollector;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** The watch's jobs from MainPage: profile from the phone, a workout, saving and uploading it, ambient mode. */
@RunWith(WearTestRunner.class)
public class WatchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SensorCollector> collector;

    // the system's part: the sensor service MainPage binds when a workout starts
    @Before
    public void sensorService() {
        // The binder from onBind(null) is registered as the answer to bindService for this
        // component. The created controller is kept so a test can start the service later.
        collector = Robolectric.buildService(SensorCollector.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SensorCollector.class), collector.get().onBind(null));
    }

    // rows of MainPage's list: user, start, duration, calories, distance, speed, heart rate, pause, resume, stop
    private static String value(MainPage page, int row) {
        LinearLayout list = page.findViewById(R.id.scroll_list_view);
        return ((TextView) ((RelativeLayout) list.getChildAt(row)).getChildAt(2)).getText().toString();
    }

    private static void click(MainPage page, int row) {
        ((LinearLayout) page.findViewById(R.id.scroll_list_view)).getChildAt(row).performClick();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * commit stores the values synchronously, so the next MainPage built reads this account.
     */
    private void signIn(String account, String password) {
        prefs("WatchAccountInfo").edit().putString("account", account).putString("password", password).putString("firstName", "Ann").commit();
    }

    /**
     * Each fix sits at longitude 121.5 with a reported speed of 2.5 m/s, and its time is in
     * milliseconds. A latitude step of 0.0009 is about 0.0009 × 111,195 m ≈ 100 m.
     */
    private static Location at(double latitude, long time) {
        Location location = new Location(LocationManager.FUSED_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(121.5);
        location.setTime(time);
        location.setSpeed(2.5f);
        return location;
    }

    // the started workout, stopped again once the page's finish dialog tells the result
    private static String stopAndWaitForDialog(MainPage page) {
        // waitUntil polls until any alert dialog exists, and the latest one's title is returned.
        click(page, 9);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void profileFromThePhone() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        PutDataMapRequest request = PutDataMapRequest.create("/SAWLLPLUS");
        DataMap map = request.getDataMap();
        map.putString("account", "ann@test.example");
        map.putString("password", "pw1");
        map.putString("firstName", "Ann");
        map.putString("lastName", "Lee");
        map.putString("birthday", "1990-06-15");
        map.putInt("unit", 1);
        Wearable.DataApi.putDataItem(new GoogleApiClient.Builder(app).build(), request.asPutDataRequest());
        // Idling the main looper delivers the data item. The open page then shows the name without
        // the trailing space that a fresh start adds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", value(page, 0));
        // the next start reads it back: miles
        MainPage next = Robolectric.buildActivity(MainPage.class).setup().get();
        assertEquals("Ann ", value(next, 0));
        LinearLayout list = next.findViewById(R.id.scroll_list_view);
        // Row 4 is distance, and unit 1 gives mi here, while MainPageTest finds mph on row 5.
        assertEquals("mi", ((TextView) ((RelativeLayout) list.getChildAt(4)).getChildAt(3)).getText().toString());
    }

    @Test
    public void workoutWithHeartRateStepsAndRoute() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor heart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        Sensor step = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(heart);
        shadowOf(sensors).addSensor(step);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        click(page, 1);
        collector.startCommand(0, 1); // the system runs the service and the location job MainPage started
        // Starting the workout schedules job 1001 with fusedLocationMode true. The job is run by
        // calling onStartJob on a new LocationTracer2, with parameters built from that job's id
        // and extras.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1001);
        assertTrue(job.getExtras().getBoolean("fusedLocationMode"));
        Robolectric.buildService(LocationTracer2.class).create().get().onStartJob(
                new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));

        // A heart rate of 72.9 is shown as 72.0: the fraction is dropped before one decimal is
        // printed.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(heart).setValues(new float[] {72.9f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(step).setValues(new float[] {1}).build());
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).simulateLocation(at(25.0, 0));
        shadowOf(locations).simulateLocation(at(25.0009, 40000)); // 100 m
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", value(page, 2));
        // The 100 m shows as 0.10 km. Speed 9.00 is 2.5 m/s × 3.6, which matches both the fixes'
        // reported speed and 100 m over their 40 s.
        assertEquals("0.10", value(page, 4));
        assertEquals("9.00", value(page, 5));
        assertEquals("72.0", value(page, 6));
        assertEquals(1, page.myService.getStepCount(), 0);

        click(page, 7); // pause: neither time nor way counts
        shadowOf(locations).simulateLocation(at(25.0018, 120000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:03", value(page, 2));
        click(page, 8); // resume
        // After resume, only the 100 m between the two new fixes counts, not the jump from the
        // last counted fix, so the distance reaches 0.20. The duration goes from 3 to 5 s.
        shadowOf(locations).simulateLocation(at(25.0027, 180000));
        shadowOf(locations).simulateLocation(at(25.0036, 240000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:05", value(page, 2));
        assertEquals("0.20", value(page, 4));

        assertEquals("Workout done", stopAndWaitForDialog(page));
        assertEquals("--", value(page, 2));
    }

    @Test
    public void workoutSavedOfflineThenUploaded() {
        String account = PhoneSession.newAccount();
        signIn(account, PhoneSession.PASSWORD);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        click(page, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Workout done", stopAndWaitForDialog(page));
        assertEquals(1, prefs("WatchOfflineWorkoutCount").getInt("workoutCount", 0));
        // the next start uploads it
        Robolectric.buildActivity(MainPage.class).setup();
        // The default of 1 keeps a missing key from passing, and the upload brings the count back
        // to 0.
        waitUntil(() -> prefs("WatchOfflineWorkoutCount").getInt("workoutCount", 1) == 0);
        String today = LocalDate.now().toString();
        // The cast expects today's first record to be cardio. The uploaded record keeps outdoor 1
        // and workout d1.
        CardioData run = (CardioData) SAWellManager.getInstance().getAllHistoryData(today, today).get(0);
        assertEquals(1, run.getOutdoor());
        assertEquals("d1", run.getWorkout());
    }

    @Test
    public void offlineStoreFullWhenLoginFails() {
        StandIns.cloud();
        // With a failing login and the count already at MAX_OFFLINE_WORKOUT_COUNT, stopping
        // reports Storage full and the count stays at that maximum.
        signIn("nobody@test.example", "pw1"); // no such account
        prefs("WatchOfflineWorkoutCount").edit().putInt("workoutCount", MainPage.MAX_OFFLINE_WORKOUT_COUNT).commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        click(page, 1);
        assertEquals("Storage full", stopAndWaitForDialog(page));
        assertEquals(MainPage.MAX_OFFLINE_WORKOUT_COUNT, prefs("WatchOfflineWorkoutCount").getInt("workoutCount", 0));
    }

    @Test
    @Config(qualifiers = "round")
    public void ambientModeAndRoundScreen() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        View box = page.findViewById(R.id.container);
        assertEquals(18, box.getPaddingTop()); // 18 dp at mdpi, inside the round screen
        // With no profile stored, the name row reads Guest even while ambient. Leaving ambient
        // mode leaves the container with no background.
        page.dispatchAmbientChange(true);
        assertTrue(page.isAmbient());
        assertEquals("Guest ", value(page, 0)); // stays on screen while the watch dozes
        page.dispatchAmbientChange(false);
        assertNull(box.getBackground());
    }
}
