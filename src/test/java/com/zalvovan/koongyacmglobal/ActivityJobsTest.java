/*
 * Drives AppActivity and its fragments as the native game would, through GameHarness: each test
 * launches the activity and feeds it intents, activity and permission results, recognizer
 * callbacks, ad listener events or static entry-point calls made with game(). It then compares the
 * native callbacks recorded in calls, or the fields of the fake libraries, with what is expected.
 * calls is emptied with take() or clear() between steps, so each assertion sees only the callbacks
 * of its own step. idle() after an event runs the work the activity posted to the main looper, so
 * those callbacks are recorded before the assertion.
 */
package com.zalvovan.koongyacmglobal;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularInstallReceiver;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.zalvovan.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.zalvovan.crash.CrashReporter;
import nmss.app.NmssSa;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class ActivityJobsTest extends GameHarness {
    /**
     * The two permissions the mic request must ask for, in this order. result() answers every
     * request with both of them.
     */
    static final String MIC = "android.permission.RECORD_AUDIO", AUDIO = "android.permission.MODIFY_AUDIO_SETTINGS";

    /**
     * Text of the latest toast Robolectric recorded, whether it came from showToast or from a
     * fragment's message.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Answers request code with the same grant for both permissions, as the system would after the
     * dialog. It then drains the main looper so any ack the activity posts is in calls before the
     * caller asserts.
     */
    void result(int code, int grant) {
        activity.onRequestPermissionsResult(code, new String[]{MIC, AUDIO}, new int[]{grant, grant});
        idle();
    }

    /**
     * Three VIEW intents. The first is full, with a slash after sender, and still parses to
     * (12,34,5,7). The second has a non-numeric receiver and gives no setDeepLinkData at all. The
     * third has only receiver, so each missing field becomes -1. reqParameterData then acks true.
     */
    @Test
    public void deepLinksReachNativeAndBadLinksAreDropped() throws Exception {
        launch();
        for (String q : new String[]{"sender=12/&receiver=34&deeplinkkey=5&additionalParam=7", "sender=1&receiver=x", "receiver=9"})
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kycmgb://deeplink?" + q)));
        idle();
        game(DeepLinkFragment.class, "reqParameterData");
        assertEquals(List.of("setDeepLinkData(12,34,5,7)", "setDeepLinkData(-1,9,-1,-1)", "ackParameterData(true)"), calls);
    }

    @Test
    public void activityAndPermissionResultsRouteByCode() throws Exception {
        launch();
        // Opening the session first makes the later results reach Session's lifecycle list. Its
        // own ack is cleared so calls holds only the result acks.
        game(SignFragment.class, "reqSession", "kycmgb", "global");
        calls.clear();
        // Cancelled results: 5001 acks the camera and 5002 the album, each with an empty path.
        // Code 77 gives no ack.
        for (int code : new int[]{5001, 5002, 77}) activity.onActivityResult(code, Activity.RESULT_CANCELED, null);
        idle();
        // Denying codes 1 to 6 maps, by the expected list, to the album, save to gallery, camera,
        // LBS, mic and speaker acks, each reporting failure.
        for (int code = 1; code <= 6; code++) result(code, PERMISSION_DENIED);
        assertEquals(List.of("ackCameraPicture()", "ackAlbumPicture()", "ackAlbumPicture()", "ackSaveToGallery(false)",
                "ackCameraPicture()", "ackLbsAgree(false,false)", "ackOpenMic(false)", "ackOpenSpeaker(false)"), calls);
        // Of the activity results, only the unknown code 77 is forwarded to the session. Every
        // permission result is forwarded.
        assertEquals(List.of("onActivityResult:77", "onRequestPermissionsResult:1", "onRequestPermissionsResult:2", "onRequestPermissionsResult:3",
                "onRequestPermissionsResult:4", "onRequestPermissionsResult:5", "onRequestPermissionsResult:6"), Session.getInstance().lifecycle);
    }

    /**
     * isConnected is false with no active network and true once a connected Wi-Fi network is
     * active.
     */
    @Test
    public void appActivityServices() throws Exception {
        launch();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(false, activity.isConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, activity.isConnected());

        // A second showToast cancels the first toast while its view is not in a window, and the
        // newest text is what shows.
        activity.showToast("one");
        Toast first = AppActivity.toast_;
        activity.showToast("two");
        assertEquals(true, shadowOf(first).isCancelled());
        assertEquals("two", toast());
        Toast second = AppActivity.toast_;
        activity.addContentView(second.getView(), new ViewGroup.LayoutParams(1, 1)); // the toast is on screen
        activity.showToast("three");
        // Once the view is attached, the same toast object is kept and only its text changes to
        // "three".
        assertSame(second, AppActivity.toast_);
        assertEquals("three", toast());
        second.setView(null); // a text toast has no view at a modern target SDK
        activity.showToast("four");
        assertEquals("four", toast());

        // A breadcrumb is appended to the end of the reporter's list.
        AppActivity.CrashReporterleaveBreadcrumb("crumb");
        assertEquals("crumb", CrashReporter.breadcrumbs.get(CrashReporter.breadcrumbs.size() - 1));
        // Events are cleared first so the list holds only these five. Each call must record its
        // name and arguments as one list, in call order, with the numbers unchanged.
        Singular.events.clear();
        AppActivity.SingularEvent("e");
        AppActivity.SingularEventWithArgs("w", "k", 3);
        AppActivity.SingularEventAdView("v", "a", 1, "b", "c");
        AppActivity.SingularEventAdReward("r", "a", 1, "b", "c", "d", "e", "f", 2, "g", "h", "i", 3, "j", "k", "l", 4);
        AppActivity.SingularEventAd("ad", "a", 1, "b", "c", "d", "e", "f", "g");
        assertEquals("[[e], [w, k, 3], [v, a, 1, b, c], [r, a, 1, b, c, d, e, f, 2, g, h, i, 3, j, k, l, 4], [ad, a, 1, b, c, d, e, f, g]]",
                Singular.events.toString());

        // The INSTALL_REFERRER broadcast sent through the application context must store its
        // referrer. A direct call to ThirdPartyReceiver with an intent that has no action leaves
        // the stored "utm" unchanged.
        SingularInstallReceiver.referrer = null;
        activity.getApplicationContext().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm"));
        idle();
        assertEquals("utm", SingularInstallReceiver.referrer);
        new ThirdPartyReceiver().onReceive(activity, new Intent().putExtra("referrer", "none"));
        assertEquals("utm", SingularInstallReceiver.referrer);
    }

    @Test
    public void nmssInitialisesOnFirstRun() throws Exception {
        launch();
        NmssSa n = NmssSa.getInstObj();
        // Clearing both flags makes the activity treat Nmss as not yet started, so the first pause
        // and resume below must not reach it.
        AppActivity.NmssInit = n.initialised = false;
        n.runCodes.clear();
        int pauses = n.pauseCount;
        controller.pause().resume();
        AppActivity.NmsssetSu("key", "val");
        AppActivity.Nmssrun("a");
        // Only one of the two pause cycles adds to pauseCount: the one after Nmssrun. Both run
        // codes and the setting are kept in order.
        AppActivity.Nmssrun("b");
        controller.pause().resume();
        assertEquals(pauses + 1, n.pauseCount);
        assertEquals(List.of("a", "b"), n.runCodes);
        assertEquals("val", n.settings.get("key"));
        assertEquals("", AppActivity.NmssCertValue("key"));
        // The first flag turns on anti-analysis and the second, false, leaves anti-tampering off.
        AppActivity.DetectAppFalsification(true, false);
        assertEquals(true, n.antiAnalysis && !n.antiTampering);
    }

    @Test
    public void clientFragmentSharesCopiesAndReports() throws Exception {
        launch();
        game(ClientFragment.class, "reqAppVersion");
        assertEquals(List.of("ackAppVersion(1.0.0)"), calls);

        File shot = new File(activity.getCacheDir(), "shot.png");
        shot.createNewFile();
        game(ClientFragment.class, "showSNSList", shot.getPath());
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.zalvovan.koongyacmglobal.fileprovider/cache/shot.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(List.of(Intent.ACTION_SEND, "image/*", Intent.FLAG_GRANT_READ_URI_PERMISSION),
                List.of(share.getAction(), share.getType(), share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // A URL is shared instead as text/plain in EXTRA_TEXT, wrapped in a chooser.
        game(ClientFragment.class, "showSNSListURL", "https://x.test");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of(Intent.ACTION_CHOOSER, "text/plain", "https://x.test"),
                List.of(chooser.getAction(), share.getType(), share.getStringExtra(Intent.EXTRA_TEXT)));

        ClipboardManager clip = activity.getSystemService(ClipboardManager.class);
        // The copied text must be on the clipboard and the given message toasted. An empty message
        // falls back to the default text checked below.
        game(ClientFragment.class, "clipboardCopy", "code1", "copied");
        assertEquals(List.of("code1", "copied"), List.of(clip.getPrimaryClip().getItemAt(0).getText().toString(), toast()));
        game(ClientFragment.class, "clipboardCopy", "code2", "");
        assertEquals(List.of("code2", "클립보드로 복사하였습니다."), List.of(clip.getPrimaryClip().getItemAt(0).getText().toString(), toast()));

        // Registers 100 total, 50 free and 40 available blocks. The expected result, 40 ×
        // BLOCK_SIZE, shows that the available count is used, not the free one.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, game(ClientFragment.class, "getInternalAvailableMemory"));
    }

    @Test
    public void voiceMicPermissionFlowAndSpeaker() throws Exception {
        launch();
        GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
        // The mic request asks for both permissions with code 5 and toasts voice_toast_msg while
        // it waits.
        game(GVoiceFragment.class, "reqOpenMic");
        PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(MIC, AUDIO, 5), List.of(req.requestedPermissions[0], req.requestedPermissions[1], req.requestCode));
        assertEquals(activity.getString(R.string.voice_toast_msg), toast());
        // With a rationale allowed, a denial toasts the error message. Without one, a denial shows
        // an alert with voice_permission_msg. An interrupted request with empty arrays still acks
        // false, so three false acks are expected.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        result(5, PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.voice_toast_error_msg), toast());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, false);
        result(5, PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.voice_permission_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        activity.onRequestPermissionsResult(5, new String[0], new int[0]); // the request was interrupted
        idle();
        assertEquals(List.of("ackOpenMic(false)", "ackOpenMic(false)", "ackOpenMic(false)"), take());
        // The permissions are granted on the application as well, so a check of the activity's
        // permissions agrees with the granted result.
        shadowOf(activity.getApplication()).grantPermissions(MIC, AUDIO);
        result(5, PERMISSION_GRANTED);
        assertEquals(true, engine.micOpen);
        game(GVoiceFragment.class, "reqCloseMic");
        game(GVoiceFragment.class, "reqOpenSpeaker");
        game(GVoiceFragment.class, "reqCloseSpeaker");
        assertEquals(List.of("ackOpenMic(true)", "ackCloseMic(true)", "ackOpenSpeaker(true)", "ackCloseSpeaker(true)"), take());
        // While the engine refuses, each of the four requests must ack false.
        engine.initialised = false; // the engine refuses
        for (String m : new String[]{"reqOpenMic", "reqCloseMic", "reqOpenSpeaker", "reqCloseSpeaker"}) game(GVoiceFragment.class, m);
        engine.initialised = true;
        assertEquals(List.of("ackOpenMic(false)", "ackCloseMic(false)", "ackOpenSpeaker(false)", "ackCloseSpeaker(false)"), calls);
        assertEquals(activity.getString(R.string.voice_toast_msg), toast());
    }

    @Test
    public void speechListensUntilStoppedOrCancelled() throws Exception {
        launch();
        // The recognizer is the one the activity created during launch, so its triggers reach
        // SttFragment's listener.
        ShadowSpeechRecognizer sr = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle words = new Bundle();
        words.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("hello", "hollow")));
        game(SttFragment.class, "start");
        // start must ask for the default locale's language tag.
        assertEquals(Locale.getDefault().toLanguageTag(), sr.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // A result restarts listening at once and posts the first candidate, "hello", which needs
        // idle() to be recorded. No-match and speech timeout each cancel and then listen again. A
        // network error only stops, so it adds nothing.
        sr.triggerOnResults(words);
        idle();
        sr.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        sr.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        sr.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals(List.of("listen()", "listen()", "result(hello)", "cancel()", "listen()", "cancel()", "listen()"), take());
        // After stop, and after cancel, the only listen() is the one from the second start. A late
        // result is still reported, but neither it nor a later error restarts the recognizer.
        game(SttFragment.class, "stop");
        sr.triggerOnResults(words);
        sr.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        game(SttFragment.class, "start");
        game(SttFragment.class, "cancel");
        sr.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertEquals(List.of("stopListening()", "cancel()", "result(hello)", "listen()", "cancel()", "cancel()"), calls);
    }

    @Test
    public void rewardedVideoEventsReachNative() throws Exception {
        // Clearing the key shows that initializes sets it. The fake shows video only while the key
        // is not empty.
        IronSource.appKey = null;
        launch();
        game(IronSourceFragment.class, "initializes");
        assertEquals("YOUR_IRONSOURCE_APP_KEY", IronSource.appKey);
        game(IronSourceFragment.class, "reqVideoAd", "placement");
        IronSource.appKey = ""; // no video to show
        game(IronSourceFragment.class, "reqVideoAd", "placement");
        IronSource.listener.onRewardedVideoAdClicked(new Placement("placement", 1));
        idle();
        // The expected order: a successful show gives availability, opened, rewarded with the
        // placement name and 1, then closed. The empty key gives a show failure with code 1 and
        // its message. A click carries no placement name.
        assertEquals(List.of("ackVideoAd(onRewardedVideoAvailabilityChanged,0,,,0)", "ackVideoAd(onRewardedVideoAdOpened,0,,,0)",
                "ackVideoAd(onRewardedVideoAdRewarded,0,,placement,1)", "ackVideoAd(onRewardedVideoAdClosed,0,,,0)",
                "ackVideoAd(onRewardedVideoAdShowFailed,1,No rewarded video available,,0)", "ackVideoAd(onRewardedVideoAdClicked,0,,,0)"), calls);
    }
}
