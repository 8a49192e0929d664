/** Stand-in for Singular's install referrer receiver: keeps the referrer extra. */
package com.singular.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingularInstallReceiver extends BroadcastReceiver {
    public static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }
}
