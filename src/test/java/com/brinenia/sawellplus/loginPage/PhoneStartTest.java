/*
 * Starts the app the way the phone's launcher does: it resolves the launch intent from the package
 * manager, opens that activity and checks that it is the login screen with its account box and
 * login button shown. It then draws the window into a bitmap and writes it as a PNG under target/.
 */
package com.brinenia.sawellplus.loginPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brinenia.StandIns;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The phone start command: the manifest's launcher activity shows the login form; screenshot in target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStartTest {
    @Test
    public void launcherShowsLogin() throws Exception {
        // The cloud is started first, so a login screen that contacts the server during start-up
        // has an answer.
        StandIns.cloud();
        // Resolving the launch intent from the manifest, instead of naming LoginPage, is what
        // tests the launcher entry itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity page = PhoneSession.open(launch);
        assertEquals(LoginPage.class, page.getClass());
        assertTrue(page.findViewById(R.id.userid).isShown() && page.findViewById(R.id.login_button).isShown());
        View decor = page.getWindow().getDecorView();
        // The bitmap takes its size from the laid-out decor view. Real pixels come out only
        // because the class runs in NATIVE graphics mode.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "phone-start.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
