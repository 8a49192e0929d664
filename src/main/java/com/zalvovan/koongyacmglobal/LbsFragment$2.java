package com.zalvovan.koongyacmglobal;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Cancelling the explanation dialog still requests both location permissions, with the same code 4
 * as the OK button.
 */
class LbsFragment$2 implements DialogInterface.OnCancelListener {
	final LbsFragment fragment;

	LbsFragment$2(LbsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ActivityCompat.requestPermissions(LbsFragment.mainActivity, new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" }, 4);

		dialog.dismiss();
	}
}
