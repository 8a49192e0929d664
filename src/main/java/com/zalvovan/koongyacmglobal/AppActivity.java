/*
 * Hosts the Cocos2d-x game on Android. onCreate sets the engine options, crash reporting,
 * analytics and the rendering platform, builds the feature helpers, creates the message handler,
 * wires the native gateway, and then reads any deep link from the launch intent. Lifecycle,
 * activity-result, permission, new-intent and configuration callbacks go first to the Session
 * singleton when it exists, and then to the matching helper. Two bridges move work between
 * threads: threadsafe_J2C queues it on the GL render thread, and threadsafe_C2J posts it to a
 * Handler created on the main thread during onCreate. Static entry points give native code access
 * to the NMSS, crash reporter and Singular SDKs.
 */
package com.zalvovan.koongyacmglobal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.security.ProviderInstaller;
import com.ironsource.mediationsdk.IronSource;
import com.zalvovan.Session;
import com.zalvovan.koongyacmglobal.IAP.ZalvovanIAP;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import java.io.File;
import java.util.Locale;

import kr.co.n2play.f3render.F3PlatformUtil;
import kr.co.n2play.utils.Device;
import kr.co.n2play.utils.JNIGateway;

import net.zalvovan.crash.CrashReportConfig;
import net.zalvovan.crash.CrashReporter;

