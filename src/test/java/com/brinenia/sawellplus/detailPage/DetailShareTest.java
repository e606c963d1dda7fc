/*
 * Drives MainPage from this month's history list into a record's detail page and checks what that
 * page shows and shares. ResultScreens seeds the records, opens the history and finds the row
 * arrows. Tapping an arrow opens the cardio or strength detail page. Its share frames are clicked
 * through ResultScreens helpers, which give back the posted quote or the shared text. Each detail
 * is left through its back button before the next arrow is tapped, because the arrows are looked
 * up only once, from the list.
 */
package com.brinenia.sawellplus.detailPage;

import static com.brinenia.sawellplus.PhoneSession.texts;
import static com.brinenia.sawellplus.resultPage.ResultScreens.TODAY;
import static com.brinenia.sawellplus.resultPage.ResultScreens.images;
import static com.brinenia.sawellplus.resultPage.ResultScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.brinenia.sawellplus.resultPage.ResultScreens;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A history record's cardio or strength detail, with its Facebook and plain shares. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {

    @Test
    public void cardioAndStrengthDetailsWithShares() {
        // Three records of today, added in start-time order. The test relies on the history
        // listing their arrows in that same order, so index 0 is the treadmill, 1 the chest press
        // and 2 the run.
        MainPage main = ResultScreens.mainPageWith(() -> {
            ResultScreens.machineCardio(TODAY, "08:10:00", "01", 3, 300);
            ResultScreens.loggedStrength(TODAY, "09:00:00", "90", Arrays.asList(20.0, 25.5), Arrays.asList(10, 8), Arrays.asList("1:0", "1:10"));
            ResultScreens.outdoorRun(TODAY, "18:00:00", 5, 100);
        });
        View list = ResultScreens.thisMonthInHistory(main, 3);
        List<ImageView> go = images(list, R.drawable.go_arrow);
        // The detail pages show the record date in the pattern MM/dd/yyyy, so today's date in that
        // pattern must appear among the shown texts.
        String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        // the treadmill's detail
        tap(go.get(0));
        View cardio = ResultScreens.page(main, Pages.INDEX_CARDIO_DETAIL_PAGE);
        assertEquals("Treadmill", ((TextView) cardio.findViewById(R.id.cardio_detail_title)).getText().toString());
        // 3.0 km over 00:20:00 is 3.0 / (20 / 60) = 9.0 km/h, which must appear beside the other
        // values.
        assertTrue(texts(cardio, true).containsAll(Arrays.asList(date, "00:20:00", "3.0", "9.0", "40.0", "120.0")));
        String burned = "I burned 300.0 kcal in one workout!";
        assertEquals(burned, ResultScreens.facebookShare(main, cardio.findViewById(R.id.cardio_fb_share_frame)::performClick).getQuote());
        // The plain share is the same quote followed by two spaces and a link, and the cardio and
        // strength pages append different links.
        assertEquals(burned + "  https://www.fitness-share.example/", ResultScreens.plainShare(main, cardio.findViewById(R.id.cardio_share_frame)::performClick));
        tap(cardio.findViewById(R.id.cardio_detail_back_button));
        // the strength workout's sets
        tap(go.get(1));
        View strength = ResultScreens.page(main, Pages.INDEX_STRENGTH_DETAIL_PAGE);
        assertEquals("Chest Press", ((TextView) strength.findViewById(R.id.strength_detail_title)).getText().toString());
        // each row is laid out from the right: reps, then weight
        assertEquals(Arrays.asList(date, "Set 1: ", "reps", "10", "times", "kg", "20.0", "Set 2: ", "reps", "8", "times", "kg", "25.5"),
                texts(strength.findViewById(R.id.strength_detail_set_list), true));
        // The total is weight times reps, summed over the sets: 20.0 × 10 + 25.5 × 8 = 200 + 204 =
        // 404.0.
        String lifted = "I lifted 404.0 kg in one workout!";
        assertEquals(lifted, ResultScreens.facebookShare(main, strength.findViewById(R.id.strength_fb_share_frame)::performClick).getQuote());
        assertEquals(lifted + "  https://www.wellvendor.example/", ResultScreens.plainShare(main, strength.findViewById(R.id.strength_share_frame)::performClick));
        tap(strength.findViewById(R.id.strength_detail_back_button));
        // the run's detail names its outdoor workout and opens its route
        tap(go.get(2));
        cardio = ResultScreens.page(main, Pages.INDEX_CARDIO_DETAIL_PAGE);
        assertEquals("Running", ((TextView) cardio.findViewById(R.id.cardio_detail_title)).getText().toString());
        tap(images(cardio, R.drawable.map).get(0));
        // The map image starts a view intent rather than switching a page of MainPage, so the
        // intent is read from the shadow's queue of started activities.
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString().startsWith("https://cloud.example/SAWELLPlus/tracker.php?id="));
    }

    @Test
    public void detailOfAMachineMissingFromTheCatalogue() {
        // Machine id "16" has no catalogue title, so the detail title falls back to a fixed text
        // instead of failing.
        MainPage main = ResultScreens.mainPageWith(() -> ResultScreens.machineCardio(TODAY, "08:10:00", "16", 3, 300));
        tap(images(ResultScreens.thisMonthInHistory(main, 1), R.drawable.go_arrow).get(0));
        View cardio = ResultScreens.page(main, Pages.INDEX_CARDIO_DETAIL_PAGE);
        assertEquals("Unknown machine", ((TextView) cardio.findViewById(R.id.cardio_detail_title)).getText().toString());
    }
}
