// Stand-in for Google Fit (com.google.android.gms.fitness.data, served by no registry): values of one
// data type over a time interval.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final Map<Field, Value> values = new LinkedHashMap<>();
    private long startNanos;
    private long endNanos;

    private DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        for (Field field : dataSource.getDataType().getFields()) {
            values.put(field, new Value());
        }
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /** One value per field of the data type, in the type's field order. */
    public DataPoint setFloatValues(float... floats) {
        List<Field> fields = dataSource.getDataType().getFields();
        if (floats.length != fields.size()) {
            throw new IllegalArgumentException("Expected " + fields.size() + " values for " + dataSource.getDataType().getName());
        }
        for (int i = 0; i < floats.length; i++) {
            values.get(fields.get(i)).setFloat(floats[i]);
        }
        return this;
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            throw new IllegalArgumentException(field + " is not a field of " + dataSource.getDataType().getName());
        }
        return value;
    }

    @Override
    public String toString() {
        return "DataPoint{" + values + " " + getStartTime(TimeUnit.MILLISECONDS) + "-" + getEndTime(TimeUnit.MILLISECONDS) + "}";
    }
}