import nmss.app.NmssSa;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxEditBoxHelper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Nmssrun sets this on its first call, so the NMSS SDK is initialised only once; onResume and
     * onPause forward to the SDK only after that.
     */
    static boolean NmssInit = false;

    /**
     * Request codes sent with permission requests. onRequestPermissionsResult routes each result
     * by these values, so every code must stay distinct.
     */
    public static final int ALBUM_EXTERNAL_STORAGE_PERMISSION = 1;
    public static final int PLAYGROUND_EXTERNAL_STORAGE_PERMISSION = 2;
    public static final int CAMERA_PERMISION = 3;
    public static final int LOCATION_SERVICE_PERMISSION = 4;
    public static final int GVOICE_MIC_PERMISSION = 5;
    public static final int GVOICE_SPEAKER_PERMISSION = 6;
    public static final int GOOGLE_SIGN_IN = 1212;

    public static String m_strPlayerID = "";
    /**
     * The one toast that showToast reuses. It is static, so it outlives any single activity
     * instance.
     */
    public static Toast toast_;

    static {
        // The libraries load when the class is first initialised, so the native methods declared
        // here can be bound before anything calls them.
        System.loadLibrary("GCloudVoice");
        System.loadLibrary("f3render");
        System.loadLibrary("MyGame");
    }

    public native static void reset();
    /**
     * createMessageHandler creates this during onCreate, and threadsafe_C2J sends every message
     * through it, so threadsafe_C2J must only be called after onCreate has run.
     */
    private static Handler _handler;

    /**
     * The ordinal of functionCall (0) is the message 'what' value that marks a Runnable payload
     * for _handler.
     */
    public enum MessageType
    {
        functionCall
    }   // end of enum MessageType

    /**
     * onCreate sets this, so getInstance returns null before then and afterwards points to the
     * most recently created activity.
     */
    private static AppActivity instance;

    public static AppActivity getInstance() {
        return instance;
    }

    private GVoiceFragment gVoiceFragment;
    private SttFragment speechToText;
    private PictureFragment pictureFragment;
    private IronSourceFragment ironSourceFragment;
    private ClientFragment clientFragment;
    private SignFragment signFragment;
    private PlatformFragment platformFragment;
    private TextView ctrlDetectView;
    private AwarenessFragment awarenessFragment;
    private LbsFragment lbsFragment;
    private DeepLinkFragment deepLinkFragment;

    final Handler MessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            String contents = (String)msg.obj;
            ctrlDetectView.setText(contents+", code:"+msg.arg1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These static engine options are set before super.onCreate, so they are already in place
        // when the base activity starts.
        Cocos2dxHelper.setUseFileDirFromExternalCacheDir(true);
        Cocos2dxEditBoxHelper.setUseEditboxReturn(true);
        Cocos2dxEditBox.setPreImeCallback(Cocos2dxEditBox.createCmImeCallBack());

        super.onCreate(savedInstanceState);

        // Update the security provider on old Android versions
        if (Build.VERSION.SDK_INT <= 19) {
            // The provider install runs asynchronously and its outcome is only logged; the catch
            // keeps a failure to start it from stopping onCreate.
            try {
                ProviderInstaller.installIfNeededAsync(getApplicationContext(), new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        Log.d("installIfNeededAsync", "New security provider installed.");
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                        Log.d("installIfNeededAsync", "New security provider install failed.");
                    }
                });
            } catch (Exception e) {
                Log.d("installIfNeededAsync", "Unknown issue trying to install a new security provider.", e);
            }
        }

        // The instance is published only after super.onCreate, and before the helpers below that
        // read it through getInstance or Nmssrun.
        instance = this;

        final CrashReportConfig crashConfig = new CrashReportConfig();
        // NDK Exception Handling supported.
        crashConfig.setNdkSupport(true);
        // Crash Report logcat Log supported.
        crashConfig.setLogcatLogReporting(true);
        // First Param : Context
        // Second Param : gameCode
        CrashReporter.initialize(this, "kycmgb", crashConfig);

        SingularConfig config = new SingularConfig("YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");
        Singular.init(getApplicationContext(), config);

        // F3PlatformUtil is initialised before its package name is read. The Android/obb folder
        // for that package becomes a search path only if it exists on external storage.
        F3PlatformUtil.initialize(getApplication(), this);
        File f = new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + F3PlatformUtil.getPackageName());
        if (f.exists()) {
            F3PlatformUtil.setSearchPath(f);
        }

        // Helpers such as ClientFragment and DeepLinkFragment store this activity in a static
        // field in getInstance, so their static methods do nothing useful before this point.
        // awarenessFragment is started at once, which registers its receiver and fence and starts
        // the weather timer.
        clientFragment = ClientFragment.getInstance(this);
        signFragment = SignFragment.getInstance(this);
        platformFragment = PlatformFragment.getInstance(this);
        pictureFragment = PictureFragment.getInstance(this);
        gVoiceFragment = GVoiceFragment.getInstance(this);
        ironSourceFragment = IronSourceFragment.getInstance(this);
        awarenessFragment = AwarenessFragment.getInstance(this);
        awarenessFragment.start();
        lbsFragment = LbsFragment.getInstance(this);
        deepLinkFragment = DeepLinkFragment.getInstance(this);
        speechToText = new SttFragment(this, Locale.getDefault());

        // initialize creates _handler before the native gateway is set up, so threadsafe_C2J works
        // by the time native code can call in.
        initialize();
        JNIGateway.onCreate(savedInstanceState, this, getGLSurfaceView());
        Device.Init(this);

        // The launch intent is read last, so deepLinkFragment already exists when SetDeepLinkData
        // forwards to it.
        SetDeepLinkData(getIntent());
    }

    /**
     * Network connect check
     */

    public boolean isConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself both available and
        // connected. With no active network it returns false.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Network connect check // end
     */

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        /** Add NMSS SDK Resume **/
        if(true == NmssInit)
        {
            NmssSa.getInstObj().onResume();
        }
        // Session is optional; each forwarding call is skipped when Session.getInstance returns
        // null, here and in the other callbacks.
        Session session = Session.getInstance();
        if(session != null) {
            session.onResume();
        }
        /** Add NMSS SDK Resume // end **/
        Singular.onActivityResumed();

        super.onResume();

        /*  IronSource  */
        IronSource.onResume(this);

    }

    @Override
    protected void onPause() {
        /** Add NMSS SDK Pause **/
        if(true == NmssInit)
        {
            // Mirrors onResume: NMSS is paused only after Nmssrun has initialised it.
            NmssSa.getInstObj().onPause();
        }
        Session session = Session.getInstance();
        if(session != null) {
            session.onPause();
        }
        /** Add NMSS SDK Pause // end **/
        Singular.onActivityPaused();

        super.onPause();

        /*  IronSource  */
        IronSource.onPause(this);
    }

    @Override
    protected void onStop() {
        Session session = Session.getInstance();
        if(session != null) {
            session.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Session session = Session.getInstance();
        if(session != null) {
            session.onDestroy();
        }
        // Cancels the weather timer that awarenessFragment.start began in onCreate, then lets
        // ZalvovanIAP release its work for this activity.
        AwarenessFragment.destroy();
        ZalvovanIAP.getInstance(this).onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Picture requests (camera / album) go to PictureFragment
        if (requestCode == PictureFragment.CAMERA_PICTURE
                || requestCode == PictureFragment.GALLERY_PICTURE) {
            // Each result is handled on a later pass of the main loop through a zero-delay post,
            // not inside this callback. Camera and gallery request codes go to PictureFragment,
            // and all other codes go to Session if it exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PictureFragment.onActivityResult(requestCode, resultCode, intent);
                }
            }, 0);
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Session session = Session.getInstance();
                    if(session != null) {
                        session.onActivityResult(requestCode, resultCode, intent);
                    }
                }
            }, 0);
        }
    }

    /**
     * Reads four numeric query parameters from the intent's data URI, removes any '/' characters
     * and passes the values to deepLinkFragment; a parameter that is missing stays -1. For
     * example, ?sender=12/&receiver=34 gives sender 12, receiver 34, deeplinkkey -1 and
     * additionalParam -1. A value that does not parse throws before the hand-off, so nothing is
     * passed on for that link. An intent with no URI returns at once.
     */
    protected void SetDeepLinkData(Intent intent){
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        Log.d("SetDeepLinkData", "Uri : " + uri);

        try {
            String temp = uri.getQueryParameter("sender");
            long sender = -1;
            if (temp != null) {
                // Removing '/' lets a value such as "12/" parse as 12.
                temp = temp.replace("/", "");
                sender = Long.parseLong(temp);
            }

            temp = uri.getQueryParameter("receiver");
            long receiver = -1;
            if (temp != null) {
                temp = temp.replace("/", "");
                receiver = Long.parseLong(temp);
            }

            temp = uri.getQueryParameter("deeplinkkey");
            int deeplinkkey = -1;
            if (temp != null) {
                temp = temp.replace("/", "");
                deeplinkkey = Integer.parseInt(temp);
            }

            temp = uri.getQueryParameter("additionalParam");
            long additionalParam = -1;
            if (temp != null) {
                temp = temp.replace("/", "");
                additionalParam = Long.parseLong(temp);
            }

            deepLinkFragment.setDeepLinkDataAOS(sender, receiver, deeplinkkey, additionalParam);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** NMSS SDK functions **/
    // SDK 설정 함수
    public static void NmsssetSu(String key, String val)
    {
        NmssSa.getInstObj().setSu(key, val);
    }
    // 제한 설정 요청 함수
    public static void Nmssrun(String code)
    {
        // The first call initialises the SDK with the current activity and sets NmssInit, which
        // also turns on the resume and pause forwarding. Later calls only run the check.
        if(!NmssInit)
        {
            NmssInit = true;
            NmssSa.getInstObj().init(AppActivity.getInstance(), null);
        }
        // 제한 설정 검사 시작
        NmssSa.getInstObj().run(code);
    }

    // Server 에 등록 된 인증서에 대한 정보 받아 오기
    public static String NmssCertValue(String key)
    {
        // A null from the SDK becomes an empty string, so callers always get a non-null value.
        String certValue = NmssSa.getInstObj().getCertValue(key);
        if(null != certValue)
        {
            return certValue;
        }
        else
        {
            return "";
        }
    }

    public static void DetectAppFalsification(boolean useAntiAnalysis, boolean useAntiTampering)
    {
        NmssSa.getInstObj().detectApkIntgError(useAntiAnalysis, useAntiTampering);
    }

    /**
     * While the previous toast is still on screen, only its text is replaced. A toast that is no
     * longer shown, or has no view, is cancelled and a new one is made with the application context.
     */
    public void showToast(final String message){
        if(toast_ != null)
        {
            if(toast_.getView() != null && toast_.getView().isShown())
            {
                toast_.setText(message);
                return;
            }
            else
            {
                toast_.cancel();
                toast_ = null;
            }
        }

        // The toast is built with the application of the most recently created activity, not with
        // this activity.
        toast_= Toast.makeText(getInstance().getApplication(), message, Toast.LENGTH_SHORT);
        toast_.show();
    }

    /** NMSS SDK functions  // end **/

    // Crash Reporter SDK Java Function
    public static void CrashReporterleaveBreadcrumb(String BreadcrumbMsg) {
        CrashReporter.leaveBreadcrumb(BreadcrumbMsg);
    }

    /**
     * Static wrappers that native code can call to send events to Singular. Each passes its
     * arguments through unchanged and in the order given.
     */
    public static void SingularEvent(String event) {
        Singular.event(event);
    }

    public static void SingularEventWithArgs(String event, String key, int value) {
        Singular.event(event, key, value);
    }

    public static void SingularEventAdView(String adEventName, String adAffiliation, int adRevenue, String adCurrency, String adPlacement) {
        Singular.event(adEventName, adAffiliation, adRevenue, adCurrency, adPlacement);
    }

    public static void SingularEventAdReward(
            String adEventName, String adAffiliation, int adRevenue, String adCurrency, String adPlacement,
            String adType, String adMediationPlatform, String adLoadResult, int adAdScreenImpressions, String adDisplayStatus,
            String userId, String levelId, int totalGameTime, String mileStoneName, String minigameId,
            String curencyId, int currencyCount) {
        Singular.event(adEventName, adAffiliation, adRevenue, adCurrency, adPlacement,
                adType, adMediationPlatform, adLoadResult, adAdScreenImpressions, adDisplayStatus,
                userId, levelId, totalGameTime, mileStoneName, minigameId, curencyId, currencyCount);
    }

    public static void SingularEventAd(String adEventName,
                                       String adAffiliation,
                                       int adRevenue,
                                       String adCurrency,
                                       String adNetwork,
                                       String adMediationPlatform,
                                       String adSdkVersion,
                                       String adAppVersion,
                                       String adCountry) {
        Singular.event(adEventName, adAffiliation, adRevenue, adCurrency, adNetwork, adMediationPlatform, adSdkVersion, adAppVersion, adCountry);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Session sees the new intent before the base class does, and then any deep link in it is
        // read, so links are also handled while the activity is already running.
        Session session = Session.getInstance();
        if(session != null) {
            session.onNewIntent(intent);
        }
        super.onNewIntent(intent);
        SetDeepLinkData(intent);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Session session = Session.getInstance();
        if(session != null) {
            session.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }


    private void initialize() {
        createMessageHandler();
    }

    protected void createMessageHandler()
    {
        // Runs the Runnable carried by a functionCall message and ignores other 'what' values. Any
        // Exception from the Runnable is printed and swallowed, so it does not escape the main
        // thread's message loop.
        _handler = new Handler(){
            public void handleMessage(Message message) {
                try{
                    if(message.what == MessageType.functionCall.ordinal()) {
                        ((Runnable)message.obj).run();
                    }
                }catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Session session = Session.getInstance();
        if(session != null) {
            session.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Session sees every permission result first. The request code then picks the helper, and
        // codes not listed here reach only Session.
        switch (requestCode) {
            case ALBUM_EXTERNAL_STORAGE_PERMISSION:
                pictureFragment.onRequestAlbumPermissionsResult(requestCode, permissions, grantResults);
                break;
            case PLAYGROUND_EXTERNAL_STORAGE_PERMISSION:
                pictureFragment.onRequestPlaygroundPermissionsResult(requestCode, permissions, grantResults);
                break;
            case CAMERA_PERMISION:
                pictureFragment.onRequestCameraPermissionsResult(requestCode, permissions, grantResults);
                break;
            case LOCATION_SERVICE_PERMISSION:
                lbsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case GVOICE_MIC_PERMISSION:
                gVoiceFragment.onRequestGVoiceMicPermissionsResult(requestCode, permissions, grantResults);
                break;
            case GVOICE_SPEAKER_PERMISSION:
                gVoiceFragment.onRequestGVoiceSpeakerPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //
    // Thread Safe
    //

    public void threadsafe_J2C(Runnable runnable) {
        // Queues the Runnable on the GL surface's render thread. The helpers use this to call
        // their native ack methods.
        getGLSurfaceView().queueEvent(runnable);
    }

    /**
     * Wraps the Runnable in a functionCall message for _handler, so work that needs the main
     * thread, such as starting activities or showing toasts, runs there. It returns without
     * waiting for the Runnable to run.
     */
    public static void threadsafe_C2J(Runnable threadSafeInterface) {
        Message message = new Message();
        message.what = MessageType.functionCall.ordinal();
        message.obj = threadSafeInterface;
        _handler.sendMessage(message);
    }
}
