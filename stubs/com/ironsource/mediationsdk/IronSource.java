/** Stand-in for the IronSource ads SDK: keeps its key, listener and resumed state; rewarded videos play at once. */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** Error code sent when a video is asked for but none is available. */
    public static final int ERR_NOT_AVAILABLE = 1;

    public static String appKey;
    public static RewardedVideoListener listener;
    public static boolean resumed;

    public static void setRewardedVideoListener(RewardedVideoListener l) {
        listener = l;
    }

    public static void init(Activity activity, String key) {
        appKey = key;
        if (listener != null && isRewardedVideoAvailable()) {
            listener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    /**
     * True for any non-empty app key; nothing is downloaded.
     */
    public static boolean isRewardedVideoAvailable() {
        return appKey != null && !appKey.isEmpty();
    }

    public static void showRewardedVideo(String placementName) {
        if (listener == null) {
            return;
        }
        if (!isRewardedVideoAvailable()) {
            listener.onRewardedVideoAdShowFailed(
                    new IronSourceError(ERR_NOT_AVAILABLE, "No rewarded video available"));
            return;
        }
        // All callbacks run at once on the calling thread, unlike the real SDK, which shows an ad
        // first.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(new Placement(placementName, 1));
        listener.onRewardedVideoAdClosed();
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }
}
