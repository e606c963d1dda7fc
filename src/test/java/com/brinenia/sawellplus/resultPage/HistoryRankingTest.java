/*
 * Checks the result tab's history and ranking views against accounts seeded with ResultScreens.
 * Each test stores workouts through the app's upload calls, logs in, opens a result option and
 * waits for the loading dialogs to close before reading the shown texts. History is checked by
 * month for this year and for a year chosen in a picker. Rankings are checked from the summary
 * bars through the rank list to one record's detail and its two share paths.
 */
package com.brinenia.sawellplus.resultPage;

import static com.brinenia.sawellplus.PhoneSession.texts;
import static com.brinenia.sawellplus.resultPage.ResultScreens.TODAY;
import static com.brinenia.sawellplus.resultPage.ResultScreens.images;
import static com.brinenia.sawellplus.resultPage.ResultScreens.machineCardio;
import static com.brinenia.sawellplus.resultPage.ResultScreens.month;
import static com.brinenia.sawellplus.resultPage.ResultScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.mainPage.MainPage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result tab's history by year and month, and the rankings. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRankingTest {

    @Test
    public void historyByYearAndMonth() {
        // Seeds two records today and one cardio record three years back.
        MainPage main = ResultScreens.mainPageWith(() -> {
            machineCardio(TODAY, "08:10:00", "01", 3, 300);
            ResultScreens.loggedStrength(TODAY, "09:00:00", "90", Arrays.asList(20.0, 25.5), Arrays.asList(10, 8), Arrays.asList("1:0", "1:10"));
            machineCardio(TODAY.minusYears(3), "08:00:00", "01", 2, 200);
        });
        View page = ResultScreens.resultTab(main);
        page.findViewById(R.id.result_history_option_frame).performClick();
        settle();
        View list = page.findViewById(R.id.result_history_list);
        List<String> months = texts(list, true);
        // The first row is this year's header, which is also what opens the year picker.
        assertEquals(TODAY.getYear() + "   \u25bc", months.get(0));
        // This month counts 2 records: the cardio and the strength.
        assertTrue(months.toString(), months.contains(month(2)));
        ResultScreens.tap(page, month(2));
        List<String> records = texts(list, true);
        // 300.0 kcal and 3.0 km come from the cardio, and 404.0 is the strength total 20×10 +
        // 25.5×8 = 200 + 204.
        assertTrue(records.toString(), records.containsAll(Arrays.asList("300.0", "3.0", "2", "404.0")));
        // another year, from the year picker
        ResultScreens.tap(page, TODAY.getYear() + "   \u25bc");
        ((NumberPicker) shadowOf(ResultScreens.dialog()).getView()).setValue(TODAY.getYear() - 3);
        ResultScreens.press(ResultScreens.dialog(), DialogInterface.BUTTON_POSITIVE);
        // For the older year the list shows 25 texts: one header and two for each of the twelve
        // months.
        assertEquals(1 + 2 * 12, texts(list, true).size());
        ResultScreens.tap(page, month(1));
        assertTrue(texts(list, true).contains("200.0"));
    }

    @Test
    public void rankingSummaryRankListAndDetail() {
        PhoneSession.newAccount();
        // Seeded under the first account before mainPageWith creates and logs in the second one.
        machineCardio(TODAY, "07:00:00", "14", 298, 100); // someone else, farther on the climber
        MainPage main = ResultScreens.mainPageWith(() -> {
            machineCardio(TODAY, "08:00:00", "14", 297, 100);
            // This record is expected to give the account its one first place.
            machineCardio(TODAY, "09:00:00", "13", 299, 100);
        });
        View page = ResultScreens.resultTab(main);
        page.findViewById(R.id.result_ranking_option_frame).performClick();
        settle();
        // once first, once second, never third
        assertEquals(Arrays.asList("1", "#1 place", "1", "#2 place", "", "#3 place"), texts(page.findViewById(R.id.rank_chart_bar_frame), true));
        assertTrue(texts(page, true).contains(month(2)));
        // the second places of every year
        ResultScreens.tap(page, "#2 place");
        // Tapping a place moves MainPage's pager to the rank list page, which page() asserts.
        View rankList = ResultScreens.page(main, Pages.INDEX_CERTAIN_RANK_DETAIL_PAGE);
        String game = "Climber Elliptical " + TODAY;
        // The list opens with the place, then the year and month row holding that place's record.
        assertEquals(Arrays.asList("#2 place", TODAY.getYear() + " " + month(1)), texts(rankList, true).subList(0, 2));
        assertTrue(texts(rankList, true).containsAll(Arrays.asList("Indoor club", game, "298", "km")));
        // the month opens when tapped; its record is tapped once the layout ran
        ResultScreens.touch(PhoneSession.find(rankList, TODAY.getYear() + " " + month(1), true));
        ResultScreens.touch(images(rankList, R.drawable.go_arrow).get(0));
        View detail = ResultScreens.page(main, Pages.INDEX_RANK_DETAIL_PAGE);
        assertEquals(game, ((TextView) detail.findViewById(R.id.rank_detail_title)).getText().toString());
        assertTrue(texts(detail, true).contains("#2 place"));
        String message = "I took #2 place in the game " + game + " of club Indoor club (Distance goal: 298 km)!";
        // The quote and the plain share text are both built from place, game, club and distance
        // goal.
        assertEquals(message, ResultScreens.facebookShare(main, detail.findViewById(R.id.rank_fb_share_frame)::performClick).getQuote());
        assertTrue(ResultScreens.plainShare(main, detail.findViewById(R.id.rank_share_frame)::performClick).startsWith(message));
    }
}
