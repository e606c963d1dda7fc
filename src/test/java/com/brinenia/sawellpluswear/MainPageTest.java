/*
 * Writes a profile into WatchAccountInfo and builds the watch MainPage on a 227 dp round xhdpi
 * screen with native graphics. It checks the list rows, then draws the decor view into a bitmap
 * and saves it as a PNG.
 */
package com.brinenia.sawellpluswear;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The watch app's start: MainPage with the profile from its preferences; writes target/watch-start.png. */
@RunWith(WearTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-xhdpi")
public class MainPageTest {
    @Test
    public void startShowsUserRowAndStartButton() throws Exception {
        // commit writes synchronously, so the profile is in place before the activity's setup
        // reads it. Unit 1 is what gives mph on row 5.
        RuntimeEnvironment.getApplication().getSharedPreferences("WatchAccountInfo", Context.MODE_PRIVATE).edit()
                .putString("firstName", "Ann").putInt("unit", 1).commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        LinearLayout list = page.findViewById(R.id.scroll_list_view);
        // user, start, five monitor rows, pause, resume, stop; only the first two shown
        assertEquals(10, list.getChildCount());
        assertEquals("Ann ", ((TextView) ((RelativeLayout) list.getChildAt(0)).getChildAt(2)).getText().toString());
        assertEquals("mph", ((TextView) ((RelativeLayout) list.getChildAt(5)).getChildAt(3)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).getVisibility());

        View screen = page.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory. Without a target folder there, the stream
        // throws FileNotFoundException and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/watch-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
