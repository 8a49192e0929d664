/*
 * Connects native code to IronSource rewarded videos. getInstance must be called first, because
 * initializes and reqVideoAd dereference the stored activity. initializes reads the app key from
 * manifest meta-data, registers the singleton as the rewarded-video listener and starts the SDK;
 * reqVideoAd then shows a placement by name. Listener callbacks are forwarded to the native
 * ackVideoAd, tagged with the callback's name.
 */
package com.zalvovan.koongyacmglobal;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceFragment implements RewardedVideoListener
{
	
	private static IronSourceFragment fragment_ = null;
    private static AppActivity mainActivity_ = null;

    /**
     * Only the first call stores its activity. Later calls return the same object and ignore the
     * argument.
     */
    public static IronSourceFragment getInstance(AppActivity mainActivity)
	{
		if(fragment_ == null)
		{
			fragment_ = new IronSourceFragment();
			mainActivity_ = mainActivity;
		}

		return fragment_;
	}

	public static void initializes()
	{
        mainActivity_.threadsafe_C2J(()->
		{
			ApplicationInfo appInfo = null;
			try {
				// GET_META_DATA is needed for appInfo.metaData to be filled in before the app key
				// is read from it.
				appInfo = mainActivity_.getPackageManager().getApplicationInfo(mainActivity_.getPackageName(), PackageManager.GET_META_DATA);

				if (appInfo != null) {
					IronSource.setRewardedVideoListener(fragment_);
					IronSource.init(mainActivity_, appInfo.metaData.getString("com.ironsource.nm.appkey"));
					IronSource.isRewardedVideoAvailable();	
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If the package lookup fails, the SDK is left uninitialised and native code is
				// not told.
				e.printStackTrace();
			}
		});

	}

    public static void reqVideoAd(String placementName){
		mainActivity_.threadsafe_C2J(()->
		{
			Log.i("IronSourceFragment", "Video Play Req.");
			IronSource.showRewardedVideo(placementName);
		});

    }

	/**
	 * Events without an error pass code 0 and an empty message. Reward name and amount are filled
	 * only for onRewardedVideoAdRewarded.
	 */
	public static native void ackVideoAd(String event, int error_code, String error_msg, String reward_name, int reward_amount);

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        mainActivity_.threadsafe_J2C(()->
		{
			ackVideoAd("onRewardedVideoAvailabilityChanged", 0, "", "", 0);
		});
    }

    @Override
    public void onRewardedVideoAdOpened() {
		Log.i("IronSourceFragment", "Video Play Open.");

        mainActivity_.threadsafe_J2C(()->
		{
			ackVideoAd("onRewardedVideoAdOpened", 0, "", "", 0);
		});
    }

    @Override
    public void onRewardedVideoAdClosed() {
		Log.i("IronSourceFragment", "Video Play Close.");

        mainActivity_.threadsafe_J2C(()->
		{
			ackVideoAd("onRewardedVideoAdClosed", 0, "", "", 0);
		});

    }

    /**
     * Started and ended events are not forwarded to native code.
     */
    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
		Log.i("IronSourceFragment", "Video Play Success.");

        mainActivity_.threadsafe_J2C(()->
		{
			ackVideoAd("onRewardedVideoAdRewarded", 0, "", placement.getRewardName(), placement.getRewardAmount());
		});
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
		Log.i("IronSourceFragment", "Video Play Error.");

        mainActivity_.threadsafe_J2C(()->
		{
			// Error code and message are copied from the SDK error object; the reward fields stay
			// empty.
			ackVideoAd("onRewardedVideoAdShowFailed", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), "", 0);
		});
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
		Log.i("IronSourceFragment", "Video Play Click.");

        mainActivity_.threadsafe_J2C(()->
		{
			ackVideoAd("onRewardedVideoAdClicked", 0, "", "", 0);
		});

    }
}
