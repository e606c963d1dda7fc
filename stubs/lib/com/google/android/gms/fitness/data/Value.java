// Stand-in for Google Fit (com.google.android.gms.fitness.data, served by no registry): one field's value.
package com.google.android.gms.fitness.data;

public final class Value {
    private Object value;

    Value() {}

    public void setInt(int value) {
        this.value = value;
    }

    public void setFloat(float value) {
        this.value = value;
    }

    public void setString(String value) {
        this.value = value;
    }

    /** An activity name such as "running"; kept as the name. */
    public void setActivity(String activity) {
        this.value = activity;
    }

    public int asInt() {
        return (Integer) value;
    }

    public float asFloat() {
        return (Float) value;
    }

    public String asString() {
        return (String) value;
    }

    public String asActivity() {
        return (String) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
