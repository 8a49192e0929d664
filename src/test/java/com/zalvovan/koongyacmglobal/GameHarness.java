/*
 * Base of the Robolectric tests. Before each test it resets the static state that the activity,
 * its fragments and the fake libraries keep between tests, and after each test it stops
 * AwarenessFragment. launch() builds the activity through setup, and game() reaches its static
 * entry points by reflection. Each native callback of a fragment is replaced by a shadow in the
 * @Config list, and each shadow appends one line to calls through rec. Tests then read calls
 * directly or with take(). A test must call launch() before game() or any event, and must call
 * idle() after an event whose handling is posted, or the callback is not yet recorded.
 */
package com.zalvovan.koongyacmglobal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalvovan.Session;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for the native game: records each native callback as "name(arg,arg)" through shadows,
 * calls the Java entry points as JNI would, and runs both threads' queues on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHarness.Client.class, GameHarness.DeepLink.class, GameHarness.GVoice.class, GameHarness.Ads.class,
        GameHarness.Lbs.class, GameHarness.Picture.class, GameHarness.Platform.class, GameHarness.Sign.class, GameHarness.Stt.class,
        GameHarness.ViewToast.class, GameHarness.Speech.class})
public abstract class GameHarness {
    // Static and shared by every test in the class, so resetGame clears it. Example:
    // rec("ackLbsAgree", false, true) adds "ackLbsAgree(false,true)".
    static final List<String> calls = new ArrayList<>();
    /** Dropped LbsFragments stay reachable: a collected one's finalize() would clear the next test's singleton. */
    static final List<Object> dropped = new ArrayList<>();
    // Set by launch(); they stay null in a test that never launches.
    ActivityController<AppActivity> controller;
    AppActivity activity;

