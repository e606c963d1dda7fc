package com.brinenia.sawellplus.mainPage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenia.sawellplus.PhoneSession;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** Test support for the main page's jobs: what a view shows, and taps and dialog answers as a person makes them. */
public final class Screen {

    private Screen() {
    }

    /** Every text under the view, in drawing order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The first text view under the view that shows the text, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null)
                return f;
        }
        return null;
    }

    /** Taps the text: the nearest view that handles clicks takes it. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Types into the latest dialog's boxes, in order, and presses its positive button. */
    public static void answer(String... values) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> boxes = new ArrayList<>();
        boxes(shadowOf(d).getView(), boxes);
        for (int i = 0; i < values.length; i++)
            boxes.get(i).setText(values[i]);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    public static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /** Waits for a dialog with the title and presses its positive button. */
    public static void confirm(String title) {
        PhoneSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    public static void idle() {
        PhoneSession.waitUntil(() -> true);
    }

    private static void boxes(View v, List<EditText> out) {
        if (v instanceof EditText)
            out.add((EditText) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            boxes(((ViewGroup) v).getChildAt(i), out);
    }
}
