package com.brinenia.api.tools;

import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.element.EnglishHeight;

/**
 * Time zone and unit conversions: 2.54 cm per inch, 2.2 lb per kg.
 */
public class SAWellUtils {

    private static final float CM_PER_INCH = 2.54f;
    private static final float POUND_PER_KILOGRAM = 2.2f;

    /**
     * The device's current offset from UTC in whole hours, signed and two digits, e.g. "+08".
     */
    public static String timeZoneHour() {
        return Utils.timeZoneHour();
    }

    /**
     * Truncated to whole centimetres, so 10 ft 11 in (131 in) gives 332.
     */
    public static int englishHeightToMetricHeight(float feet, float inch) {
        return (int) ((feet * 12 + inch) * CM_PER_INCH);
    }

    /**
     * Rounded to whole inches before splitting, so the inches are always 0..11.
     */
    public static EnglishHeight metricHeightToEnglishHeight(float centimetre) {
        int inches = Math.round(centimetre / CM_PER_INCH);
        return new EnglishHeight(inches / 12, inches % 12);
    }

    public static float englishWeightToMetricWeight(float pound) {
        return pound / POUND_PER_KILOGRAM;
    }

    public static float metricWeightToEnglishWeight(float kilogram) {
        return kilogram * POUND_PER_KILOGRAM;
    }
}
