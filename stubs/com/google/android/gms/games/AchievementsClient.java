/** Stand-in for the Play Games achievements client: keeps each achievement's step count in memory. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    /** Action of the achievements screen intent. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** Steps so far, by achievement ID. */
    public static final Map<String, Integer> steps = new HashMap<>();

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void increment(String id, int numSteps) {
        synchronized (steps) {
            steps.merge(id, numSteps, Integer::sum);
        }
    }
}
