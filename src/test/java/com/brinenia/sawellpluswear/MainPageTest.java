package com.brinenia.sawellpluswear;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(WearTestRunner.class)
public class MainPageTest {
    @Test
    public void startShowsUserRowAndStartButton() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        LinearLayout list = page.findViewById(R.id.scroll_list_view);
        // user, start, five monitor rows, pause, resume, stop; only the first two shown
        assertEquals(10, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).getVisibility());
    }
}
