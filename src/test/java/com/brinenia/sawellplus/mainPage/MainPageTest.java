/*
 * Tests the main screen's jobs after a login: the profile pushed to the watch and workouts sent to
 * Google Fit, the session check and offline re-upload when the screen resumes, and tab switching
 * with a double back press. The tests share the SAWellManager singleton and Google Fit's list of
 * inserted sessions, so they count sessions relative to a starting size and read results back from
 * the manager. leaveAndReturn stands for leaving the app and coming back, by pausing and resuming
 * the activity. tab clicks a tab view by computed id and lets the main looper run before any
 * check.
 */
package com.brinenia.sawellplus.mainPage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.bluetooth.le.QRCodeMainActivity;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.loginPage.LoginPage;
import com.brinenia.sawellplus.outdoorPage.OutdoorProgressView;
import com.brinenia.sawellplus.resultPage.ResultScreens;
import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MainPage jobs: watch profile push, Google Fit sync, session check and offline re-upload on resume, tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void profileToWatchAndFitSync() {
        String account = PhoneSession.newAccount();
        SAWellManager m = SAWellManager.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The duration 01:15:00 is the 75 minutes checked on the Fit session, and the 5.0 here
        // becomes 5000.0 in its distance data.
        assertTrue(m.addCardio(0, today, "08:00:00", "01", 0, "01:15:00", 5.0, 300, 10, 20, 9, 120, null, 0, 0, 0));
        assertTrue(m.addStrength(0, today, "09:00:00", "90", 0, new ArrayList<>(Arrays.asList(20.0, 25.5)), new ArrayList<>(Arrays.asList(10, 8)), new ArrayList<>(Arrays.asList("00:01:00", "00:01:10"))));
        // Turning Fit sharing on is what makes the login send the two workouts to Google Fit.
        m.saveGoogleFitShareSetting(true);
        List<DataMap> watch = new ArrayList<>();
        // Every data item the app sends to the watch is collected, so the first one can be checked
        // for the profile fields.
        Wearable.getDataClient(RuntimeEnvironment.getApplication()).addListener(events -> {
            for (DataEvent e : events)
                watch.add(DataMapItem.fromDataItem(e.getDataItem()).getDataMap());
        });
        // The inserted-session list can already hold sessions from earlier work in the run, so
        // only the two added after this size are checked.
        int before = SessionsClient.getInsertedSessions().size();
        MainPage main = (MainPage) PhoneSession.login(account, PhoneSession.PASSWORD, false);
        PhoneSession.waitUntil(() -> !watch.isEmpty() && SessionsClient.getInsertedSessions().size() == before + 2);
        assertEquals(account, watch.get(0).getString("account"));
        assertEquals("Ann", watch.get(0).getString("firstName"));
        assertEquals(60.5f, watch.get(0).getFloat("weight"), 0);
        SessionInsertRequest cardio = SessionsClient.getInsertedSessions().get(before);
        assertEquals("running.treadmill", cardio.getSession().getActivity());
        // The start and end times, taken in minutes, differ by the workout's 01:15:00.
        assertEquals(75, cardio.getSession().getEndTime(TimeUnit.MINUTES) - cardio.getSession().getStartTime(TimeUnit.MINUTES));
        // The fourth data set carries the distance, in metres: 5.0 km becomes 5000.0.
        assertTrue(cardio.getDataSets().get(3).getDataPoints().get(0).toString().contains("{distance=5000.0}"));
        assertEquals("strength_training", SessionsClient.getInsertedSessions().get(before + 1).getSession().getActivity());
        // Sent workouts are removed from the pending sync data, so both lists drain to empty once
        // the upload is done.
        PhoneSession.waitUntil(() -> m.getSyncData().getCardioDataList().isEmpty() && m.getSyncData().getStrengthDataList().isEmpty());
        // the home page reloaded after a goal save doesn't sync
        assertTrue(m.addCardio(0, today, "10:00:00", "01", 0, "00:30:00", 3.0, 200, 10, 20, 6, 120, null, 0, 0, 0));
        Screen.tap(main.findViewById(R.id.home_weekly_goal_frame), "Edit");
        Screen.tap(main.findViewById(R.id.workout_edit_title_frame), "Done");
        Screen.confirm("Goal saved");
        ResultScreens.settle();
        // The check is that a sync does not happen, so there is no event to wait for. The test
        // lets three seconds of waiting pass and then expects the new cardio still pending.
        long end = System.currentTimeMillis() + 3000;
        PhoneSession.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, m.getSyncData().getCardioDataList().size());
    }

    private static void leaveAndReturn(MainPage main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming runs the activity's resume work, where the session check and
        // the offline upload happen.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // The resume work posts to the main looper, so it has to run before any check.
        Screen.idle();
    }

    @Test
    public void resumeChecksSessionAndUploadsOfflineHistory() throws Exception {
        MainPage main = PhoneSession.mainPage();
        SAWellManager m = SAWellManager.getInstance();
        // One cardio and one strength workout are stored offline before the resume, which must
        // upload both.
        m.addOfflineCardioData(0, 0, "2026-03-04", "07:00:00", "00:30:00", 3.0, 250, 5, 6, 6, 110, "", 0, 0, 0, "01");
        m.addOfflineStrengthData(0, 0, "2026-03-04", "08:00:00", new ArrayList<>(Arrays.asList(30.0)), new ArrayList<>(Arrays.asList(12)), new ArrayList<>(Arrays.asList("00:01:00")), "90");
        leaveAndReturn(main);
        // The toast text starts with a count, followed by the uploaded-history message.
        assertTrue(ShadowToast.showedToast("1 " + main.getString(R.string.workout_offline_history_uploaded)));
        List<HistoricalData> uploaded = m.getAllHistoryData("2026-03-01", "2026-03-31");
        assertEquals(2, uploaded.size());
        assertEquals(250, ((CardioData) uploaded.get(0)).getCalories(), 0);
        // Both offline stores are empty after a successful upload.
        assertEquals(0, m.getOfflineCardioHistoryCount() + m.getOfflineStrengthHistoryCount());
        assertFalse(main.isFinishing());

        m.addOfflineCardioData(0, 0, "2026-03-05", "07:00:00", "00:30:00", 3.0, 250, 5, 6, 6, 110, "", 0, 0, 0, "01");
        // After a logout the resume finds no session, so it must send the user to the login screen
        // instead of uploading.
        m.logout();
        ShadowToast.reset();
        leaveAndReturn(main);
        assertEquals(LoginPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        // The offline cardio added before the logout is kept for a later upload, and no toast is
        // shown.
        assertEquals(1, m.getOfflineCardioHistoryCount());
    }

    private static void tab(MainPage main, int option) {
        main.findViewById(60001 + 4 * option).performClick();
        Screen.idle();
    }

    @Test
    public void tabsAndBackTwice() {
        MainPage main = PhoneSession.mainPage();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        tab(main, 2);
        // the result tab switches through a worker thread's message
        PhoneSession.waitUntil(() -> pager.getCurrentItem() == 2);
        tab(main, 3);
        assertEquals(3, pager.getCurrentItem());
        assertNotNull(PhoneSession.find(main.findViewById(R.id.setting_list), "Log out", false));
        tab(main, 0);
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        // The first back press doesn't close the screen; only a second one does.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Tabs 4 and 1 start another activity and close the main screen, so each gets a freshly
        // opened MainPage.
        for (int option : new int[] {4, 1}) {
            MainPage page = (MainPage) PhoneSession.open(new Intent(main, MainPage.class));
            tab(page, option);
            assertEquals((option == 1 ? QRCodeMainActivity.class : OutdoorProgressView.class).getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertTrue(page.isFinishing());
        }
    }
}
