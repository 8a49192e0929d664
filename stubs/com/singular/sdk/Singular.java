/** Stand-in for the Singular attribution SDK: keeps its configuration, events and resumed state in memory. */
package com.singular.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Singular {
    public static SingularConfig config;
    /** Each event as its name followed by its arguments, in the order sent. */
    public static final List<List<Object>> events = new ArrayList<>();
    public static boolean resumed;

    public static void init(Context context, SingularConfig cfg) {
        config = cfg;
    }

    public static synchronized void event(String name, Object... args) {
        List<Object> event = new ArrayList<>();
        event.add(name);
        event.addAll(Arrays.asList(args));
        events.add(event);
    }

    public static void onActivityResumed() {
        resumed = true;
    }

    public static void onActivityPaused() {
        resumed = false;
    }
}
