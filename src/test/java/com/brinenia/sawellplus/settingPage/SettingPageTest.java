/*
 * Robolectric tests that log a new account in through PhoneSession, open the MainPage settings
 * list and work its rows by their labels. They then check where each effect lands: window flags,
 * shared preferences, the Facebook token, the SAWellManager singleton, the alarm and notification
 * shadows and the next started activity. openSettings must run first in each test, because it
 * fills the main and list fields that every later step reads.
 */
package com.brinenia.sawellplus.settingPage;

import static com.brinenia.sawellplus.PhoneSession.find;
import static com.brinenia.sawellplus.mainPage.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.WorkoutNotifyService;
import com.brinenia.sawellplus.loginPage.LoginPage;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.facebook.AccessToken;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Settings page jobs, from the settings tab of MainPage. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    private MainPage main;
    private View list;

    /**
     * The cast throws ClassCastException if login lands on another activity. After the click on
     * view 60013, setting_list is kept as the list that every tap searches.
     */
    private void openSettings(String account) {
        main = (MainPage) PhoneSession.login(account, PhoneSession.PASSWORD, false);
        main.findViewById(60013).performClick();
        list = main.findViewById(R.id.setting_list);
    }

    /**
     * Masking leaves either 0 or the flag's own value, 128, and callers only compare the result
     * with 0.
     */
    private int keepScreenOn() {
        return main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void aboutScreenFacebookAndFit() {
        openSettings(PhoneSession.newAccount());
        tap(list, "About");
        assertTrue(((TextView) main.findViewById(R.id.about_text)).getText().toString().contains("Fitness cloud stand-in"));
        main.findViewById(R.id.about_back).performClick();
        assertEquals(3, main.<android.support.v4.view.ViewPager>findViewById(R.id.main_viewpager).getCurrentItem());
        // The row toggles: the first tap sets the flag and stores stayOn true under Screen_Status,
        // and the second tap clears the flag.
        tap(list, "Keep screen on");
        assertNotEquals(0, keepScreenOn());
        assertTrue(main.getSharedPreferences("Screen_Status", 0).getBoolean("stayOn", false));
        tap(list, "Keep screen on");
        assertEquals(0, keepScreenOn());
        tap(list, "Log in");
        // Feeding the started intent back with RESULT_OK and null data is enough for the current
        // token to carry publish_actions.
        Intent facebook = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(facebook, Activity.RESULT_OK, null);
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        tap(list, "Connected");
        assertNull(AccessToken.getCurrentAccessToken());
        assertNotNull(find(list, "Disconnected", false));
        assertFalse(SAWellManager.getInstance().getGoogleFitShareSetting());
        tap(list, "Share workouts with Google Fit");
        assertTrue(SAWellManager.getInstance().getGoogleFitShareSetting());
    }

    @Test
    public void workoutReminderScheduledAndCancelled() {
        openSettings(PhoneSession.newAccount());
        tap(list, "Workout reminder");
        confirm(main.getString(R.string.signuppage_dialog_register_success_but_cannot_login_title));
        // The field showing 7 is the repeat interval in days. Setting it to 2 gives an interval of
        // 2 × 86,400,000 = 172,800,000 ms and a first alarm two days ahead.
        find(list, "7", false).setText("2");
        find(list, "9:0", false).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        press(time, DialogInterface.BUTTON_POSITIVE);
        tap(list, "Save reminder");
        assertEquals("The workout reminder is set.", String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The expected time keeps the current seconds and milliseconds from Calendar.getInstance,
        // and the check allows 5000 ms either way. Run at 10:15:42 on the 1st, it expects 07:30:42
        // on the 3rd.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 7);
        first.set(Calendar.MINUTE, 30);
        first.add(Calendar.DATE, 2);
        assertEquals(first.getTimeInMillis(), alarm.getTriggerAtMs(), 5000);
        assertEquals(2 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent must name WorkoutNotifyService. The service is then built and
        // started here with that saved intent, rather than by the alarm firing.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WorkoutNotifyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(WorkoutNotifyService.class, service).create().startCommand(0, 1);
        NotificationManager notes = main.getSystemService(NotificationManager.class);
        assertEquals("It's time to work out from SA WELL+!", shadowOf(shadowOf(notes).getNotification(0)).getContentText());
        assertTrue(SAWellManager.getInstance().getWorkoutNotifySetting().isDoNotify());
        // A second tap on the row turns the reminder off: the alarm is cancelled and doNotify goes
        // false.
        tap(list, "Workout reminder");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(SAWellManager.getInstance().getWorkoutNotifySetting().isDoNotify());
    }

    @Test
    public void logOutBackToLogin() {
        openSettings(PhoneSession.newAccount());
        tap(list, "Log out");
        confirm("Log out");
        assertEquals(LoginPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(SAWellManager.getInstance().checkSession());
    }

    @Test
    public void deleteAccountOnlyWhenPasswordsMatch() {
        String account = PhoneSession.newAccount();
        openSettings(account);
        tap(list, "Delete account");
        // A repeat that does not match deletes nothing: the page stays open and the session stays
        // valid.
        answer(PhoneSession.PASSWORD, "other");
        assertFalse(main.isFinishing());
        assertTrue(SAWellManager.getInstance().checkSession());
        tap(list, "Delete account");
        // Matching passwords delete the account, so logging in again with the same credentials
        // returns false.
        answer(PhoneSession.PASSWORD, PhoneSession.PASSWORD);
        assertEquals(LoginPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SAWellManager.getInstance().login(account, PhoneSession.PASSWORD));
    }
}
