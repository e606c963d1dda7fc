// Stand-in for the Wearable data layer (com.google.android.gms.wearable, served by no registry): the
// client-based put of a data item (see DataClient for where it goes).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class DataApi {
    public static class DataItemResult {
        DataItemResult() {}
    }

    DataApi() {}

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item = new DataItem(request.path, request.dataMap);
        DataClient.deliver(client.getContext(), item);
        return new PendingResult<>(new DataItemResult());
    }
}
