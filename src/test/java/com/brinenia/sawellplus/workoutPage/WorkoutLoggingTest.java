/*
 * Drives the hand-logging form reached from the home page's log icon. One cardio and one strength
 * workout are entered through the form's edit texts, addressed by position, then saved and shared.
 * Both are then read back from SAWellManager's history for today. The main and form fields are set
 * inside the test before pickWorkout or any edits call uses them. The edit-text positions shift
 * with the mode and with each added set.
 */
package com.brinenia.sawellplus.workoutPage;

import static com.brinenia.sawellplus.PhoneSession.edits;
import static com.brinenia.sawellplus.PhoneSession.texts;
import static com.brinenia.sawellplus.resultPage.ResultScreens.TODAY;
import static com.brinenia.sawellplus.resultPage.ResultScreens.save;
import static com.brinenia.sawellplus.resultPage.ResultScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.brinenia.sawellplus.resultPage.ResultScreens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log a cardio and a strength workout by hand from the home page's logging icon. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutLoggingTest {

    private MainPage main;
    private View form;

    // taps the workout field, searches the workout list and picks a workout; returns the rows the search left
    private List<String> pickWorkout(String search, String workout) {
        // The first edit text opens the workout list page. Rows are read after the search text is
        // set and before the tap, so they show the filtered list. The logging page is fetched
        // again before returning.
        edits(form, true).get(0).performClick();
        View list = ResultScreens.page(main, Pages.INDEX_WORKOUT_LIST_PAGE);
        ((TextView) list.findViewById(R.id.workoutlogginglist_input)).setText(search);
        List<String> rows = texts(list.findViewById(R.id.workoutlogginglist_list), true);
        tap(list, workout);
        ResultScreens.page(main, Pages.INDEX_WORKOUT_LOGGING_PAGE);
        return rows;
    }

    // types minutes and seconds into a set's duration dialog
    private static void setDuration(EditText field, String minutes, String seconds) {
        // Children 1 and 3 of the dialog's view are taken as the minutes and seconds fields, so
        // the dialog layout must keep them at those positions.
        field.performClick();
        AlertDialog d = ResultScreens.dialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(1)).setText(minutes);
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(3)).setText(seconds);
        ResultScreens.press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void logCardioAndStrengthByHand() throws Exception {
        main = PhoneSession.mainPage();
        ResultScreens.settle();
        tap(ResultScreens.images(main.getWindow().getDecorView(), R.drawable.home_log_icon).get(0));
        View page = ResultScreens.page(main, Pages.INDEX_WORKOUT_LOGGING_PAGE);
        form = page.findViewById(R.id.workoutlogging_setting);
        // cardio: workout, distance, duration, calories; save and share
        assertEquals(Arrays.asList("Treadmill", "Incline Treadmill", "Green Treadmill", "Walking Treadmill"), pickWorkout("tread", "Treadmill"));
        // Cardio positions are 0 workout, 1 distance, 2 duration (a time picker) and 3 calories.
        // The picker's 0 h 30 min shows as 0:30.
        edits(form, true).get(1).setText("5");
        edits(form, true).get(2).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 30);
        ResultScreens.press(picker, DialogInterface.BUTTON_POSITIVE);
        edits(form, true).get(3).setText("250");
        assertEquals(Arrays.asList("Treadmill", "5", "0:30", "250"), Arrays.asList(edits(form, true).get(0).getText().toString(),
                edits(form, true).get(1).getText().toString(), edits(form, true).get(2).getText().toString(), edits(form, true).get(3).getText().toString()));
        tap(page, "Done");
        assertEquals("I burned 250.0 kcal with Treadmill today!  https://www.vendor.example/",
                ResultScreens.plainShare(main, save(page.findViewById(R.id.workoutlogging_save_and_share_frame))));
        // strength: two sets; save and share to Facebook
        tap(page.findViewById(R.id.strength_frame));
        assertEquals(Arrays.asList("Chest Press", "Leg Press", "Shoulder Press"), pickWorkout("press", "Leg Press"));
        // A lone decimal point is typed before 50, so the weight field must accept it without
        // breaking the later totals.
        edits(form, true).get(1).setText(".");
        edits(form, true).get(1).setText("50");
        // Strength positions are 0 for the workout, then weight, reps and duration for each set: 1
        // to 3 for the first set, and 4 to 6 for the second after the more-set tap.
        edits(form, true).get(2).setText("10");
        setDuration(edits(form, true).get(3), "1", "30");
        tap(page.findViewById(R.id.workoutlogging_more_set_frame));
        edits(form, true).get(4).setText("60");
        edits(form, true).get(5).setText("8");
        setDuration(edits(form, true).get(6), "2", "0");
        tap(page.findViewById(R.id.workoutlogging_done_frame));
        // The total is weight times reps over both sets: 50 × 10 + 60 × 8 = 500 + 480 = 980.
        assertEquals("I lifted 980.0 in total, kg today!",
                ResultScreens.facebookShare(main, save(page.findViewById(R.id.workoutlogging_save_n_share_frame))).getQuote());
        // both are stored, as logged by hand (outdoor 1)
        List<HistoricalData> stored = new ArrayList<>(SAWellManager.getInstance().getAllHistoryData(TODAY.toString(), TODAY.toString()));
        assertEquals(2, stored.size());
        // The two records come back in no fixed order. With exactly two, reversing when the first
        // is strength puts the cardio record first.
        if (stored.get(0).isStrength())
            Collections.reverse(stored);
        CardioData cardio = stored.get(0).convertToCardioData();
        assertEquals(Arrays.asList("01", "0:30:00", 1), Arrays.asList(cardio.getWorkout(), cardio.getDuration(), cardio.getOutdoor()));
        assertEquals(10, cardio.getSpeed(), 0); // 5 km in half an hour
        StrengthData strength = stored.get(1).convertToStrengthData();
        assertEquals(Arrays.asList("91", 2, 1), Arrays.asList(strength.getWorkout(), strength.getSet(), strength.getOutdoor()));
        List<StrengthDetailData> sets = SAWellManager.getInstance().getStrengthDetail(strength.getID()).getDetailDataList();
        // Set durations are stored as typed, without padding the seconds: 2 and 0 give 2:0.
        assertEquals(Arrays.asList("1:30", "2:0"), Arrays.asList(sets.get(0).getDuration(), sets.get(1).getDuration()));
        assertEquals(60, sets.get(1).getWeight(), 0);
    }
}
