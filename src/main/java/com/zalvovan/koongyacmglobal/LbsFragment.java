/*
 * Bridges device location to native code. The singleton's constructor stores the activity, listens
 * for location-provider changes and starts an LbsProvider when fine or coarse permission is
 * already held. Static entry points do nothing until the singleton exists; they run work through
 * threadsafe_C2J and answer through native ack methods via threadsafe_J2C. reqLbsAgree either
 * starts updates at once or asks for permission, in which case onRequestPermissionsResult sends
 * the ack. Each fix from the provider reaches the native updateLocation.
 */
package com.zalvovan.koongyacmglobal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class LbsFragment {

	/**
	 * Type code for checkMarshmallow, unrelated to PackageManager.PERMISSION_GRANTED, which is 0.
	 */
	private static final int PERMISSION_GRANTED = 1;
	private static final int LOCATION_SERVICE_ON = 2;
	/**
	 * Static so the static entry points can reach it; set by the constructor.
	 */
	static AppActivity mainActivity;

	// SINGLETON
	private static LbsFragment instance = null;

	/**
	 * Only the first activity is used. Later calls return the existing instance whatever they
	 * pass.
	 */
	public static LbsFragment getInstance(AppActivity activity) {
		if (instance != null)
			return instance;

		instance = new LbsFragment(activity);

		return instance;
	}

	private LbsProvider mLbsProvider = null;
	private LocationManager locationManager = null;
	private BroadcastReceiver broadcastReceiver = null;
	/**
	 * Non-null while the API 23 explanation dialog exists. checkMarshmallow returns early then,
	 * and the dismiss listener clears it.
	 */
	AlertDialog lbsMarshmallowDialog = null;

	private LbsFragment(AppActivity activity) {
		mainActivity = activity;
		locationManager  = (LocationManager)mainActivity.getSystemService(Context.LOCATION_SERVICE);

		// The receiver is registered before the permission check, so provider changes are reported
		// even without location permission.
		registerLbsReceiver();

		if (hasLbsPermission())
			initLbsProvider();

	}

	@Override
	protected void finalize() {
		instance = null;
	}

	private void registerLbsReceiver() {
		// This guard keeps the receiver from being registered twice.
		if (broadcastReceiver == null) {
			IntentFilter mlbsFilter = new IntentFilter();
			mlbsFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

						 if( intent == null )
						 	return;

						// Every providers-changed broadcast with a non-null intent triggers the
						// native checkStatus; the intent's contents are not read.
						mainActivity.threadsafe_J2C(()->{checkStatus();});
				}

			};
			mainActivity.registerReceiver(broadcastReceiver, mlbsFilter);
		}
	}

	public static native void checkStatus();

	/**
	 * With no instance nothing runs and no ackCheckLbsOn is sent.
	 */
	public static void reqCheckLbsOn() {
		if(LbsFragment.instance != null){
			mainActivity.threadsafe_C2J(()-> LbsFragment.instance.reqCheckLbsOnImp());
		}

	}

	private void reqCheckLbsOnImp() {
		boolean status =  instance.isLbsEnabled();
		mainActivity.threadsafe_J2C(()-> ackCheckLbsOn(status));

	}

	public static native void ackCheckLbsOn(boolean bRet);

	/**
	 * Synchronous form of reqCheckLbsOn: it runs on the caller's thread and returns false when
	 * there is no instance.
	 */
	public static boolean checkLbsOn() {
		if (instance != null) {
			return instance.isLbsEnabled();
		} else {
			return false;
		}
	}

	private boolean isLbsEnabled() {
		boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider is enough. For example, GPS off and network on gives true.
		return gps_enabled || network_enabled;
	}

	public static void reqLbsAgree() {
		if (LbsFragment.instance != null) {
			mainActivity.threadsafe_C2J(()->{LbsFragment.instance.reqLbsAgreeImp();});
		}
	}

	/**
	 * With permission, the provider is restarted and ackLbsAgree(false,true) is sent at once.
	 * Without it, only a request is made, and the ack waits for onRequestPermissionsResult.
	 */
	private void reqLbsAgreeImp() {
		if (hasLbsPermission()) {
			initLbsProvider();
			mainActivity.threadsafe_J2C(()->{ackLbsAgree(false,true);});
		} else {
			requestPermission();
		}
	}

	/**
	 * Argument pairs sent in this file: (false,true) means granted, (true,false) means denied with
	 * a rationale to show, and (false,false) means denied with none.
	 */
	public static native void ackLbsAgree(boolean shouldShow, boolean bRet);

	public static boolean checkLbsAgree() {
		if (instance != null) {
			return instance.hasLbsPermission();
		} else {
			return false;
		}
	}

	/**
	 * Either fine or coarse location is enough, here and in onRequestPermissionsResult.
	 */
	private boolean hasLbsPermission() {
		return (ActivityCompat.checkSelfPermission(mainActivity,  Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(mainActivity,  Manifest.permission.ACCESS_COARSE_LOCATION)
							== PackageManager.PERMISSION_GRANTED);
	}

	private void requestPermission() {
		checkMarshmallow(mainActivity.getResources().getString(R.string.lbs_toast_msg), LbsFragment.PERMISSION_GRANTED);
	}

	private void checkMarshmallow(final String msg, int type){
		// This check runs on the calling thread. The same check inside the UI-thread block covers
		// a dialog created after this point.
		if (lbsMarshmallowDialog != null)
			return;

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

			mainActivity.runOnUiThread(() ->{

				if (lbsMarshmallowDialog != null)
					return;

				// No dialog is built for an activity that is finishing, and lbsMarshmallowDialog
				// stays null.
				if (mainActivity.isFinishing())
					return;

				lbsMarshmallowDialog = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, R.style.alert_dialog_light))
						.setMessage(msg)
						.setPositiveButton(mainActivity.getResources().getString(R.string.ok), (dialog, which) ->
								ActivityCompat.requestPermissions(mainActivity,
										new  String[]{
												Manifest.permission.ACCESS_FINE_LOCATION,
												Manifest.permission.ACCESS_COARSE_LOCATION
										}, AppActivity.LOCATION_SERVICE_PERMISSION))
						.setOnCancelListener(new RequestOnCancelListener(this))
						.setOnDismissListener(dialog -> lbsMarshmallowDialog = null).show();

				// Set after show, so taps outside do not cancel. The back button can still cancel,
				// which runs RequestOnCancelListener.
				lbsMarshmallowDialog.setCanceledOnTouchOutside(false);
			});
		}
		else {
			// Other levels request at once and show msg as a toast. lbsMarshmallowDialog stays
			// null here, so repeated calls each issue a request.
			ActivityCompat.requestPermissions(mainActivity,
					new  String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
					}, AppActivity.LOCATION_SERVICE_PERMISSION);
			mainActivity.showToast(msg);
		}
	}

	/**
	 * requestCode is not checked. Only an answer of exactly two results, in the order fine then
	 * coarse, is handled; any other length sends no ack. Success needs either grant, and the first
	 * ack argument tells whether a rationale should be shown.
	 */
	public  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if (grantResults.length == 2) {
			if (grantResults[0] ==  PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				initLbsProvider();
				mainActivity.threadsafe_J2C(()->{ackLbsAgree(false,true);});
			} else {
				if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity,
						Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(mainActivity,
								Manifest.permission.ACCESS_COARSE_LOCATION)) {
					mainActivity.threadsafe_J2C(()->{ackLbsAgree(true,false);});

				} else {
					mainActivity.threadsafe_J2C(()->{ackLbsAgree(false,false);});
				}
			}
		}

	}

	private void initLbsProvider() {

		// Any running provider is stopped and dropped first, so repeated grants never leave two
		// providers sending updates.
		if(mLbsProvider != null)
		{
			mLbsProvider.stopLocationUpdates();
			mLbsProvider = null;
		}

		// Provider states are read once here. Later changes reach native code only through
		// checkStatus and do not restart the provider.
		boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Passes 3000 as the request timeout and 10.0 as the minimum update distance, as the
		// trailing notes mark them.
		mLbsProvider = new LbsProvider(
				mainActivity,
				gps_enabled,
				network_enabled,
				20000L,
				20000L,
				3000L,//REQUEST_LOCATION_TIMEOUT
				10.0F);//REQUEST_LOCATION_UPDATE_MIN_DISTANCE

		mLbsProvider.startLocationUpdatesWithListener(new LbsListener() {
			@Override
			public void onLocationUpdate(Location location, LbsProvider.LocationType locationType, boolean hasLocationUpdates) {
				// Longitude goes first, matching updateLocation's parameter order; the other
				// callbacks are left empty.
				mainActivity.threadsafe_J2C(()->{updateLocation(location.getLongitude(), location.getLatitude());});
			}

			@Override
			public void onLocationUpdateTimeoutExceeded(LbsProvider.LocationType locationType) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}
		});
	}

	public static native void updateLocation(double longitude, double latitude);

	/**
	 * Both settings shortcuts need the singleton to exist; otherwise they do nothing.
	 */
	public static void moveToLbsSetting() {
		if (LbsFragment.instance != null){
			mainActivity.threadsafe_C2J(()->{
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); // GPS 설정 화면으로 이동
				mainActivity.startActivity(intent);
			});
		}
	}

	public static void moveToAppAgree() {
		if (LbsFragment.instance != null){
			mainActivity.threadsafe_C2J(()->{
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package URI points the details screen at this app.
				Uri uri = Uri.fromParts("package", mainActivity.getPackageName(), null);
				intent.setData(uri);
				mainActivity.startActivity(intent);
			});
		}
	}

	/**
	 * Needs no instance. Each point is given longitude before latitude, and the result is
	 * Location.distanceTo's distance in meters, widened from float.
	 */
	public static double getDistance(double longitudeA, double latitudeA, double longitudeB, double latitudeB) {
		Location locationA = new Location("point A");

		locationA.setLatitude(latitudeA);
		locationA.setLongitude(longitudeA);

		Location locationB = new Location("point B");

		locationB.setLatitude(latitudeB);
		locationB.setLongitude(longitudeB);
		return locationA.distanceTo(locationB);
	}

	/**
	 * Cancelling the explanation dialog still requests both location permissions, with the same
	 * request code as the OK button.
	 */
	static class RequestOnCancelListener implements DialogInterface.OnCancelListener {
		final LbsFragment fragment;

		RequestOnCancelListener(LbsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			ActivityCompat.requestPermissions(mainActivity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, AppActivity.LOCATION_SERVICE_PERMISSION);

			// Dismissing runs the dismiss listener set in checkMarshmallow, which clears
			// lbsMarshmallowDialog.
			dialog.dismiss();
		}
	}
}
