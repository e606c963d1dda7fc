// Stand-in for the Wearable data layer (com.google.android.gms.wearable, served by no registry): a data
// item to put, with its own copy of the values.
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = new DataMap(dataMap);
    }
}
