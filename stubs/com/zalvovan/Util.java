package com.zalvovan;

import java.util.TimeZone;

/** Stand-in for the platform SDK's utilities: answers the device's time zone. */
public final class Util {
    private Util() {
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
