/** Stand-in for the crash reporting SDK: keeps its configuration and breadcrumbs in memory. */
package net.zalvovan.crash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CrashReporter {
    public static String gameCode;
    public static CrashReportConfig config;
    public static final List<String> breadcrumbs = new ArrayList<>();

    public static void initialize(Context context, String code, CrashReportConfig cfg) {
        gameCode = code;
        config = cfg;
    }

    public static synchronized void leaveBreadcrumb(String message) {
        breadcrumbs.add(message);
    }
}
