/*
 * Drives the app's location, permission and weather features from JUnit under Robolectric, through
 * the GameHarness base. Named fragment methods run through game(...), and idle() lets pending
 * main-looper work finish. Each outcome is read back as the callback strings collected in calls.
 * Helpers switch the shadow LocationManager's providers, push simulated fixes and answer the
 * location prompt, clearing calls wherever setup would otherwise leave entries behind. The
 * awareness test resets the fence map and both weather flags first, because they are static and
 * outlive a single test.
 */
package com.zalvovan.koongyacmglobal;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.state.Weather;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LocationJobsTest extends GameHarness {
    /**
     * Broadcast action the fence receiver must be registered for; the fence test finds receivers
     * by it and sends it with a fenceKey extra.
     */
    static final String FENCE = "com.zalvovan.koongyacmglobalFENCE_RECEIVER_ACTION";

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static ShadowLocationManager lm() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Idles so the provider-change callbacks fire now, then clears calls so the checkStatus()
     * entries they add never reach the caller's assertions.
     */
    static void providers(boolean gps, boolean net) {
        lm().setProviderEnabled(GPS_PROVIDER, gps);
        lm().setProviderEnabled(NETWORK_PROVIDER, net);
        idle();
        calls.clear();
    }

    /**
     * Longitude comes before latitude, and s is whole seconds, so s = 30 gives an elapsed realtime
     * of 30,000,000,000 ns.
     */
    static void fix(String provider, double lon, double lat, long s) {
        Location l = new Location(provider);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setElapsedRealtimeNanos(s * 1_000_000_000L);
        lm().simulateLocation(l);
        idle();
    }

    /**
     * Always reports request code 4, the code the location prompt is asserted to use, naming fine
     * then coarse location; results may be shorter than that array, as answer(0) is.
     */
    void answer(int... results) {
        activity.onRequestPermissionsResult(4, new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, results);
        idle();
    }

    /**
     * Puts the recorded callbacks and the direct query result side by side, e.g.
     * "[ackCheckLbsOn(true)] true" with only GPS on; calls is empty on entry because providers()
     * cleared it.
     */
    static String lbsOn(boolean gps, boolean net) throws Exception {
        providers(gps, net);
        game(LbsFragment.class, "reqCheckLbsOn");
        return calls + " " + LbsFragment.checkLbsOn();
    }

    @Test
    public void checkLbsOnFollowsProviders() throws Exception {
        launch();
        // Either provider alone counts as on; only both off gives false.
        assertEquals("[ackCheckLbsOn(false)] false", lbsOn(false, false));
        assertEquals("[ackCheckLbsOn(true)] true", lbsOn(true, false));
        assertEquals("[ackCheckLbsOn(true)] true", lbsOn(false, true));
    }

    @Test
    public void reqLbsAgreeAsksAndHandlesAnswers() throws Exception {
        launch();
        providers(true, false);
        assertEquals(false, LbsFragment.checkLbsAgree());
        game(LbsFragment.class, "reqLbsAgree");
        PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, r.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, r.requestedPermissions);
        assertEquals(activity.getString(R.string.lbs_toast_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), calls);

        // The four answers cover a denial with the rationale flag set, one without it, a one-entry
        // result array and a coarse-only grant; together they add the three ackLbsAgree entries
        // checked below, and the coarse grant lets the GPS fix reach updateLocation.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        answer(-1, -1);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        answer(-1, -1);
        answer(0);
        app().grantPermissions(ACCESS_COARSE_LOCATION); // approximate location only
        assertTrue(LbsFragment.checkLbsAgree());
        answer(-1, 0);
        fix(GPS_PROVIDER, 126.978, 37.5665, 1);
        assertEquals(List.of("ackLbsAgree(true,false)", "ackLbsAgree(false,false)", "ackLbsAgree(false,true)",
                "updateLocation(126.978,37.5665)"), take());

        app().denyPermissions(ACCESS_COARSE_LOCATION);
        // Keeps the real level so it can be put back once the second request has raised its
        // dialog.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23); // a dialog explains first
        game(LbsFragment.class, "reqLbsAgree");
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // backing out still asks
        idle();
        // A denial with no rationale gives the single ackLbsAgree(false,false); the second request
        // only shows the dialog and adds nothing to calls.
        answer(-1, -1);
        game(LbsFragment.class, "reqLbsAgree");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of("ackLbsAgree(false,false)"), calls);
    }

    @Test
    public void withPermissionHeldFixesReachUpdateLocationInOrder() throws Exception {
        // Permission and providers are in place before launch, so reqLbsAgree acks a grant at once
        // with no prompt, and fixes from both providers reach updateLocation in delivery order.
        app().grantPermissions(ACCESS_COARSE_LOCATION);
        providers(true, true);
        launch();
        assertTrue(LbsFragment.checkLbsAgree());
        game(LbsFragment.class, "reqLbsAgree");
        fix(GPS_PROVIDER, 126.978, 37.5665, 1);
        fix(NETWORK_PROVIDER, 129.0756, 35.1796, 30);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("ackLbsAgree(false,true)", "updateLocation(126.978,37.5665)",
                "updateLocation(129.0756,35.1796)"), calls);
    }

    @Test
    public void providerChangeReachesCheckStatus() {
        launch();
        providers(true, true);
        // providers() already dropped the enable callbacks, so this one change yields exactly one
        // checkStatus().
        lm().setProviderEnabled(GPS_PROVIDER, false);
        idle();
        assertEquals(List.of("checkStatus()"), calls);
    }

    @Test
    public void settingsScreens() throws Exception {
        launch();
        game(LbsFragment.class, "moveToLbsSetting");
        // The location-source settings screen opens first; the app-details screen then opens for
        // this package through a package: URI.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        game(LbsFragment.class, "moveToAppAgree");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.zalvovan.koongyacmglobal",
                i.getAction() + " " + i.getData());
    }

    @Test
    public void getDistanceInMetres() {
        launch();
        // Each point is given as longitude then latitude; 325000 m is accepted within 2000 m
        // either way.
        assertEquals(325000, LbsFragment.getDistance(126.9780, 37.5665, 129.0756, 35.1796), 2000);
    }

    /**
     * Writes kind, values, then the rendered children, so a leaf shows as activity[7][] and a
     * combiner lists its children inside its last brackets.
     */
    static String tree(AwarenessFence f) {
        return f.kind + Arrays.toString(f.values) + Arrays.stream(f.children).map(LocationJobsTest::tree).toList();
    }

    /**
     * Sets the conditions the snapshot will report, reaches the private awarenessFragment field by
     * reflection to take one snapshot, and returns "snowy,rainy" after idling.
     */
    String poll(int... conditions) throws Exception {
        Weather.currentConditions = conditions;
        ((AwarenessFragment) field(AppActivity.class, "awarenessFragment").get(activity)).getWeatherSnapshot();
        idle();
        return AwarenessFragment.getSnowy() + "," + AwarenessFragment.getRainy();
    }

    @Test
    public void fenceRegisteredAndWeatherPollSetsFlags() throws Exception {
        FenceClient.fences.clear();
        setStatic(AwarenessFragment.class, "snowy", false);
        setStatic(AwarenessFragment.class, "rainy", false);
        app().grantPermissions(ACCESS_FINE_LOCATION);
        // Condition 7 at launch lets the first timed snapshot set snowy, which the loop below
        // waits for, up to 500 × 10 ms.
        Weather.currentConditions = new int[] {7};
        launch();
        for (int i = 0; i < 500 && !AwarenessFragment.getSnowy(); i++) {
            Thread.sleep(10); // the timer's first run is on its own thread
            idle();
        }
        assertEquals("true,false", AwarenessFragment.getSnowy() + "," + AwarenessFragment.getRainy());
        // An and of a headphone leaf with value 1 and an or of three activity leaves, stored under
        // fence_key.
        assertEquals("and[][headphone[1][], or[][activity[7][], activity[8][], activity[1][]]]",
                tree(FenceClient.fences.get("fence_key")));
        assertTrue(app().getReceiversForIntent(new Intent(FENCE)).stream().anyMatch(r -> r instanceof AwarenessFragment.FenceReceiver));
        // Nothing is asserted after this delivery; it only has to complete.
        activity.sendBroadcast(new Intent(FENCE).putExtra("fenceKey", "fence_key"));
        idle();

        // With fine location denied, a poll leaves both flags as they were; once granted, 8 sets
        // rainy and clears snowy, 6 with 7 sets both, and a null array clears both.
        app().denyPermissions(ACCESS_FINE_LOCATION);
        assertEquals("true,false", poll(8));
        app().grantPermissions(ACCESS_FINE_LOCATION);
        assertEquals("false,true", poll(8));
        assertEquals("true,true", poll(6, 7));
        assertEquals("false,false", poll((int[]) null));
    }
}
