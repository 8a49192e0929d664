/** Stand-in for the f3render device helper: keeps the context it is given. */
package kr.co.n2play.utils;

import android.content.Context;

public class Device {
    public static Context context;

    public static void Init(Context ctx) {
        context = ctx;
    }
}
