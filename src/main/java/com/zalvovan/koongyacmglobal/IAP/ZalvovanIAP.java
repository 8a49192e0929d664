package com.zalvovan.koongyacmglobal.IAP;

import android.app.Activity;

/**
 * In-app purchase helper of the activity. One helper is kept for the activity that asked last;
 * onDestroy releases it, so the next getInstance makes a new one.
 */
public class ZalvovanIAP {

    private static ZalvovanIAP instance;
    private Activity activity;

    private ZalvovanIAP(Activity activity) {
        this.activity = activity;
    }

    public static ZalvovanIAP getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ZalvovanIAP(activity);
        }
        return instance;
    }

    public void onDestroy() {
        activity = null;
        if (instance == this) {
            instance = null;
        }
    }
}
