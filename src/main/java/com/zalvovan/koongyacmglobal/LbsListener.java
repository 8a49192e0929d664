/*
 * Callback contract for LbsProvider. LbsFragment passes an anonymous subclass to
 * startLocationUpdatesWithListener and acts only on onLocationUpdate, leaving the other four
 * callbacks empty.
 */
package com.zalvovan.koongyacmglobal;

import android.location.Location;
import android.os.Bundle;

public abstract class LbsListener {

    public abstract void onLocationUpdate(Location location, LbsProvider.LocationType locationType, boolean hasLocationUpdates);

    public abstract void onLocationUpdateTimeoutExceeded(LbsProvider.LocationType locationType);

    public abstract void onProviderDisabled(String provider);

    public abstract void onProviderEnabled(String provider);

    public abstract void onStatusChanged(String provider, int status, Bundle extras);
}
