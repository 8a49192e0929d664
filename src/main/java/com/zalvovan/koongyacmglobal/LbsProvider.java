package com.zalvovan.koongyacmglobal;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location updates from the GPS and network providers for LbsFragment. Each fix goes to the
 * listener with the type of its provider. A provider that gives no fix within the timeout is
 * reported once through onLocationUpdateTimeoutExceeded.
 */
public class LbsProvider {

    public enum LocationType {
        GPS,
        NETWORK
    }

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean gpsEnabled;
    private final boolean networkEnabled;
    private final long gpsInterval;
    private final long networkInterval;
    private final long requestLocationTimeout;
    private final float requestLocationUpdateMinDistance;
    private final List<ProviderListener> providerListeners = new ArrayList<>();

    /**
     * Intervals and the timeout are in milliseconds, the minimum distance in metres. A provider
     * that is not enabled here is never asked for updates.
     */
    public LbsProvider(Context context, boolean gpsEnabled, boolean networkEnabled, long gpsInterval,
                       long networkInterval, long requestLocationTimeout, float requestLocationUpdateMinDistance) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.gpsEnabled = gpsEnabled;
        this.networkEnabled = networkEnabled;
        this.gpsInterval = gpsInterval;
        this.networkInterval = networkInterval;
        this.requestLocationTimeout = requestLocationTimeout;
        this.requestLocationUpdateMinDistance = requestLocationUpdateMinDistance;
    }

    /**
     * Must run on a thread with a looper; the callbacks come back on it. Updates already running
     * are stopped first.
     */
    public void startLocationUpdatesWithListener(LbsListener listener) {
        stopLocationUpdates();
        if (gpsEnabled) {
            requestUpdates(LocationManager.GPS_PROVIDER, LocationType.GPS, gpsInterval, listener);
        }
        if (networkEnabled) {
            requestUpdates(LocationManager.NETWORK_PROVIDER, LocationType.NETWORK, networkInterval, listener);
        }
    }

    public void stopLocationUpdates() {
        for (ProviderListener providerListener : providerListeners) {
            locationManager.removeUpdates(providerListener);
            handler.removeCallbacks(providerListener.timeout);
        }
        providerListeners.clear();
    }

    private void requestUpdates(String provider, LocationType locationType, long interval, LbsListener listener) {
        ProviderListener providerListener = new ProviderListener(locationType, listener);
        providerListeners.add(providerListener);
        locationManager.requestLocationUpdates(provider, interval, requestLocationUpdateMinDistance, providerListener);
        handler.postDelayed(providerListener.timeout, requestLocationTimeout);
    }

    private class ProviderListener implements LocationListener {
        private final LocationType locationType;
        private final LbsListener listener;
        private final Runnable timeout;

        ProviderListener(LocationType locationType, LbsListener listener) {
            this.locationType = locationType;
            this.listener = listener;
            this.timeout = () -> listener.onLocationUpdateTimeoutExceeded(locationType);
        }

        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(timeout);
            listener.onLocationUpdate(location, locationType, true);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }
    }
}
