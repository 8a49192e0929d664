/** Stand-in for an Awareness fence update request: the fences to register, by key. */
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.LinkedHashMap;
import java.util.Map;

public class FenceUpdateRequest {
    public final Map<String, AwarenessFence> fences;

    FenceUpdateRequest(Map<String, AwarenessFence> fences) {
        this.fences = fences;
    }

    public static class Builder {
        private final Map<String, AwarenessFence> fences = new LinkedHashMap<>();

        /**
         * The PendingIntent is ignored; Play services would broadcast fence changes through it.
         */
        public Builder addFence(String key, AwarenessFence fence, PendingIntent pendingIntent) {
            fences.put(key, fence);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(new LinkedHashMap<>(fences));
        }
    }
}
