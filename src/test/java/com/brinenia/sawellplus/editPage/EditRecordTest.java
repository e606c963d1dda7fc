/*
 * Edits history records through MainPage's edit pages and, after each save, checks both the form
 * and the stored data. editFirst opens this month's history and checks that the second record,
 * made by a machine, offers no edit action. It then opens the first record's edit page and keeps
 * that page's settings form in the form field. fields reads the form's shown text fields, and
 * stored fetches today's record by its start time from SAWellManager, so each assertion can
 * compare what the screen shows with what was stored after Done and save.
 */
package com.brinenia.sawellplus.editPage;

import static com.brinenia.sawellplus.PhoneSession.edits;
import static com.brinenia.sawellplus.PhoneSession.texts;
import static com.brinenia.sawellplus.resultPage.ResultScreens.TODAY;
import static com.brinenia.sawellplus.resultPage.ResultScreens.images;
import static com.brinenia.sawellplus.resultPage.ResultScreens.save;
import static com.brinenia.sawellplus.resultPage.ResultScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.brinenia.sawellplus.resultPage.ResultScreens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Edit a cardio or strength record from the history, save it, and see it again. */
@RunWith(RobolectricTestRunner.class)
public class EditRecordTest {

    /**
     * Set by editFirst and read by fields, so editFirst must run before any field is read.
     */
    private View form;

    /**
     * Only shown text fields count, so hidden inputs drop out and the indexes used with edits
     * follow the current layout.
     */
    private List<String> fields() {
        List<String> l = new ArrayList<>();
        for (EditText e : edits(form, true))
            l.add(e.getText().toString());
        return l;
    }

    // the stored record that starts at this time
    private static HistoricalData stored(String time) throws Exception {
        // Records are matched by start time because each test gives its records distinct times;
        // cardio and strength records are each read through their own converter.
        for (HistoricalData h : SAWellManager.getInstance().getAllHistoryData(TODAY.toString(), TODAY.toString()))
            if ((h.isCardio() ? h.convertToCardioData().getTime() : h.convertToStrengthData().getTime()).equals(time))
                return h;
        // When no record starts at that time, the test fails with the time as the message.
        throw new AssertionError(time);
    }

    // opens the edit page of this month's first record, after checking that the second (from a machine) can't be edited
    private View editFirst(MainPage main, int page) {
        // Exactly two records are expected; the second came from a machine or an upload, so the
        // parent of its edit icon must have no click listener.
        View list = ResultScreens.thisMonthInHistory(main, 2);
        List<ImageView> edit = images(list, R.drawable.edit_history_data);
        assertFalse(((View) edit.get(1).getParent()).hasOnClickListeners());
        tap(edit.get(0));
        View editPage = ResultScreens.page(main, page);
        form = editPage.findViewById(R.id.workoutlogging_setting);
        // Returned so that the test can check the history rows after leaving the edit page.
        return list;
    }

    @Test
    public void editCardioRecord() throws Exception {
        MainPage main = ResultScreens.mainPageWith(() -> {
            // Added directly through SAWellManager at 07:00, this cardio record becomes the
            // editable first row, shown below as 6.0 and 450.0; the machine record at 08:10 is the
            // read-only second row.
            assertTrue(SAWellManager.getInstance().addCardio(1, TODAY.toString(), "07:00:00", "01", 0, "0:45:00", 6, 450, 10, 20, 0, 130, null, 0, 0, 0));
            ResultScreens.machineCardio(TODAY, "08:10:00", "01", 3, 300);
        });
        View list = editFirst(main, Pages.INDEX_EDIT_CARDIO_PAGE);
        View page = ResultScreens.page(main, Pages.INDEX_EDIT_CARDIO_PAGE);
        // The stored duration 0:45:00 is shown with hours and minutes only.
        assertEquals(Arrays.asList("Treadmill", "6.0", "0:45", "450.0"), fields());
        edits(form, true).get(1).setText("8");
        edits(form, true).get(3).setText("500");
        // Done checks the inputs before the save frame is used; save gives the action that presses
        // that frame, and it is run right after Done.
        tap(page, "Done");
        save(page.findViewById(R.id.workoutlogging_save_frame)).run();
        assertEquals(Arrays.asList("Treadmill", "8.0", "0:45", "500.0"), fields());
        // Only the distance and the calories were changed, so the stored duration stays the same.
        assertEquals("0:45:00", stored("07:00:00").convertToCardioData().getDuration());
        // values the page doesn't edit are kept
        assertEquals(10, stored("07:00:00").convertToCardioData().getGreenPower(), 0);
        assertEquals(130, stored("07:00:00").convertToCardioData().getHeartbeat(), 0);
        // a new duration from the picker
        edits(form, true).get(2).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // One hour and five minutes: the form shows the minute unpadded as "1:5", and storage
        // appends ":00".
        picker.updateTime(1, 5);
        ResultScreens.press(picker, DialogInterface.BUTTON_POSITIVE);
        tap(page, "Done");
        save(page.findViewById(R.id.workoutlogging_save_frame)).run();
        assertEquals(Arrays.asList("Treadmill", "8.0", "1:5", "500.0"), fields());
        assertEquals(500, stored("07:00:00").convertToCardioData().getCalories(), 0);
        assertEquals(8, stored("07:00:00").convertToCardioData().getDistance(), 0);
        assertEquals("1:5:00", stored("07:00:00").convertToCardioData().getDuration());
        tap(page.findViewById(R.id.workoutlogging_back));
        // Once the edit page is left, the history row shows the saved calories, duration and
        // distance.
        assertTrue(texts(list, true).containsAll(Arrays.asList("500.0", "1:5:00", "8.0")));
    }

