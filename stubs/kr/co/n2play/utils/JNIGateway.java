/** Stand-in for the f3render JNI gateway: keeps what onCreate is given. */
package kr.co.n2play.utils;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class JNIGateway {
    public static Bundle savedInstanceState;
    public static Activity activity;
    public static GLSurfaceView glSurfaceView;

    public static void onCreate(Bundle state, Activity act, GLSurfaceView view) {
        savedInstanceState = state;
        activity = act;
        glSurfaceView = view;
    }
}
