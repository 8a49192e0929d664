/** Stand-in for the Awareness weather state: the current conditions, set by a run or a test. */
package com.google.android.gms.awareness.state;

public class Weather {
    /** The conditions outside now; null means no weather is known. */
    public static volatile int[] currentConditions;

    private final int[] conditions;

    public Weather(int[] conditions) {
        this.conditions = conditions;
    }

    public int[] getConditions() {
        return conditions;
    }
}
