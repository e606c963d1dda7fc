// Stand-in for Google Fit (com.google.android.gms.fitness.data, served by no registry): a field of a data type.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_ACTIVITY = new Field("activity");
    public static final Field FIELD_DURATION = new Field("duration");
    public static final Field FIELD_NUM_SEGMENTS = new Field("num_segments");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_EXERCISE = new Field("exercise");
    public static final Field FIELD_REPETITIONS = new Field("repetitions");
    public static final Field FIELD_RESISTANCE_TYPE = new Field("resistance_type");
    public static final Field FIELD_RESISTANCE = new Field("resistance");
    public static final Field FIELD_LATITUDE = new Field("latitude");
    public static final Field FIELD_LONGITUDE = new Field("longitude");
    public static final Field FIELD_ACCURACY = new Field("accuracy");
    public static final Field FIELD_ALTITUDE = new Field("altitude");

    /**
     * A field here holds only its name, with none of the value format or optional flag that Fit
     * fields carry, so nothing checks what kind of value is stored.
     */
    private final String name;

    private Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
