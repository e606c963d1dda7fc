package com.brinenia.sawellplus.workoutModePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinenia.bluetooth.le.QRCodeMainActivity;
import com.brinenia.sawellplus.PhoneSession;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.outdoorPage.OutdoorProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workout mode chooser opens the outdoor page or the indoor entry (QR scan) and closes. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutModeTest {

    // taps the tile that shows this label and returns the class of the activity it opened
    private static String choose(String label) {
        WorkoutModeView chooser = Robolectric.buildActivity(WorkoutModeView.class).setup().get();
        PhoneSession.click(PhoneSession.find(chooser.findViewById(R.id.workoutmode_list), label, false));
        assertTrue(chooser.isFinishing());
        return shadowOf(chooser).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void chooserOpensOutdoorOrIndoor() {
        PhoneSession.mainPage();
        assertEquals(OutdoorProgressView.class.getName(), choose("Outdoor workout"));
        assertEquals(QRCodeMainActivity.class.getName(), choose("Indoor workout"));
    }
}
