/** Stand-in for the Play services Awareness API: hands out the snapshot and fence clients. */
package com.google.android.gms.awareness;

import android.content.Context;

public class Awareness {
    public static SnapshotClient getSnapshotClient(Context context) {
        return new SnapshotClient();
    }

    public static FenceClient getFenceClient(Context context) {
        return new FenceClient();
    }
}
