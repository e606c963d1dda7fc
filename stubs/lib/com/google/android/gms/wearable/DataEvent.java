// Stand-in for the Wearable data layer (com.google.android.gms.wearable, served by no registry): a data
// item that changed.
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.Freezable;

public class DataEvent implements Freezable<DataEvent> {
    private final DataItem dataItem;

    DataEvent(DataItem dataItem) {
        this.dataItem = dataItem;
    }

    public DataItem getDataItem() {
        return dataItem;
    }

    /** Events never change, so the event is its own frozen copy. */
    @Override
    public DataEvent freeze() {
        return this;
    }
}
