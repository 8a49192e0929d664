/** Stand-in for the f3render platform utility: keeps the application and the search path. */
package kr.co.n2play.f3render;

import android.app.Activity;
import android.app.Application;

import java.io.File;

public class F3PlatformUtil {
    public static Application application;
    public static File searchPath;

    public static void initialize(Application app, Activity activity) {
        application = app;
    }

    public static String getPackageName() {
        return application == null ? null : application.getPackageName();
    }

    public static void setSearchPath(File path) {
        searchPath = path;
    }
}
