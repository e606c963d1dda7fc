package com.brinenia.sawellplus.resultPage;

import static com.brinenia.sawellplus.PhoneSession.texts;
import static com.brinenia.sawellplus.resultPage.ResultScreens.TODAY;
import static com.brinenia.sawellplus.resultPage.ResultScreens.choose;
import static com.brinenia.sawellplus.resultPage.ResultScreens.pickDate;
import static com.brinenia.sawellplus.resultPage.ResultScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.StandIns;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result tab's cardio and strength charts over each period. */
@RunWith(RobolectricTestRunner.class)
public class ResultChartTest {

    private View page;

    private String total() {
        return ((TextView) page.findViewById(R.id.result_total_text)).getText().toString();
    }

    // the labels under the bars
    private List<String> labels() {
        return texts(page.findViewById(R.id.result_barchart_frame_mirror), true);
    }

    // the values over the non-empty bars
    private List<String> values() {
        return texts(page.findViewById(R.id.result_barchart_frame), true);
    }

    // the reflection under bar i: green indoor, blue outdoor only, gray empty
    private int mirror(int bar) {
        // The mirror frame's children alternate between image and label, so bar i's image is at
        // index 2 × i.
        ImageView m = (ImageView) ((ViewGroup) page.findViewById(R.id.result_barchart_frame_mirror)).getChildAt(2 * bar);
        return shadowOf(m.getDrawable()).getCreatedFromResId();
    }

    // opens a chart option and picks item index
    private void option(int frame, int index) {
        page.findViewById(frame).performClick();
        choose(index);
    }

    @Test
    public void cardioChartByWorkoutQueryTypeAndPeriod() throws Exception {
        MainPage main = ResultScreens.mainPageWith(() -> {
            ResultScreens.machineCardio(TODAY, "08:10:00", "01", 3, 300);
            ResultScreens.outdoorRun(TODAY, "18:00:00", 5, 100);
            ResultScreens.machineCardio(TODAY.minusYears(3), "08:00:00", "01", 2, 200);
        });
        page = ResultScreens.resultTab(main);
        // today by hour: distance, indoor at 8, outdoor at 18
        assertEquals("8 km", total());
        // One label per hour of the day.
        assertEquals(24, labels().size());
        // Only hours with data get a value, so just the 8 o'clock and 18 o'clock bars show one.
        assertEquals(Arrays.asList("3", "5"), values());
        assertEquals(R.drawable.result_line_green_mirror, mirror(8));
        assertEquals(R.drawable.result_line_blue_mirror, mirror(18));
        assertEquals(R.drawable.result_line_gray_mirror, mirror(9));
        // The trend graph is the first child of the total frame, and it holds one point per hour
        // with the same distances at index 8 and 18.
        GraphView trend = (GraphView) ((FrameLayout) page.findViewById(R.id.result_total)).getChildAt(0);
        GraphViewData[] points = trend.getSeries().get(0).getValues();
        assertEquals(24, points.length);
        assertEquals(3, points[8].getY(), 0);
        assertEquals(5, points[18].getY(), 0);
        // the treadmill alone, then its calories
        option(R.id.result_chart_type_option_frame, 1);
        // Filtering to workout type 1 leaves only the machine cardio's 3 km.
        assertEquals("3 km", total());
        option(R.id.result_chart_x_option_frame, 2);
        assertEquals("300 kcal", total());
        // The selected quantity's label keeps a trailing space.
        assertEquals("Calories ", ((TextView) page.findViewById(R.id.result_chart_x_option)).getText().toString());
        // week, month and year by day and month; ten years by year
        option(R.id.result_chart_duration_option_frame, 1);
        assertEquals(7, labels().size());
        option(R.id.result_chart_duration_option_frame, 2);
        assertEquals(TODAY.lengthOfMonth(), labels().size());
        option(R.id.result_chart_duration_option_frame, 3);
        assertEquals(12, labels().size());
        // Under the type filter only this year's 300 kcal shows by month, and the older record
        // falls outside the year.
        assertEquals(Arrays.asList("300"), values());
        option(R.id.result_chart_duration_option_frame, 4);
        assertEquals("500 kcal", total());
        // Ten years total 300 + 200 = 500 kcal. Labels run from nine years back at index 0 to this
        // year at index 9, so index 6 is three years back.
        assertEquals(String.valueOf(TODAY.getYear() - 3), labels().get(6));
        // custom dates: three years back to today, by year
        page.findViewById(R.id.result_chart_duration_option_frame).performClick();
        AlertDialog periods = ResultScreens.dialog();
        shadowOf(periods).clickOnItem(5);
        pickDate(TODAY.minusYears(3));
        pickDate(TODAY);
        ResultScreens.press(periods, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("200", "300"), values());
        // Custom dates three years back to today are grouped by year, giving four labels, with
        // bars only in the two years that hold records.
        assertEquals(4, labels().size());
        // green power over more than a week comes in kWh
        option(R.id.result_chart_x_option_frame, 3);
        assertEquals("0.08 kWh", total());
        assertEquals("kWh", ((TextView) page.findViewById(R.id.result_chart_x_unit)).getText().toString());
        // without the server the chart keeps what it shows
        StandIns.stopCloud();
        option(R.id.result_chart_duration_option_frame, 1);
        assertEquals("0.08 kWh", total());
    }

