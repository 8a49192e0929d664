/** Stand-in for the Awareness headphone fence: builds a leaf holding the headphone state. */
package com.google.android.gms.awareness.fence;

public class HeadphoneFence {
    public static AwarenessFence during(int headphoneState) {
        return new AwarenessFence("headphone", new int[] {headphoneState}, new AwarenessFence[0]);
    }
}
