/*
 * Launches AppActivity with a deep link and follows it to destruction. It checks what startup
 * wires into the platform objects, that pause and resume reach the Nmss object only after Nmssrun,
 * and what stops or is released by destroy.
 */
package com.zalvovan.koongyacmglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ironsource.mediationsdk.IronSource;
import com.singular.sdk.Singular;
import com.zalvovan.Session;
import com.zalvovan.koongyacmglobal.IAP.ZalvovanIAP;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

import kr.co.n2play.f3render.F3PlatformUtil;
import kr.co.n2play.utils.JNIGateway;
import net.zalvovan.crash.CrashReporter;
import nmss.app.NmssSa;

import org.junit.Test;

public class LaunchTest extends GameHarness {

    @Test
    public void launchWithDeepLinkRunsLifecycleAndStopsOnDestroy() throws Exception {
        // Clearing this makes resume skip Nmss until Nmssrun is called below.
        AppActivity.NmssInit = false;
        // The OBB directory must exist before launch. The activity then passes it as
        // F3PlatformUtil's search path.
        File obb = new File(Environment.getExternalStorageDirectory() + "/Android/obb/com.zalvovan.koongyacmglobal");
        obb.mkdirs();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kycmgb://deeplink?sender=12/&receiver=34&deeplinkkey=5")));

        assertSame(activity.getGLSurfaceView(), shadowOf(activity).getContentView());
        assertSame(activity.getGLSurfaceView(), JNIGateway.glSurfaceView);
        assertEquals(obb, F3PlatformUtil.searchPath);
        assertEquals("kycmgb", CrashReporter.gameCode);
        assertEquals("YOUR_SINGULAR_API_KEY", Singular.config.apiKey);
        // This link has no additionalParam, so the last field is -1.
        assertEquals(List.of("setDeepLinkData(12,34,5,-1)"), calls);

        // The session starts here, so its lifecycle list begins with the next onPause and holds no
        // startup callbacks.
        game(SignFragment.class, "reqSession", "kycmgb", "global");
        NmssSa nmss = NmssSa.getInstObj();
        int resumes = nmss.resumeCount;
        // This resume comes before Nmssrun and leaves resumeCount unchanged. The one after Nmssrun
        // adds exactly one.
        controller.pause().resume();
        assertEquals(resumes, nmss.resumeCount);
        AppActivity.Nmssrun("start");
        controller.pause().resume();
        assertEquals(resumes + 1, nmss.resumeCount);
        assertEquals(true, Singular.resumed && IronSource.resumed);

        // Destroying the activity must release this helper, so the next getInstance builds a
        // different one.
        ZalvovanIAP iap = ZalvovanIAP.getInstance(activity);
        controller.pause().stop().destroy();
        assertEquals(List.of("onPause", "onResume", "onPause", "onResume", "onPause", "onStop", "onDestroy"),
                Session.getInstance().lifecycle);
        assertEquals(false, Singular.resumed || IronSource.resumed);
        assertNotSame(iap, ZalvovanIAP.getInstance(activity));
        // A java.util.Timer throws IllegalStateException on schedule once it has been cancelled.
        // This shows that destroy cancelled AwarenessFragment's timer.
        assertThrows(IllegalStateException.class, () -> AwarenessFragment.timer.schedule(new TimerTask() {
            public void run() { }
        }, 0));
    }
}
