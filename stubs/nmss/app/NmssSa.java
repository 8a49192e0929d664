/** Stand-in for the NMSS anti-cheat SDK: one instance keeping its settings and requests in memory. */
package nmss.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NmssSa {
    private static final NmssSa INSTANCE = new NmssSa();

    public boolean initialised;
    public final Map<String, String> settings = new HashMap<>();
    /** Codes passed to run after init. */
    public final List<String> runCodes = new ArrayList<>();
    public boolean antiAnalysis;
    public boolean antiTampering;
    public int resumeCount;
    public int pauseCount;

    public static NmssSa getInstObj() {
        return INSTANCE;
    }

    public void init(Activity activity, Object arg) {
        initialised = true;
    }

    public void setSu(String key, String val) {
        settings.put(key, val);
    }

    public void run(String code) {
        if (initialised) {
            runCodes.add(code);
        }
    }

    /** No certificate server here, so there is no value. */
    public String getCertValue(String key) {
        return null;
    }

    public void detectApkIntgError(boolean useAntiAnalysis, boolean useAntiTampering) {
        antiAnalysis = useAntiAnalysis;
        antiTampering = useAntiTampering;
    }

    public void onResume() {
        resumeCount++;
    }

    public void onPause() {
        pauseCount++;
    }
}
