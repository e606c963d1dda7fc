// Stand-in for Google Fit (com.google.android.gms.fitness.data, served by no registry): data points of
// one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return DataPoint.create(dataSource);
    }

    public void add(DataPoint dataPoint) {
        // The test is by reference, so an equal DataSource built separately is refused here,
        // unlike in Fit.
        if (dataPoint.getDataSource() != dataSource) {
            throw new IllegalArgumentException("Data point of " + dataPoint.getDataSource() + " added to a data set of " + dataSource);
        }
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    @Override
    public String toString() {
        return "DataSet{" + dataSource + ", " + dataPoints + "}";
    }
}
