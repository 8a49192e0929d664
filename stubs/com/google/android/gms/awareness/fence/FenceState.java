/** Stand-in for an Awareness fence state: the key and state carried in a fence broadcast's extras. */
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public class FenceState {
    public static final String EXTRA_FENCE_KEY = "fenceKey";
    public static final String EXTRA_CURRENT_STATE = "currentState";

    private final String fenceKey;
    private final int currentState;

    private FenceState(String fenceKey, int currentState) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra(EXTRA_FENCE_KEY),
                intent.getIntExtra(EXTRA_CURRENT_STATE, 0));
    }

    public String getFenceKey() {
        return fenceKey;
    }

    public int getCurrentState() {
        return currentState;
    }
}