    @Test
    public void strengthChartByPeriod() throws Exception {
        MainPage main = ResultScreens.mainPageWith(() -> {
            ResultScreens.loggedStrength(TODAY, "09:00:00", "90", Arrays.asList(20.0, 25.5), Arrays.asList(10, 8), Arrays.asList("1:0", "1:10"));
            ResultScreens.uploadedStrength(TODAY, "10:00:00", 40, 5);
            ResultScreens.uploadedStrength(TODAY.minusYears(3), "10:00:00", 50, 10);
        });
        page = ResultScreens.resultTab(main);
        page.findViewById(R.id.result_strength_option_frame).performClick();
        settle();
        // today by hour: weight lifted, logged by hand (outdoor) at 9, from the machine (indoor) at 10
        assertEquals("604kg", texts(page.findViewById(R.id.result_total_strength_frame), true).get(1));
        assertEquals(24, labels().size());
        assertEquals(Arrays.asList("404", "200"), values());
        assertEquals(R.drawable.result_line_blue_mirror, mirror(9));
        // Strength bars use orange for indoor, so the logged outdoor record at 9 is blue and the
        // uploaded indoor one at 10 is orange.
        assertEquals(R.drawable.result_line_orange_mirror, mirror(10));
        option(R.id.result_chart_duration_option_frame, 1);
        assertEquals(7, labels().size());
        option(R.id.result_chart_duration_option_frame, 2);
        assertEquals(TODAY.lengthOfMonth(), labels().size());
        option(R.id.result_chart_duration_option_frame, 3);
        assertEquals(Arrays.asList("604"), values());
        assertEquals(12, labels().size());
        option(R.id.result_chart_duration_option_frame, 4);
        // Ten years add the older 50×10 = 500 kg: 604 + 500 = 1104 kg.
        assertEquals("1104kg", texts(page.findViewById(R.id.result_total_strength_frame), true).get(1));
        assertEquals(Arrays.asList("500", "604"), values());
        assertEquals(10, labels().size());
        page.findViewById(R.id.result_chart_duration_option_frame).performClick();
        AlertDialog periods = ResultScreens.dialog();
        shadowOf(periods).clickOnItem(5);
        // Starting one day after the old record excludes it, leaving only 604.
        pickDate(TODAY.minusYears(3).plusDays(1));
        pickDate(TODAY);
        ResultScreens.press(periods, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("604"), values());
        StandIns.stopCloud();
        option(R.id.result_chart_duration_option_frame, 1);
        // With the cloud stopped, the values stay as they were instead of showing the week's data.
        assertEquals(Arrays.asList("604"), values());
    }
}
