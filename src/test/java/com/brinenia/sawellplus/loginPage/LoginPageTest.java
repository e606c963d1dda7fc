/*
 * Drives the login activity under Robolectric through the login screen's jobs, one per test: a
 * remembered login, a wrong password, the full sign-up form with a profile photo, the sign-up
 * form's validation, the password reset, the terms and privacy pages and the FAQ link. Every test
 * builds its screen through start(), which calls StandIns.cloud() before the activity exists, so
 * the screen always has its server from the first request. The helpers press the same views a user
 * would and then poll PhoneSession.waitUntil until the background work has put the expected view
 * or dialog on screen. FileMedia is switched on only for the sign-up test, so only that test sees
 * real pixels from the photo.
 */
package com.brinenia.sawellplus.loginPage;

import static com.brinenia.sawellplus.PhoneSession.edits;
import static com.brinenia.sawellplus.PhoneSession.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinenia.StandIns;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.UserData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.mainPage.MainPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's jobs against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @Test
    public void logInRemembersAccountAndOpensHome() {
        String account = PhoneSession.newAccount();
        // The true flag asks for remember-me, which is what the second login screen below must
        // show again.
        Activity main = PhoneSession.login(account, PhoneSession.PASSWORD, true);
        assertEquals(MainPage.class, main.getClass());
        // A fresh login lands on the first page of the main pager.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        // A second login screen, built after the first login succeeded, must prefill its fields
        // from what the remembered login stored.
        LoginPage next = start();
        assertEquals(account, ((EditText) next.findViewById(R.id.userid)).getText().toString());
        assertEquals(PhoneSession.PASSWORD, ((EditText) next.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.remember_account_check)).isChecked());
    }

    @Test
    public void wrongPasswordIsAnswered() {
        String account = PhoneSession.newAccount();
        LoginPage login = start();
        ((EditText) login.findViewById(R.id.userid)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText("wrong1");
        // The account exists but the password doesn't match it, so the server refuses the login
        // rather than reporting an unknown account.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.loginpage_login_failed_dialog_title), shadowOf(PhoneSession.alert(true)).getTitle().toString());
        // The screen stays open after the failure, so the user can try again on it.
        assertFalse(login.isFinishing());
    }

    @Test
    @Config(shadows = FileMedia.class)
    public void registerSignsUpLogsInAndUploadsPhoto() throws Exception {
        LoginPage login = start();
        ViewGroup form = registerForm(login);
        List<EditText> fields = edits(form, false);
        // A random eight-character part keeps the address new on every run, so the sign-up is
        // never refused as an existing account.
        String account = "r" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        // The values follow the form's box order: address, password, password again, first and
        // last name. Boxes 5 to 7 (birthday, height, weight) open dialogs instead of taking typed
        // text.
        String[] typed = {account, "abc123", "abc123", "Ann", "Lee"};
        for (int i = 0; i < typed.length; i++)
            fields.get(i).setText(typed[i]);
        // English units are chosen before height and weight are entered, so the height dialog
        // takes feet and inches and "5" and "7" come back as 5.07 below.
        find(form, login.getString(R.string.signuppage_unit_english), false).performClick();
        fields.get(5).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is stored as the sixth month, which the
        // birthday check below expects.
        date.updateDate(1990, 5, 15);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        fields.get(6).performClick();
        dialogSet("5", "7");
        fields.get(7).performClick();
        dialogSet("150");
        // profile photo: the camera writes the picture to the file the app named
        GlobalVariable global = (GlobalVariable) login.getApplication();
        global.getProfileImageView().performClick();
        // a picked picture that can't be read is skipped
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nothing.here/1")));
        global.getProfileImageView().performClick();
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The picture is written to the exact path the app asked the camera to fill, so the app
        // finds it there when the result comes back.
        try (FileOutputStream out = new FileOutputStream(new File(global.getOutputFileURI().getPath()))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null result data is the shape of a camera capture, so the app falls back to the file at
        // getOutputFileURI instead of a picked address.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, null);
        // The chooser requests are cleared, so the activity found after the license is accepted is
        // the one that acceptance started.
        shadowOf(login).clearNextStartedActivities();
        ((View) find(form, login.getString(R.string.generalusage_Done_button), false).getParent()).performClick();
        ViewGroup license = login.findViewById(R.id.license_form);
        // The license text and its accept button appear only once the page has loaded, so the test
        // waits for the button before pressing it.
        PhoneSession.waitUntil(() -> find(license, login.getString(R.string.policypage_accept_button), false) != null);
        find(license, login.getString(R.string.policypage_accept_button), false).performClick();
        Activity main = PhoneSession.open(PhoneSession.startedBy(login));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        // The profile is read back from the manager singleton after the login, so it reflects what
        // the server stored rather than what was typed.
        UserData user = SAWellManager.getInstance().getProfile().getUserData();
        assertEquals(account, user.getAccount());
        assertEquals("Ann", user.getFirstName());
        assertTrue(user.isEnglishUnit());
        assertEquals("1990-06-15", user.getBirthday());
        // The feet and inches 5 and 7 are kept as the float 5.07, so the check allows for float
        // rounding.
        assertEquals(5.07f, user.getHeight(), 0.001f);
        assertEquals(150f, user.getWeight(), 0.01f);
        Bitmap back = SAWellManager.getInstance().getProfilePhoto().getResultBitmap();
        // Thresholds rather than an exact colour allow for re-encoding between the PNG that was
        // written and the bitmap that comes back; a mostly green pixel shows the app sent the
        // camera's file.
        assertTrue(Color.green(back.getPixel(5, 5)) > 200 && Color.red(back.getPixel(5, 5)) < 50);
    }

    @Test
    public void registerFormListsEveryBadField() {
        LoginPage login = start();
        ViewGroup form = registerForm(login);
        List<EditText> fields = edits(form, false);
        fields.get(0).setText("ann@mail"); // no dot
        fields.get(1).setText("abcdef"); // no digit
        fields.get(3).setText("Ann");
        fields.get(4).setText("Lee");
        ((View) find(form, login.getString(R.string.generalusage_Done_button), false).getParent()).performClick();
        // The expected message is the four error strings joined in this order with no separator.
        // The empty confirm box and birthday add no entry of their own.
        int[] errors = {R.string.signuppage_dialog_format_error_email, R.string.signuppage_dialog_format_error_password,
                R.string.signuppage_dialog_format_error_height, R.string.signuppage_dialog_format_error_weight};
        String expected = "";
        for (int error : errors)
            expected += login.getString(error);
        assertEquals(expected, shadowOf(PhoneSession.alert(true)).getMessage().toString());
    }

    @Test
    public void forgetPasswordAnswersKnownAndUnknownAddress() {
        String account = PhoneSession.newAccount();
        LoginPage login = start();
        assertEquals(login.getString(R.string.forget_password_sent_dialog_title), forget(login, account));
        // Adding an "x" gives an address no account uses, so the same screen must now answer with
        // the not-found title.
        assertEquals(login.getString(R.string.forget_password_nofound_dialog_title), forget(login, "x" + account));
    }

    @Test
    public void termsComeFromTheServer() throws Exception {
        textPage(R.string.loginpage_terms_of_service, "terms.html");
        // without the server the page says so
        LoginPage login = start();
        // The cloud is stopped only after the screen is built. It stays down for the rest of the
        // test, so the link's page must show its no-network text.
        StandIns.stopCloud();
        find(login.findViewById(R.id.login_policy_frame), login.getString(R.string.loginpage_terms_of_service), false).performClick();
        PhoneSession.waitUntil(() -> find(login.findViewById(R.id.license_form), login.getString(R.string.policypage_nonetwork_content), false) != null);
    }

    @Test
    public void privacyPolicyComesFromTheServer() throws Exception {
        textPage(R.string.loginpage_privacy_policy, "policy.html");
    }

    @Test
    public void faqLinkOpensTheFaqPage() {
        LoginPage login = start();
        login.findViewById(R.id.login_question).performClick();
        Intent faq = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ opens as a view intent for a fixed web address, not as a screen inside the app.
        assertEquals("https://portal.example/app/FAQ_EN.html", faq.getDataString());
    }

    /** Robolectric's MediaStore shadow answers a blank bitmap; this one reads the picture as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class FileMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream. A failure to open it reaches the app as
            // IOException, as the real call would raise it.
            try (InputStream in = resolver.openInputStream(uri)) {
                // BitmapFactory.decodeStream returns null for data it can't decode, so the caller
                // gets null instead of a blank bitmap.
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static LoginPage start() {
        // The cloud is started before the activity is created, so requests made during setup
        // already have a server.
        StandIns.cloud();
        return Robolectric.buildActivity(LoginPage.class).setup().get();
    }

    private static ViewGroup registerForm(LoginPage login) {
        login.findViewById(R.id.register_button).performClick();
        ViewGroup form = login.findViewById(R.id.register_form);
        // The register form fills its children after the click returns, so callers would find no
        // boxes without this wait.
        PhoneSession.waitUntil(() -> form.getChildCount() > 0);
        return form;
    }

    private static String forget(LoginPage login, String address) {
        login.findViewById(R.id.login_forget_password).performClick();
        ViewGroup form = login.findViewById(R.id.license_form);
        // The reset form's first text box takes the address.
        edits(form, false).get(0).setText(address);
        ((View) find(form, login.getString(R.string.generalusage_Done_button), false).getParent()).performClick();
        // The title of the dialog that answers tells a known address from an unknown one.
        return shadowOf(PhoneSession.alert(true)).getTitle().toString();
    }

    private static void textPage(int link, String file) throws Exception {
        LoginPage login = start();
        find(login.findViewById(R.id.login_policy_frame), login.getString(link), false).performClick();
        // The expected text is the served HTML file passed through Html.fromHtml, which is how the
        // page shows it. trim drops surrounding whitespace that the shown text wouldn't contain.
        // The path is relative to the working directory the tests run from.
        String page = Html.fromHtml(Files.readString(Paths.get("stubs/cloud/data", file)).trim()).toString();
        PhoneSession.waitUntil(() -> find(login.findViewById(R.id.license_form), page, false) != null);
        // The page is shown inside the popup window, which must be visible once its text has
        // arrived.
        assertEquals(View.VISIBLE, login.findViewById(R.id.popup_window).getVisibility());
    }

    // fills the latest dialog's fields and presses its set button
    private static void dialogSet(String... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = edits(shadowOf(dialog).getView(), false);
        for (int i = 0; i < values.length; i++)
            fields.get(i).setText(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting until the dialog has closed keeps the next click from reaching a dialog that is
        // still on screen.
        PhoneSession.waitUntil(() -> !dialog.isShowing());
    }
}
