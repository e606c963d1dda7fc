/*
 * Drives the outdoor tab of a logged-in MainPage through a GPS workout under Robolectric. It feeds
 * fixes through the shadow LocationManager and moves time forward by advancing the main looper
 * whole seconds at a time. The helpers open the tab, tap controls by their shown text, place fixes
 * north of a fixed point and read the three figure fields. Each tap and fix idles the looper for
 * zero seconds, so posted work has run before the next assertion. One test walks the run from type
 * choice to saving and a new start. The other checks that start demands location permission and an
 * enabled GPS provider.
 */
package com.brinenia.sawellplus.outdoorPage;

import static com.brinenia.sawellplus.PhoneSession.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.DrawTab;
import com.brinenia.sawellplus.mainPage.MainPage;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The outdoor tab's GPS workout, with Robolectric's LocationManager as the GPS. The page's
 * package is instrumented so its wall clock is the looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brinenia.sawellplus.outdoorPage")
public class OutdoorWorkoutTest {

    private OutdoorProgressView page;
    private View root;
    /**
     * The app's own LocationManager: its shadow both delivers the simulated fixes and reports
     * which update listeners are still registered.
     */
    private final LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    // the outdoor tab of a logged-in MainPage
    private void openOutdoorTab() {
        MainPage main = PhoneSession.mainPage();
        DrawTab.get_option_frame(main, 4).performClick();
        // The tab click makes main start the outdoor page, and the cast holds only if that page is
        // an OutdoorProgressView.
        page = (OutdoorProgressView) PhoneSession.open(PhoneSession.startedBy(main));
        root = page.getWindow().getDecorView();
    }

    // taps the control that shows this text
    private void tap(String text) {
        PhoneSession.click(find(root, text, true));
        // Idling zero seconds runs only what is already due, so the tap's effects show without
        // moving the clock.
        seconds(0);
    }

    // the round start button under the date
    private void tapStart() {
        ((ViewGroup) page.findViewById(R.id.outdoor_detail_main)).getChildAt(2).performClick();
        seconds(0);
    }

    private static void seconds(int s) {
        // Advances the paused main looper's clock by s seconds and runs everything falling due.
        // Because the page package is instrumented, this is also the time the page measures, so
        // seconds(1) is one second of run time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    // distance, calories, speed as shown
    private void assertFigures(String distance, double calories, String speed) {
        List<String> l = new ArrayList<>();
        for (EditText e : PhoneSession.edits(page.findViewById(R.id.outdoor_detail_main), false))
            l.add(e.getText().toString());
        // The edits come in the order distance, calories, speed. Calories are parsed and compared
        // within 0.02 because the shown value is rounded.
        assertEquals(List.of(distance, speed), List.of(l.get(0), l.get(2)));
        assertEquals(calories, Double.parseDouble(l.get(1)), 0.02);
    }

    // a GPS fix metres north of the start, at second t of the run, moving at 2.5 m/s
    private void fix(double metres, long t) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 111195 metres per degree of latitude is the Earth's mean radius times pi over 180, so
        // dividing by it moves the fix that many metres due north; 100 m is about 0.000899
        // degrees.
        l.setLatitude(25.0 + metres / 111195);
        l.setLongitude(121.5);
        l.setSpeed(2.5f);
        // The fix times are a fixed base plus t seconds, so t = 40 stamps the fix 40000 ms after
        // the first one.
        l.setTime(1_700_000_000_000L + t * 1000);
        shadowOf(gps).simulateLocation(l);
        seconds(0);
    }

    // the next started service of this class, after the bound LocationTracer
    private Intent tracer(Class<?> type) {
        // Drains the started-service queue, discarding any intent of another class until one of
        // the given type turns up; null means none was started.
        for (Intent i; (i = shadowOf(page).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(type.getName()))
                return i;
        return null;
    }

    private void allowLocation() {
        // Both location permissions and an enabled GPS provider are needed for start to get past
        // its checks, as the second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void pickTypeRunPauseFinishSaveAndNew() {
        openOutdoorTab();
        // the type list comes from the cloud's outdoor catalogue
        tap(SAWellManager.getInstance().getOutdoorWorkoutInfo().getWorkoutByIndex(1).getName());
        tap("Running");
        assertNotNull(find(root, "Running", true));

        allowLocation();
        tapStart();
        // Start first shows a countdown beginning at 3.
        assertNotNull(find(root, "3", true));
        Intent tracer = tracer(LocationTracer2.class);
        assertEquals(1, page.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs().size());
        // Robolectric does not run started services itself, so the intent the page started is
        // replayed into a built LocationTracer2 to run its start command.
        Robolectric.buildService(LocationTracer2.class, tracer).create().startCommand(0, 1);
        // Three more seconds end the countdown.
        seconds(3);
        assertNotNull(find(root, "GO", true));

        fix(0, 0);
        seconds(1);
        assertNotNull(find(root, "00:00:01", true));
        // The second fix lies 100 m on, giving 0.10 km. The 9.00 km/h matches the fixes' 2.5 m/s
        // times 3.6.
        fix(100, 40);
        seconds(1);
        // D1 at 9 km/h: MET 5.5, 60.5 kg, 0.097 kcal/s, over 4 s (countdown) + 1 s
        assertFigures("0.10", 0.485, "9.00");

        tap("Pause");
        // The 800 m moved while paused, and the jump from 100 to 1000 m at resume, are not added,
        // so the distance becomes 0.10 + 0.10 = 0.20 km.
        fix(900, 400);
        seconds(30);
        tap("Resume");
        fix(1000, 440);
        fix(1100, 480);
        // The timer counts 1 + 1 seconds before the pause plus this one, so it reads 3. Calories
        // are 0.485 + 0.097 = 0.582.
        seconds(1);
        assertNotNull(find(root, "00:00:03", true));
        // the paused half minute burns nothing
        assertFigures("0.20", 0.582, "9.00");

        tap("Finish");
        // Finish unregisters every location listener.
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        tap("Save");
        // Saving uploads in the background, so the looper runs until a dialog titled Saved
        // appears.
        PhoneSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Saved".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        String today = LocalDate.now().toString();
        CardioData run = (CardioData) SAWellManager.getInstance().getAllHistoryData(today, today).get(0);
        assertEquals("D1", run.getWorkout());
        assertEquals(1, run.getOutdoor());
        // The saved duration has an unpadded hour field, unlike the on-screen timer's "00:00:03".
        assertEquals("0:00:03", run.getDuration());
        assertEquals(0.2, run.getDistance(), 0.001);
        // 0.2 km × 3600 / 3 s = 240 km/h.
        assertEquals(240, run.getSpeed(), 1); // 0.2 km in 3 s, in km/h
        assertEquals(0.582, run.getCalories(), 0.02);
        assertFalse(run.getTrackerURL().isEmpty());

        tap("New");
        // New removes the New control and readies the tab, so start shows the countdown again.
        assertNull(find(root, "New", true));
        tapStart();
        assertNotNull(find(root, "3", true));
    }

    @Test
    public void startNeedsLocationPermissionAndGps() {
        openOutdoorTab();
        tapStart();
        // Without permission, start only requests fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        allowLocation();
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tapStart();
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.gps_is_disabled), shadowOf(off).getMessage().toString());
        // With GPS off, start shows the disabled message and starts neither the tracer nor the
        // countdown.
        assertNull(tracer(LocationTracer2.class));
        assertNull(find(root, "3", true));
    }
}
