/** Stand-in for the GCloud voice chat engine: one instance tracking whether mic and speaker are open. */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    /** Returned by the mic/speaker calls before init. */
    public static final int ERR_NOT_INIT = 1;

    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    public boolean initialised;
    public boolean micOpen;
    public boolean speakerOpen;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Context and activity are ignored, and 0 is always returned.
     */
    public int init(Context context, Activity activity) {
        initialised = true;
        return 0;
    }

    public int OpenMic() {
        return setMic(true);
    }

    public int CloseMic() {
        return setMic(false);
    }

    public int OpenSpeaker() {
        return setSpeaker(true);
    }

    public int CloseSpeaker() {
        return setSpeaker(false);
    }

    private int setMic(boolean open) {
        if (!initialised) {
            return ERR_NOT_INIT;
        }
        micOpen = open;
        return 0;
    }

    private int setSpeaker(boolean open) {
        if (!initialised) {
            return ERR_NOT_INIT;
        }
        speakerOpen = open;
        return 0;
    }
}
