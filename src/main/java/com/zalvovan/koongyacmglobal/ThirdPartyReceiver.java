/*
 * Forwards each broadcast whose intent and action are non-null, unchanged, to a new Singular SDK
 * SingularInstallReceiver; other broadcasts are only logged.
 */
package com.zalvovan.koongyacmglobal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.singular.sdk.SingularInstallReceiver;

public class ThirdPartyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("============================= ThirdPartyReceiver", "Broadcast called!!!");
		if(intent != null && intent.getAction() != null) {
			SingularInstallReceiver receiver = new SingularInstallReceiver();
			receiver.onReceive(context, intent);
		}
	}
}