    // Each argument goes through String.valueOf, so a null shows as "null" and an empty string
    // leaves nothing between its commas. For example, rec("ackVideoAd", "x", 0, "", "", 0) gives
    // "ackVideoAd(x,0,,,0)".
    static void rec(String name, Object... args) {
        calls.add(name + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(",")) + ")");
    }

    /** The callbacks recorded so far; starts a new record. */
    static List<String> take() {
        // The list is copied before clearing, so the returned list is unaffected when calls is
        // reused.
        List<String> taken = new ArrayList<>(calls);
        calls.clear();
        return taken;
    }

    @Before
    public void resetGame() throws Exception {
        calls.clear();
        // With no previous toast held, the first showToast of a test has nothing to cancel or
        // reuse.
        AppActivity.toast_ = null;
        // The previous test's LbsFragment is kept before the static is nulled, so the next launch
        // starts without it.
        dropped.add(field(LbsFragment.class, "instance").get(null));
        setStatic(LbsFragment.class, "instance", null);
        setStatic(IronSourceFragment.class, "fragment_", null);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // A fresh Session makes the lifecycle lists the tests compare start empty.
        Session.instance = null;
    }

    // Most tests never destroy the activity, so AwarenessFragment's static state is torn down here
    // after every test.
    @After
    public void stopTimer() {
        AwarenessFragment.destroy();
    }

    // setup() runs create, start, resume and makes the activity visible. idle() then runs what
    // those steps posted, such as the deep link parse that LaunchTest expects to find in calls
    // right after launch.
    AppActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    // A MAIN intent carries no data, so no deep link is parsed.
    AppActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    // Runs every task now due on the main looper, including ones those tasks post. Delayed tasks
    // wait until the clock advances.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a static entry point, private ones too, as JNI does, then runs both queues. */
    static Object game(Class<?> type, String name, Object... args) throws Exception {
        // The first declared method with this name and argument count is used. Overloads with the
        // same count are not told apart. The null receiver allows only static methods. Arguments
        // are passed as given and unboxed by reflection. A primitive result comes back boxed, such
        // as the Long from getInternalAvailableMemory.
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(null, args);
                idle();
                return result;
            }
        }
        // Reached only when no method has both this name and this argument count.
        throw new NoSuchMethodException(name);
    }

    // Looks only at fields the type itself declares, not inherited ones. Accessibility is set so
    // private statics can be read and written.
    static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** A device gives a text toast a view at target 29; Robolectric does not. */
    @Implements(Toast.class)
    public static class ViewToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // ShadowToast.makeText still records the toast for getTextOfLatestToast. The attached
            // TextView is the view that ActivityJobsTest adds to the activity to put the toast on
            // screen.
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new TextView(context));
            return toast;
        }
    }

    /** Records the recognizer's listen/stop/cancel calls (the device's recognizer) in calls. */
    @Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false)
    public static class Speech extends ShadowSpeechRecognizerImpl {
        /**
         * startListening calls super so the shadow keeps the intent that getLastRecognizerIntent
         * returns. stop and cancel only record.
         */
        @Implementation protected void startListening(Intent i) { rec("listen"); super.startListening(i); }
        @Implementation protected void stopListening() { rec("stopListening"); }
        @Implementation protected void cancel() { rec("cancel"); }
    }

    @Implements(ClientFragment.class)
    public static class Client {
        @Implementation protected static void ackAppVersion(String v) { rec("ackAppVersion", v); }
    }

    @Implements(DeepLinkFragment.class)
    public static class DeepLink {
        @Implementation protected static void ackParameterData(boolean b) { rec("ackParameterData", b); }
        /**
         * The expected lines show -1 wherever a deep link lacks a field.
         */
        @Implementation protected static void setDeepLinkData(long s, long r, int k, long a) { rec("setDeepLinkData", s, r, k, a); }
    }

    @Implements(GVoiceFragment.class)
    public static class GVoice {
        @Implementation protected static void ackOpenMic(boolean b) { rec("ackOpenMic", b); }
        @Implementation protected static void ackCloseMic(boolean b) { rec("ackCloseMic", b); }
        @Implementation protected static void ackOpenSpeaker(boolean b) { rec("ackOpenSpeaker", b); }
        @Implementation protected static void ackCloseSpeaker(boolean b) { rec("ackCloseSpeaker", b); }
    }

    @Implements(IronSourceFragment.class)
    public static class Ads {
        /**
         * The five fields are recorded in order, so an empty string shows as nothing between two
         * commas.
         */
        @Implementation protected static void ackVideoAd(String e, int c, String m, String n, int a) { rec("ackVideoAd", e, c, m, n, a); }
    }

    @Implements(LbsFragment.class)
    public static class Lbs {
        /**
         * These shadows record every argument as given. No LBS shadow is checked in this document
         * except ackLbsAgree.
         */
        @Implementation protected static void checkStatus() { rec("checkStatus"); }
        @Implementation protected static void ackCheckLbsOn(boolean b) { rec("ackCheckLbsOn", b); }
        @Implementation protected static void ackLbsAgree(boolean s, boolean b) { rec("ackLbsAgree", s, b); }
        @Implementation protected static void updateLocation(double lon, double lat) { rec("updateLocation", lon, lat); }
    }

    @Implements(PictureFragment.class)
    public static class Picture {
        @Implementation protected static void ackCameraPicture(String p) { rec("ackCameraPicture", p); }
        @Implementation protected static void ackAlbumPicture(String p) { rec("ackAlbumPicture", p); }
        @Implementation protected static void ackAlbumPictureUnSupportExt(String p) { rec("ackAlbumPictureUnSupportExt", p); }
        @Implementation protected static void ackPictureOrientation(int o) { rec("ackPictureOrientation", o); }
        @Implementation protected static void ackLowMemory() { rec("ackLowMemory"); }
        @Implementation protected static void ackPictureDetectLabelsEnd() { rec("ackPictureDetectLabelsEnd"); }
        @Implementation protected static void ackSaveToGallery(boolean b) { rec("ackSaveToGallery", b); }
    }

    @Implements(PlatformFragment.class)
    public static class Platform {
        /**
         * The "P." prefix keeps these apart from SignFragment's methods of the same names, which
         * record without it.
         */
        @Implementation protected static void ackChannelAutoSignIn(int r, String m, int c) { rec("P.ackChannelAutoSignIn", r, m, c); }
        @Implementation protected static void setPlayerID(String p) { rec("P.setPlayerID", p); }
        @Implementation protected static void setGameToken(String t) { rec("P.setGameToken", t); }
        @Implementation protected static void ackConnectToChannel(int r, int d, String p1, String p2, int c) { rec("ackConnectToChannel", r, d, p1, p2, c); }
        @Implementation protected static void ackLogoutToChannel(boolean b) { rec("ackLogoutToChannel", b); }
        @Implementation protected static void ackConnectOptionLoadChannel(int r) { rec("ackConnectOptionLoadChannel", r); }
        @Implementation protected static void ackConnectOptionCreateChannel(int r) { rec("ackConnectOptionCreateChannel", r); }
        @Implementation protected static void ackCheckChannelConnected(int r) { rec("ackCheckChannelConnected", r); }
        @Implementation protected static void setMyInfo(String p, String g, String n, String u, boolean m, String s) { rec("setMyInfo", p, g, n, u, m, s); }
        @Implementation protected static void ackMyInfo(int r) { rec("ackMyInfo", r); }
        @Implementation protected static void ackFriendInfoList(int r) { rec("ackFriendInfoList", r); }
    }

    @Implements(SignFragment.class)
    public static class Sign {
        @Implementation protected static void ackSession(boolean b) { rec("ackSession", b); }
        @Implementation protected static void ackBaseTermsOfService(boolean b) { rec("ackBaseTermsOfService", b); }
        @Implementation protected static void ackSignIn(boolean b, String p, String t, String k, String c, String j, String z, String r) { rec("ackSignIn", b, p, t, k, c, j, z, r); }
        @Implementation protected static void ackChannelAutoSignIn(int r, String c) { rec("ackChannelAutoSignIn", r, c); }
        @Implementation protected static void ackLBTermsOfService(boolean b) { rec("ackLBTermsOfService", b); }
        @Implementation protected static void ackGetPushNotification(boolean r, boolean a, boolean b, boolean c) { rec("ackGetPushNotification", r, a, b, c); }
        @Implementation protected static void ackSetPushNotification(boolean b) { rec("ackSetPushNotification", b); }
        @Implementation protected static void saveLocalPushSend(int t, int i) { rec("saveLocalPushSend", t, i); }
        @Implementation protected static void ackCommonLog(String l) { rec("ackCommonLog", l); }
        @Implementation protected static void reqVerifyRM() { rec("reqVerifyRM"); }
        @Implementation protected static void ackGameReview(boolean b) { rec("ackGameReview", b); }
        @Implementation protected static void ackKoongyaTVClose() { rec("ackKoongyaTVClose"); }
        @Implementation protected static void reqShowWebView(int t) { rec("reqShowWebView", t); }
        @Implementation protected static void setPlayerID(String p) { rec("setPlayerID", p); }
        @Implementation protected static void setGameToken(String t) { rec("setGameToken", t); }
        @Implementation protected static void onBuyLimitCallBack(int s, int p) { rec("onBuyLimitCallBack", s, p); }
        @Implementation protected static void askCoppaTermsOfService(int s) { rec("askCoppaTermsOfService", s); }
    }

    @Implements(SttFragment.class)
    public static class Stt {
        /**
         * Only the text passed to the native side is recorded, here the first recognition
         * candidate.
         */
        @Implementation protected static void result(String r) { rec("result", r); }
    }
}
