package com.brinenia.sawellplus.mainPage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.brinenia.sawellplus.PhoneSession;

import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** Test support for the main page's jobs: taps and dialog answers as a person makes them. */
public final class Screen {

    private Screen() {
    }

    /** Taps the text: the nearest view that handles clicks takes it. */
    public static void tap(View root, String text) {
        View v = PhoneSession.find(root, text, false);
        assertNotNull(text, v);
        PhoneSession.click(v);
        idle();
    }

    /** Types into the latest dialog's boxes, in order, and presses its positive button. */
    public static void answer(String... values) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> boxes = PhoneSession.edits(shadowOf(d).getView(), false);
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
}
