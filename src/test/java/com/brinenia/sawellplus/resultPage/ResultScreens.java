package com.brinenia.sawellplus.resultPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.LocationData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.DrawTab;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the result pages: workouts stored as the app stores them, and taps on what the screen shows. */
public final class ResultScreens {

    public static final LocalDate TODAY = LocalDate.now();

    private ResultScreens() {
    }

    /** A new account holding workouts stored through the app's own calls, logged in: MainPage on home. */
    public static MainPage mainPageWith(Runnable workouts) {
        String account = PhoneSession.newAccount();
        workouts.run();
        return (MainPage) PhoneSession.login(account, PhoneSession.PASSWORD, false);
    }

    /** A machine's cardio result, as WifiService uploads it (indoor). */
    public static void machineCardio(LocalDate date, String time, String workout, double km, double kcal) {
        assertEquals(true, SAWellManager.getInstance().addCardio(0, date.toString(), time, workout, 0, "00:20:00", km, kcal, 40, 20, km * 3, 120, "00:00:00", 0, 0, 0));
    }

    /** A GPS run, as OutdoorProgressView uploads it (with its route). */
    public static void outdoorRun(LocalDate date, String time, double km, double kcal) {
        ArrayList<LocationData> route = new ArrayList<>(Arrays.asList(new LocationData(25.0, 121.5, 2.5f, 1000L), new LocationData(25.01, 121.5, 2.5f, 2000L)));
        assertEquals(true, SAWellManager.getInstance().addOutdoorCardio(date.toString(), time, "D1", 0, "00:30:00", km, kcal, km * 2, route));
    }

    /** A strength workout logged by hand (outdoor 1), as WorkoutLoggingView uploads it. */
    public static void loggedStrength(LocalDate date, String time, String workout, List<Double> kg, List<Integer> reps, List<String> durations) {
        assertEquals(true, SAWellManager.getInstance().addStrength(1, date.toString(), time, workout, 0, new ArrayList<>(kg), new ArrayList<>(reps), new ArrayList<>(durations)));
    }

    /** A strength workout kept offline and uploaded later (indoor), as HistoryUploader uploads it. */
    public static void uploadedStrength(LocalDate date, String time, double kg, int reps) {
        assertEquals(true, SAWellManager.getInstance().addStrength(0, date.toString(), time, "91", 0, new ArrayList<>(Arrays.asList(kg)), new ArrayList<>(Arrays.asList(reps)), new ArrayList<>(Arrays.asList("2:0"))));
    }

    /** Taps the tab bar's result option and waits for the cardio chart. */
    public static View resultTab(MainPage main) {
        DrawTab.get_option_frame(main, 2).performClick();
        settle();
        return main.getWindow().getDecorView();
    }

    /** This month's history row title, e.g. "Dec(2)". */
    public static String month(int count) {
        return new DateFormatSymbols().getMonths()[TODAY.getMonthValue() - 1].substring(0, 3) + "(" + count + ")";
    }

    /** Opens the result tab's history on this month (of count records) and returns the history list. */
    public static View thisMonthInHistory(MainPage main, int count) {
        View page = resultTab(main);
        page.findViewById(R.id.result_history_option_frame).performClick();
        settle();
        tap(page, month(count));
        return page.findViewById(R.id.result_history_list);
    }

    /** Page index of MainPage's pager (Pages.INDEX_...), after checking the pager shows it. */
    public static View page(MainPage main, int index) {
        GlobalVariable app = (GlobalVariable) main.getApplicationContext();
        assertEquals(index, app.getViewPager().getCurrentItem());
        return app.getResultPage().pageViews.get(index);
    }

    /** Runs the main looper until no loading dialog shows (the page's background queries are done). */
    public static void settle() {
        PhoneSession.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof ProgressDialog && d.isShowing())
                    return false;
            return true;
        });
    }

    /** Taps the control that shows this text, then waits for its queries. */
    public static void tap(View root, String text) {
        View v = PhoneSession.find(root, text, true);
        assertNotNull(text, v);
        tap(v);
    }

    /** The shown image views under v showing this drawable (as image or background), in view order. */
    public static List<ImageView> images(View v, int drawable) {
        List<ImageView> l = new ArrayList<>();
        for (ImageView i : PhoneSession.views(v, ImageView.class, true))
            if (drawnFrom(i.getDrawable(), drawable) || drawnFrom(i.getBackground(), drawable))
                l.add(i);
        return l;
    }

    private static boolean drawnFrom(Drawable d, int drawable) {
        return d != null && shadowOf(d).getCreatedFromResId() == drawable;
    }

    /** Taps v, or the nearest parent that takes taps, then waits for its queries. */
    public static void tap(View v) {
        PhoneSession.click(v);
        settle();
    }

    /** Lets the layout run, then a finger taps the middle of v as the screen shows it: the view under that point takes the tap. */
    public static void touch(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The latest alert dialog. */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks item index of the latest choice dialog and presses its OK. */
    public static void choose(int index) {
        AlertDialog d = dialog();
        shadowOf(d).clickOnItem(index);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button of a dialog and waits for what it starts. */
    public static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        settle();
    }

    /** Sets the latest date picker dialog to date and presses its OK. */
    public static void pickDate(LocalDate date) {
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = d.getDatePicker();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Runs what shares to Facebook (answering the Facebook login if it asks) and returns what was shared. */
    public static ShareLinkContent facebookShare(Activity main, Runnable share) {
        int before = ShareDialog.getSharedContents().size();
        share.run();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        if (login != null)
            shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        List<ShareLinkContent> shared = ShareDialog.getSharedContents();
        assertEquals(before + 1, shared.size());
        return shared.get(before);
    }

    /** Runs what shares through the system chooser and returns the text it offers. */
    public static String plainShare(Activity main, Runnable share) {
        share.run();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Presses a save button and the OK of the upload's done dialog. */
    public static Runnable save(View button) {
        return () -> {
            tap(button);
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
        };
    }
}
