/** Stand-in for the Awareness activity fence: builds a leaf holding the activity types. */
package com.google.android.gms.awareness.fence;

public class DetectedActivityFence {
    public static AwarenessFence during(int... activityTypes) {
        return new AwarenessFence("activity", activityTypes.clone(), new AwarenessFence[0]);
    }
}
