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

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
