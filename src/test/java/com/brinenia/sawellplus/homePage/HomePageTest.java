/*
 * Logs a new account in through LoginPage and works through MainPage's home page: the weekly
 * summary with its cardio and strength goal rings, the goal editor and its reminders, the weight
 * chart, and the profile form. Records, goals and photos are put in through SAWellManager before
 * home opens, so the page reads them when it loads. home then waits for the signed-up name to
 * appear, because loading runs on background threads. The tap, answer, press and confirm helpers
 * come from Screen.
 */
package com.brinenia.sawellplus.homePage;

import static com.brinenia.sawellplus.PhoneSession.find;
import static com.brinenia.sawellplus.PhoneSession.texts;
import static com.brinenia.sawellplus.mainPage.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.GoalData;
import com.brinenia.api.element.UserData;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.AlarmService;
import com.brinenia.sawellplus.mainPage.MainPage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Home page jobs: summary, weekly goal and its reminders, weight trend, profile edit. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Ann Lee is the name newAccount signs up with, so its appearance shows that the profile has
     * loaded and that later reads see the loaded data.
     */
    private static MainPage home(String account) {
        MainPage main = (MainPage) PhoneSession.login(account, PhoneSession.PASSWORD, false);
        PhoneSession.waitUntil(() -> texts(main.findViewById(R.id.home_profile_frame), false).contains("Ann Lee"));
        return main;
    }

    /**
     * A solid red 40 × 40 bitmap, used both as the uploaded photo and, written out as a JPEG, as
     * the picked file.
     */
    private static Bitmap red() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        return photo;
    }

    /**
     * The first child of the profile frame holds the photo at child index 1; clicking the same
     * view opens the profile form.
     */
    private static View profilePhoto(MainPage main) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.home_profile_frame)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void summaryWithSpeciesSwitch() {
        String account = PhoneSession.newAccount();
        SAWellManager m = SAWellManager.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The summary shows the argument 9 as 9.0 km/h instead of deriving the speed from 5 km
        // over 1.25 h, which would give 4.0.
        assertTrue(m.addCardio(0, today, "08:00:00", "01", 0, "01:15:00", 5.0, 300, 10, 20, 9, 120, null, 0, 0, 0));
        // Two sets give 20.0 × 10 + 25.5 × 8 = 404.0 kg lifted, which appears on the strength
        // side.
        assertTrue(m.addStrength(0, today, "09:00:00", "90", 0, new ArrayList<>(Arrays.asList(20.0, 25.5)), new ArrayList<>(Arrays.asList(10, 8)), new ArrayList<>(Arrays.asList("00:01:00", "00:01:10"))));
        // A calories goal of 600 and a strength goal of 1616: 300 / 600 gives the cardio ring's
        // 50, and 404 / 1616 gives the strength ring's 25.
        assertTrue(m.updateGoal(0, 0, 3, 600, "0:0", 0, 1616));
        assertTrue(m.uploadProfilePhoto("me.jpg", red()));
        MainPage main = home(account);
        assertTrue(((ImageView) profilePhoto(main)).getDrawable() instanceof BitmapDrawable);
        assertEquals(Arrays.asList("50", "%", "Edit", "", ""), texts(main.findViewById(R.id.home_weekly_goal_frame), false));
        assertEquals(Arrays.asList("Calories goal", "kcal"), texts(main.findViewById(R.id.home_calories_burned_frame), false));
        assertEquals(Arrays.asList("01:15", "hh:mm", "5.0", "km", "9.0", "km/h", "300.0", "kcal", "10.0", "Wh", "20.0", "kJ", "120.0", "bpm"),
                texts(main.findViewById(R.id.home_result_frame), false));
        ((ViewGroup) main.findViewById(R.id.home_weekly_goal_frame)).getChildAt(1).performClick();
        // Child 1 of the goal frame switches to the strength view, which hides the cardio goal
        // frame.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.home_weekly_goal_frame).getVisibility());
        assertEquals(Arrays.asList("25", "%", "Edit", "", ""), texts(main.findViewById(R.id.home_weekly_strength_goal_frame), false));
        assertEquals(Arrays.asList("404.0", "kg", "1", "reps"), texts(main.findViewById(R.id.home_result_strength_frame), false));
        ((ViewGroup) main.findViewById(R.id.home_weekly_strength_goal_frame)).getChildAt(1).performClick();
        // Child 1 of the strength frame switches back, so the cardio result scroll is visible
        // again and the strength one is invisible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_result_scroll).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.home_result_strength_scroll).getVisibility());
        assertEquals(Arrays.asList("50", "%", "Edit", "", ""), texts(main.findViewById(R.id.home_weekly_goal_frame), false));
    }

    @Test
    public void repetitionGoalInAWeekThatStartsOnMonday() {
        // In the UK locale weeks start on Monday, and a record made today must still be counted in
        // the current week.
        Locale.setDefault(Locale.UK);
        String account = PhoneSession.newAccount();
        SAWellManager m = SAWellManager.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(m.addStrength(0, today, "09:00:00", "90", 0, new ArrayList<>(Arrays.asList(20.0, 25.5)), new ArrayList<>(Arrays.asList(10, 8)), new ArrayList<>(Arrays.asList("00:01:00", "00:01:10"))));
        // A goal of 4 against the 1 shown in reps gives 1 / 4 = 25.
        assertTrue(m.updateGoal(1, 0, 4, 600, "0:0", 0, 4));
        MainPage main = home(account);
        assertEquals(Arrays.asList("25", "%", "Edit", "", ""), texts(main.findViewById(R.id.home_weekly_strength_goal_frame), false));
        assertEquals(Arrays.asList("404.0", "kg", "1", "reps"), texts(main.findViewById(R.id.home_result_strength_frame), false));
    }

    @Test
    public void editGoalAndReadGuideline() {
        MainPage main = home(PhoneSession.newAccount());
        // The Edit button opens the goal editor; each option is picked in the option frame, and
        // its input row then opens a dialog filled in through answer.
        tap(main.findViewById(R.id.home_weekly_goal_frame), "Edit");
        tap(main.findViewById(R.id.workout_edit_option_frame), "Duration");
        tap(main.findViewById(R.id.workout_edit_input_frame), "Duration goal");
        // Hours, then minutes; the stored duration goal reads "1:30".
        answer("1", "30");
        tap(main.findViewById(R.id.workout_edit_option_frame), "Distance");
        tap(main.findViewById(R.id.workout_edit_input_frame), "Distance goal");
        answer("12");
        tap(main.findViewById(R.id.workout_edit_option_frame), "Calories");
        tap(main.findViewById(R.id.workout_edit_input_frame), "Calories goal");
        answer("500");
        // Switching to the strength side lets a weight goal be set, and saving while that side is
        // open stores the strength species.
        main.findViewById(R.id.strength_frame).performClick();
        tap(main.findViewById(R.id.workout_edit_strength_option_frame), main.getString(R.string.strength_equipment_type));
        tap(main.findViewById(R.id.workout_edit_input_frame), "Weight goal");
        answer("80");
        tap(main.findViewById(R.id.workout_aha_button_frame), "AHA guideline");
        assertTrue(texts(main.findViewById(R.id.workout_aha_content_frame), false).get(1).startsWith("Adults should get at least 150 minutes"));
        // Opening the guideline hides the input frame.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.workout_edit_input_frame).getVisibility());
        tap(main.findViewById(R.id.workout_edit_title_frame), "Done");
        confirm("Goal saved");
        GoalData goal = SAWellManager.getInstance().getGoal().getGoalData();
        assertTrue(goal.isStrengthGoalSpecies() && goal.isCaloriesGoal() && goal.isHeftGoal());
        assertEquals(500, goal.getCaloriesGoal(), 0);
        assertEquals("1:30", goal.getDurationGoal());
        assertEquals(12, goal.getDistanceGoal(), 0);
        assertEquals(80, goal.getHeftGoal(), 0);
        // The strength goal ring appears only after the saved goal is read back, so the test waits
        // for it.
        PhoneSession.waitUntil(() -> main.findViewById(R.id.home_weekly_strength_goal_frame).getVisibility() == View.VISIBLE);
    }

    /**
     * Each reminder takes a date picker and then a time picker; the month is zero-based, as in
     * Calendar.
     */
    private static void addReminder(MainPage main, int year, int month, int day, int hour, int minute) {
        tap(main.findViewById(R.id.workout_reminder_frame), "Set reminder");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        press(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        press(time, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void remindersAddDeleteAndNotify() {
        MainPage main = home(PhoneSession.newAccount());
        tap(main.findViewById(R.id.home_weekly_goal_frame), "Edit");
        // Month 0 and minute 7 are listed as month 01 and an unpadded minute 7, which is the text
        // that find looks up below.
        addReminder(main, 2030, 0, 5, 9, 7);
        addReminder(main, 2030, 1, 6, 18, 30);
        tap(main.findViewById(R.id.workout_edit_title_frame), "Done");
        confirm("Goal saved");
        tap(main.findViewById(R.id.home_weekly_goal_frame), "Edit");
        View row = find(main.findViewById(R.id.workout_reminder_frame), "01/05/2030 9:7", false);
        ((ViewGroup) row.getParent()).getChildAt(1).performClick();
        tap(main.findViewById(R.id.workout_edit_title_frame), "Done");
        confirm("Goal saved");
        tap(main.findViewById(R.id.home_weekly_goal_frame), "Edit");
        assertEquals(Arrays.asList("Set reminder", "02/06/2030 18:30"), texts(main.findViewById(R.id.workout_reminder_frame), false));
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        // Only the remaining reminder keeps an alarm, set within 999 ms of its time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(new GregorianCalendar(2030, 1, 6, 18, 30).getTimeInMillis(), alarm.getTriggerAtMs(), 999);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        // Running the alarm's saved service intent posts the workout notification that is checked
        // next.
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        NotificationManager notes = main.getSystemService(NotificationManager.class);
        assertEquals("It's time to work out from SA WELL+!", shadowOf(shadowOf(notes).getNotification(0)).getContentText());
    }

    @Test
    public void weightTrendWithPeriodChoice() {
        MainPage main = home(PhoneSession.newAccount());
        ((ViewGroup) main.findViewById(R.id.home_weekly_goal_frame)).getChildAt(2).performClick();
        // Child 2 of the weekly goal frame opened the weight chart; the mirror frame holds one
        // label per day, so 7 for a week.
        PhoneSession.waitUntil(() -> texts(main.findViewById(R.id.result_barchart_frame_mirror), false).size() == 7);
        // 60.5 kg is the weight newAccount signs up with, and it is the chart's only bar value.
        assertEquals(Arrays.asList("Current weight", "60.5kg"), texts(main.findViewById(R.id.result_total_strength_frame), false));
        assertEquals(Arrays.asList("60.5"), texts(main.findViewById(R.id.result_barchart_frame), false));
        main.findViewById(R.id.result_chart_duration_option_frame).performClick();
        AlertDialog periods = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 picks the month period, after which the mirror holds one label for each day of
        // this month, from 28 to 31.
        shadowOf(periods).clickOnItem(1);
        press(periods, DialogInterface.BUTTON_POSITIVE);
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        PhoneSession.waitUntil(() -> texts(main.findViewById(R.id.result_barchart_frame_mirror), false).size() == days);
        assertEquals(Arrays.asList("60.5"), texts(main.findViewById(R.id.result_barchart_frame), false));
        assertEquals("Month ", ((TextView) main.findViewById(R.id.result_chart_duration_option)).getText().toString());
        // The range text starts on the first day of the current month.
        assertTrue(((TextView) main.findViewById(R.id.result_chart_duration_text)).getText().toString().startsWith(new SimpleDateFormat("MM/01/yyyy").format(new Date())));
    }

    @Test
    public void editProfileWithPhoto() throws Exception {
        MainPage main = home(PhoneSession.newAccount());
        profilePhoto(main).performClick();
        View form = main.findViewById(R.id.edit_form);
        find(form, "Ann", false).setText("Bea");
        find(form, "Lee", false).setText("Kim");
        find(form, "06/15/1990", false).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1991, 1, 3);
        press(date, DialogInterface.BUTTON_POSITIVE);
        tap(form, "Female");
        tap(form, "Imperial");
        // Under Imperial, the signup height and weight are shown converted: 165 cm is 64.96 in,
        // which rounds to 65 in, or 5 ft 5 in, and 60.5 kg is about 133.4 lb, shown as 133.
        find(form, "5ft5in", false).performClick();
        answer("5", "11");
        find(form, "133", false).performClick();
        // The weight in pounds is stored as 150 and shown back as 150.0.
        answer("150");
        ((ViewGroup) ((ViewGroup) form).getChildAt(0)).getChildAt(3).performClick();
        // a picked picture that can't be read is skipped
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nothing.here/1")));
        ((ViewGroup) ((ViewGroup) form).getChildAt(0)).getChildAt(3).performClick();
        // The readable picture is a JPEG of the red bitmap in the cache directory, passed back as
        // a file URI.
        File jpg = new File(main.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            red().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The second click started a new picker request, and its result is answered with that
        // file.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        tap(form, "Done");
        // The new name reaches the home page only after the save finishes on its background
        // thread.
        PhoneSession.waitUntil(() -> texts(main.findViewById(R.id.home_profile_frame), false).contains("Bea Kim"));
        UserData me = SAWellManager.getInstance().getProfile().getUserData();
        // Month index 1 from the picker is stored as 02, and Female is stored as gender 0.
        assertEquals("1991-02-03", me.getBirthday());
        assertEquals(0, me.getGender());
        assertFalse(me.isMetricUnit());
        // The 5 ft 11 in entered above is stored as 5.11, with the imperial units flag set.
        assertEquals(5.11, me.getHeight(), 0.001);
        assertEquals(150, me.getWeight(), 0);
        // The uploaded photo can be read back from SAWellManager, and the home image shows a
        // bitmap.
        assertNotNull(SAWellManager.getInstance().getProfilePhoto().getResultBitmap());
        assertTrue(((ImageView) profilePhoto(main)).getDrawable() instanceof BitmapDrawable);
        profilePhoto(main).performClick();
        // Reopening the form shows the saved values in their display form.
        assertEquals(Arrays.asList("Bea", "Kim", "02/03/1991", "5ft11in", "150.0"), Arrays.asList(find(form, "Bea", false).getText().toString(),
                find(form, "Kim", false).getText().toString(), find(form, "02/03/1991", false).getText().toString(), find(form, "5ft11in", false).getText().toString(), find(form, "150.0", false).getText().toString()));
    }
}
