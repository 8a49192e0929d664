/** Stand-in for the Awareness fence client: keeps the registered fences in memory. */
package com.google.android.gms.awareness;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class FenceClient {
    /** Registered fences by key. */
    public static final Map<String, AwarenessFence> fences = new LinkedHashMap<>();

    public Task<Void> updateFences(FenceUpdateRequest request) {
        synchronized (fences) {
            fences.putAll(request.fences);
        }
        return Tasks.forResult(null);
    }
}
