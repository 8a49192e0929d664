/** Stand-in for the Facebook SDK: keeps its settings and whether it was initialised. */
package com.facebook;

public class FacebookSdk {
    public static boolean autoInitEnabled;
    public static boolean autoLogAppEventsEnabled;
    public static boolean advertiserIDCollectionEnabled;
    public static boolean initialized;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /**
     * Only sets a flag; the real SDK initialises itself here.
     */
    public static void fullyInitialize() {
        initialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }
}
