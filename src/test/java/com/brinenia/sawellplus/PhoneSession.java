package com.brinenia.sawellplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenia.StandIns;
import com.brinenia.api.SAWellManager;
import com.brinenia.sawellplus.loginPage.LoginPage;
import com.brinenia.sawellplus.mainPage.MainPage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test support for the phone app's jobs: an account on the cloud stand-in, logged in through LoginPage; views by what they show. */
public final class PhoneSession {

    public static final String PASSWORD = "pw1";

    private PhoneSession() {
    }

    /** Signs a new metric account up on the cloud stand-in and returns its address. */
    public static String newAccount() {
        StandIns.cloud();
        SAWellManager.initialize(RuntimeEnvironment.getApplication());
        String account = "u" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        assertEquals(1, SAWellManager.getInstance().signUp(account, PASSWORD, "Ann", "Lee", "1990-06-15", 0, 0, 165f, 60.5f));
        return account;
    }

    /** Types the account into LoginPage, presses login and returns the activity it opened, set up. */
    public static Activity login(String account, String password, boolean rememberMe) {
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        ((EditText) login.findViewById(R.id.userid)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.remember_account_check)).setChecked(rememberMe);
        login.findViewById(R.id.login_button).performClick();
        return open(startedBy(login));
    }

    /** A new account, logged in: MainPage on its home page. */
    public static MainPage mainPage() {
        return (MainPage) login(newAccount(), PASSWORD, false);
    }

    /** Waits, running the main looper, for the next activity that activity starts. */
    public static Intent startedBy(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background threads talk to the stand-ins); 60 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The views of the type under v (v too), in view order; with shownOnly only the shown ones. */
    public static <T extends View> List<T> views(View v, Class<T> type, boolean shownOnly) {
        List<T> l = new ArrayList<>();
        if (type.isInstance(v) && (!shownOnly || v.isShown()))
            l.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            l.addAll(views(((ViewGroup) v).getChildAt(i), type, shownOnly));
        return l;
    }

    /** The texts under v, in view order; with shownOnly only the shown ones. */
    public static List<String> texts(View v, boolean shownOnly) {
        List<String> l = new ArrayList<>();
        for (TextView t : views(v, TextView.class, shownOnly))
            l.add(t.getText().toString());
        return l;
    }

    /** The text fields under v, in view order; with shownOnly only the shown ones. */
    public static List<EditText> edits(View v, boolean shownOnly) {
        return views(v, EditText.class, shownOnly);
    }

    /** The first text view under v that shows the text (with shownOnly: and is shown), or null. */
    public static TextView find(View v, String text, boolean shownOnly) {
        for (TextView t : views(v, TextView.class, shownOnly))
            if (t.getText().toString().equals(text))
                return t;
        return null;
    }

    /** Clicks v, or the nearest parent that takes clicks. */
    public static void click(View v) {
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
    }

    /** Waits for the next shown alert dialog that is no progress dialog; with close, dismisses it. */
    public static AlertDialog alert(boolean close) {
        AlertDialog[] shown = new AlertDialog[1];
        waitUntil(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(shown[0] instanceof ProgressDialog) && shown[0].isShowing());
        if (close)
            shown[0].dismiss();
        return shown[0];
    }
}
