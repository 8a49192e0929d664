/*
 * Tracks the weather and registers an Awareness fence for the main activity. getInstance stores
 * the activity, and start needs it to have run first. start registers a broadcast receiver and a
 * PendingIntent for the fence action, registers the fence, and schedules a weather snapshot at
 * once and then every 60 seconds; destroy cancels that timer. Each snapshot result updates the
 * static snowy and rainy flags that getSnowy and getRainy return.
 */
package com.zalvovan.koongyacmglobal;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.DetectedActivityFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.awareness.fence.HeadphoneFence;
import com.google.android.gms.awareness.snapshot.WeatherResponse;
import com.google.android.gms.awareness.state.Weather;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Timer;
import java.util.TimerTask;

public class AwarenessFragment {

    private static final String TAG = "AwarenessFragment";

    /**
     * Shared by all instances; every getInstance call overwrites it with the activity passed in.
     */
    private static AppActivity mainActivity;

    private final String FENCE_KEY = "fence_key";
    private final String FENCE_RECEIVER_ACTION = "com.zalvovan.koongyacmglobalFENCE_RECEIVER_ACTION";

    private FenceReceiver mFenceReceiver;
    private PendingIntent mPendingIntent;

    /**
     * Static so that the static destroy can cancel it. It is null until start runs, and destroy
     * checks for that.
     */
    static Timer timer;

    /**
     * The snapshot callback writes these and the static getters read them. Both are false until a
     * snapshot with a matching condition arrives.
     */
    private static boolean snowy = false;
    private static boolean rainy = false;

    public static AwarenessFragment getInstance(AppActivity activity) {
        AwarenessFragment awarenessFragment = new AwarenessFragment();
        mainActivity = activity;
        return awarenessFragment;
    }

    protected void start()
    {
        Intent intent = new Intent(FENCE_RECEIVER_ACTION);
        // The PendingIntent and the receiver's filter use the same action string, so fence
        // broadcasts reach mFenceReceiver. The PendingIntent must exist before setupFences, which
        // passes it into the fence request.
        mPendingIntent = PendingIntent.getBroadcast(mainActivity.getApplicationContext(), 0, intent, 0);
        mFenceReceiver = new FenceReceiver();
        mainActivity.registerReceiver(mFenceReceiver, new IntentFilter(FENCE_RECEIVER_ACTION));
        setupFences();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                getWeatherSnapshot();
            }
        };

        timer = new Timer();
        // The first snapshot is requested right away, then every 60000 ms on the Timer's
        // background thread.
        timer.schedule(timerTask, 0, 60000);
    }

    public static void pause() {

    }

    public static void resume() {

    }

    public static void destroy() {
        if (null != timer) {
            timer.cancel();
        }
    }

    public class FenceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts with any other action, and fence states registered under any
            // other key.
            if (!TextUtils.equals(FENCE_RECEIVER_ACTION, intent.getAction())) {
                return;
            }
            FenceState fenceState = FenceState.extract(intent);
            if (TextUtils.equals(fenceState.getFenceKey(), FENCE_KEY)) {
                switch (fenceState.getCurrentState()) {
                }
            }
        }
    }

    public void getWeatherSnapshot() {
        // A snapshot is requested only while fine location permission is granted; otherwise both
        // flags keep their last values.
        if (ActivityCompat.checkSelfPermission(mainActivity.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {
            Awareness.getSnapshotClient(mainActivity).getWeather()
                    .addOnSuccessListener(new OnSuccessListener<WeatherResponse>() {
                        @Override
                        public void onSuccess(WeatherResponse weatherResponse) {
                            // Both flags are reset before each result is read, so a result with no
                            // weather or no matching condition leaves both false. Condition 7 sets
                            // snowy, 6 or 8 sets rainy, and a list holding 7 and 8 sets both. A
                            // failed request is only logged and leaves the flags as they were.
                            snowy = false;
                            rainy = false;

                            try {
                                Weather weather = weatherResponse.getWeather();
                                if (weather == null)
                                    return;
                                 for (int type : weather.getConditions()) {
                                     if (type == 7) {
                                         snowy = true;
                                     }
                                     else if (type == 6 || type == 8) {
                                         rainy = true;
                                     }
                                 }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e(TAG, "Could not get weather: " + e);
                        }
                    });
        }
    }

    public static boolean getSnowy() {
        return snowy;
    }

    public static boolean getRainy() {
        return rainy;
    }

    public void setupFences() {
        AwarenessFence walking = DetectedActivityFence.during(7);
        AwarenessFence headphone = HeadphoneFence.during(1);
        AwarenessFence running = DetectedActivityFence.during(8);
        AwarenessFence onBicycle = DetectedActivityFence.during(1);
        AwarenessFence onFoot = AwarenessFence.or(walking, running, onBicycle);
        AwarenessFence fence = AwarenessFence.and(walking, headphone);
        // The fence that gets registered is headphone AND onFoot, so it needs the headphone fence
        // together with any one of the walking, running or onBicycle fences. It is registered
        // under FENCE_KEY, the key that FenceReceiver checks.
        fence = AwarenessFence.and(headphone, onFoot);
        FenceUpdateRequest request =
                new FenceUpdateRequest.Builder()
                        // 구역 1 등록 옵션 구성
                        .addFence(FENCE_KEY, fence, mPendingIntent)
                        .build();
        Awareness.getFenceClient(mainActivity).updateFences(request)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i(TAG, "Fence was successfully registered.");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Fence could not be registered: " + e);
                    }
                });
    }
}
