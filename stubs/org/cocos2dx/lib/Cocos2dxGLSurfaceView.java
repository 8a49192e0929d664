/**
 * Stand-in for the cocos2d-x GL view: a GLSurfaceView with no renderer. Queued events run in order
 * on the main looper, which stands in for the renderer thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        mHandler.post(r);
    }

    // No renderer, so there is no GL thread to tell about the surface.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