    @Test
    public void editStrengthRecordSets() throws Exception {
        MainPage main = ResultScreens.mainPageWith(() -> {
            // Two logged sets, 20.0 kg × 10 and 25.5 kg × 8, make up the editable record; the
            // uploaded record at 10:00 is the read-only second row.
            ResultScreens.loggedStrength(TODAY, "09:00:00", "90", Arrays.asList(20.0, 25.5), Arrays.asList(10, 8), Arrays.asList("1:0", "1:10"));
            ResultScreens.uploadedStrength(TODAY, "10:00:00", 40, 5);
        });
        View list = editFirst(main, Pages.INDEX_EDIT_STRENGTH_PAGE);
        View page = ResultScreens.page(main, Pages.INDEX_EDIT_STRENGTH_PAGE);
        // The form lists the equipment name, then weight, reps and duration for each set.
        assertEquals(Arrays.asList("Chest Press", "20.0", "10", "1:0", "25.5", "8", "1:10"), fields());
        // set 2 heavier, set 1 closed, a third set added
        edits(form, true).get(4).setText("30");
        tap(images(form, R.drawable.close9).get(0));
        tap(page.findViewById(R.id.workoutlogging_more_set_frame));
        // an empty set, its weight only a point, is refused
        edits(form, true).get(7).setText(".");
        tap(page.findViewById(R.id.workoutlogging_done_frame));
        assertEquals("Set 2 needs a weight, repetitions and a duration.\n", shadowOf(ResultScreens.dialog()).getMessage().toString());
        ResultScreens.press(ResultScreens.dialog(), DialogInterface.BUTTON_POSITIVE);
        edits(form, true).get(7).setText("40");
        edits(form, true).get(8).setText("5");
        edits(form, true).get(9).performClick();
        AlertDialog duration = ResultScreens.dialog();
        // The duration dialog's view holds the minute field at child 1 and the second field at
        // child 3, which gives "2:0".
        ViewGroup minuteSecond = (ViewGroup) shadowOf(duration).getView();
        ((EditText) minuteSecond.getChildAt(1)).setText("2");
        ((EditText) minuteSecond.getChildAt(3)).setText("0");
        ResultScreens.press(duration, DialogInterface.BUTTON_POSITIVE);
        tap(page.findViewById(R.id.workoutlogging_done_frame));
        // a weight cleared after Done hides the save buttons until Done checks it again
        edits(form, true).get(4).setText("");
        assertEquals(View.GONE, page.findViewById(R.id.workoutlogging_save_n_share_frame).getVisibility());
        edits(form, true).get(4).setText("30");
        tap(page.findViewById(R.id.workoutlogging_done_frame));
        String quote = ResultScreens.facebookShare(main, save(page.findViewById(R.id.workoutlogging_save_n_share_frame))).getQuote();
        // 30 kg × 8 + 40 kg × 5 = 240 + 200 = 440.0; the closed first set no longer counts toward
        // the total.
        assertEquals("I lifted 440.0 in total, kg today!", quote);
        assertEquals(Arrays.asList("Chest Press", "30.0", "8", "1:10", "40.0", "5", "2:0"), fields());
        List<StrengthDetailData> sets = SAWellManager.getInstance().getStrengthDetail(stored("09:00:00").convertToStrengthData().getID()).getDetailDataList();
        // The closed set is gone from storage, which leaves the edited set first and the added set
        // second.
        assertEquals(2, sets.size());
        assertEquals(30, sets.get(0).getWeight(), 0);
        assertEquals(5, sets.get(1).getReps());
        assertEquals("2:0", sets.get(1).getDuration());
        tap(page.findViewById(R.id.workoutlogging_back));
        // After going back, the record's history row shows 2 and the new total of 440.0.
        assertTrue(texts(list, true).containsAll(Arrays.asList("2", "440.0")));
    }
}
