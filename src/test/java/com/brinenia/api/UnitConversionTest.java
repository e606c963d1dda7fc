/*
 * Checks the unit conversions of SAWellLoginHandler and SAWellUtils with fixed numbers; no server
 * is needed.
 */
package com.brinenia.api;

import static org.junit.Assert.assertEquals;

import com.brinenia.api.element.EnglishHeight;
import com.brinenia.api.tools.SAWellUtils;

import java.util.TimeZone;

import org.junit.Test;

public class UnitConversionTest {

    @Test
    public void loginProfileConvertsHeightBothWays() {
        SAWellLoginHandler login = SAWellLoginHandler.getInstance();
        // English profile: the server's 5.11 is 5 ft 11 in = 71 in = 180.34 cm, truncated.
        login.handleLogin("a@b.c", "pw", "F", "L", "1990-01-01", 1, 1, 5.11f, 160f, 0);
        assertEquals(180f, login.getHeightInMetric(), 0f);

        // Metric profile: 180 cm = 70.9 in, rounded to 5 ft 11 in.
        login.handleLogin("a@b.c", "pw", "F", "L", "1990-01-01", 1, 0, 180f, 72f, 0);
        EnglishHeight english = login.getHeightInEnglish();
        assertEquals(5, english.getFeet());
        assertEquals(11, english.getInch());
    }

    @Test
    public void formLimitsAgreeAcrossUnits() {
        // The forms allow 10 ft 11 in or 332 cm, and 1320 lb or 600 kg.
        assertEquals(332, SAWellUtils.englishHeightToMetricHeight(10, 11));
        // 10 ft 11 in is 131 in = 332.74 cm, cut to 332 above. The weights agree in both
        // directions within 0.01 only with 2.2 lb per kg: 600 x 2.2 = 1320.
        assertEquals(1320f, SAWellUtils.metricWeightToEnglishWeight(600f), 0.01f);
        assertEquals(600f, SAWellUtils.englishWeightToMetricWeight(1320f), 0.01f);
    }

    @Test
    public void timeZoneIsSignedWholeHours() {
        // The JVM-wide default zone is saved and put back in finally, so later tests see the
        // original.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            assertEquals("+08", SAWellUtils.timeZoneHour());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
            // GMT-05:30 gives -05: the half hour is dropped, and the sign and two digits are kept.
            assertEquals("-05", SAWellUtils.timeZoneHour());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
