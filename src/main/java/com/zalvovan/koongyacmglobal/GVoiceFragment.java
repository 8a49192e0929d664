/*
 * Bridges voice chat between native code and the GCloudVoiceEngine SDK. getInstance must run
 * first: it stores the activity in a static field and initialises the engine, and every req method
 * returns silently while that field is null. Each req method runs its work through threadsafe_C2J
 * and reports the outcome by calling a native ack method through threadsafe_J2C; an engine return
 * of 0 counts as success. Opening the mic first checks audio permissions. When one is missing,
 * checkMarshmallow asks for them and the ack is sent later from
 * onRequestGVoiceMicPermissionsResult.
 */
package com.zalvovan.koongyacmglobal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

public class GVoiceFragment {
	/**
	 * Shared by every static method; set by getInstance and never cleared.
	 */
	static private AppActivity mainActivity = null;
	/**
	 * Type code passed to checkMarshmallow from reqOpenMic.
	 */
	public static final int MIC = 1;

	/**
	 * Each call builds a new object, replaces the stored activity and calls the engine's init
	 * again, so the most recent activity is the one all static methods use.
	 */
	public static GVoiceFragment getInstance(AppActivity mainActivity_) {
		GVoiceFragment fragment_ = new GVoiceFragment();
		mainActivity = mainActivity_;

		GCloudVoiceEngine.getInstance().init(mainActivity.getApplicationContext(), mainActivity);
		return fragment_;

	}

	public static native void ackOpenMic(boolean status);

	public static void reqOpenMic(){

		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(()->
		{

			// Both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS must be granted before OpenMic is tried.
			// If either is missing, control falls through to the permission request below.
			int ret = ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
			if (ret == PackageManager.PERMISSION_GRANTED) {
				ret = ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS);
				if (ret == PackageManager.PERMISSION_GRANTED) {

					if(GCloudVoiceEngine.getInstance().OpenMic() == 0)
						mainActivity.threadsafe_J2C(()->{ackOpenMic(true);});
					else
						mainActivity.threadsafe_J2C(()->{ackOpenMic(false);});
					// Returning here skips the permission request, which is reached only when a
					// check failed.
					return;
				}
			}

			// No ack is sent on this path. The result comes from
			// onRequestGVoiceMicPermissionsResult, which calls reqOpenMic again on a grant, so
			// both checks run again.
			checkMarshmallow(mainActivity.getResources().getString(R.string.voice_toast_msg), GVoiceFragment.MIC);

		});

	}

	public static native void ackCloseMic(boolean status);

	/**
	 * Closing the mic needs no permission check; CloseMic returning 0 means success.
	 */
	public static void reqCloseMic(){

		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(()->
		{
			if(GCloudVoiceEngine.getInstance().CloseMic() == 0)
				mainActivity.threadsafe_J2C(()->{ackCloseMic(true);});
			else
				mainActivity.threadsafe_J2C(()->{ackCloseMic(false);});
		});
	}

	/**
	 * Only grantResults[0] is read, which is the RECORD_AUDIO entry of the request built in
	 * checkMarshmallow. An empty array, from an interrupted request, counts as a denial.
	 */
	public  void onRequestGVoiceMicPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			reqOpenMic();
		}
		else {
			// After a denial, a true rationale flag for either permission gets a toast. When both
			// are false, as after a permanent refusal, a dialog is shown instead. Either way the
			// native side receives ackOpenMic(false).
			if (ActivityCompat.shouldShowRequestPermissionRationale( mainActivity, Manifest.permission.RECORD_AUDIO)
					|| ActivityCompat.shouldShowRequestPermissionRationale( mainActivity, Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
				mainActivity.showToast(mainActivity.getResources().getString(R.string.voice_toast_error_msg));
			}
			else {
				showAlertDialog(mainActivity.getResources().getString(R.string.voice_permission_msg));
			}

			mainActivity.threadsafe_J2C(()->{ackOpenMic(false);});

		}
	}

	public static native void ackOpenSpeaker(boolean status);

	/**
	 * Unlike the mic, the speaker is opened without a permission check. On a nonzero engine result
	 * a toast is shown before ackOpenSpeaker(false).
	 */
	public static void reqOpenSpeaker(){
		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(()->
		{
			if(GCloudVoiceEngine.getInstance().OpenSpeaker() == 0){
				mainActivity.threadsafe_J2C(()->{ackOpenSpeaker(true);});
			}
			else{
				mainActivity.showToast(mainActivity.getResources().getString(R.string.voice_toast_msg));
				mainActivity.threadsafe_J2C(()->{ackOpenSpeaker(false);});
			}
		});
	}

	public static native void ackCloseSpeaker(boolean status);

	public static void reqCloseSpeaker(){
		if(mainActivity == null)
			return;

		mainActivity.threadsafe_C2J(()->
		{
			if(GCloudVoiceEngine.getInstance().CloseSpeaker() == 0)
				mainActivity.threadsafe_J2C(()->{ackCloseSpeaker(true);});
			else
				mainActivity.threadsafe_J2C(()->{ackCloseSpeaker(false);});
		});
	}

	/**
	 * Same handling as the mic result, but a grant retries reqOpenSpeaker and a denial answers
	 * with ackOpenSpeaker(false).
	 */
	public  void onRequestGVoiceSpeakerPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			reqOpenSpeaker();
		}
		else {
			if (ActivityCompat.shouldShowRequestPermissionRationale( mainActivity, Manifest.permission.RECORD_AUDIO)
					|| ActivityCompat.shouldShowRequestPermissionRationale( mainActivity, Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
				mainActivity.showToast(mainActivity.getResources().getString(R.string.voice_toast_error_msg));
			}
			else {
				showAlertDialog(mainActivity.getResources().getString(R.string.voice_permission_msg));
			}

			mainActivity.threadsafe_J2C(()->{ackOpenSpeaker(false);});

		}
	}

	/**
	 * Builds the dialog on the UI thread with the light alert theme. The OK button has an empty
	 * handler, so pressing it only closes the dialog.
	 */
	public static void showAlertDialog(final String msg){

		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, R.style.alert_dialog_light))
						.setMessage(msg)
						.setPositiveButton(mainActivity.getResources().getString(R.string.ok), (dialog, which) ->{
						}).show();
			}
		});

	}

	/**
	 * On API 23 exactly, an explanation dialog comes first, and the request is made only when OK
	 * is pressed. On every other level the request is made at once and msg is shown as a toast.
	 * Only MIC triggers a request. GVOICE_MIC_PERMISSION is the request code that the permission
	 * result carries back.
	 */
	public static void checkMarshmallow(final String msg, int type){

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M){				// for Android 6.0

			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, R.style.alert_dialog_light))
							.setMessage(msg)
							.setPositiveButton(mainActivity.getResources().getString(R.string.ok), (dialog, which) ->{

								// On API 23 the request waits for OK. The dialog has no cancel
								// handler, so closing it any other way sends no request.
								if(type == GVoiceFragment.MIC){
									ActivityCompat.requestPermissions(mainActivity, new  String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}, AppActivity.GVOICE_MIC_PERMISSION);
								}

							}).show();
				}
			});
		}
		else {
			if(type == GVoiceFragment.MIC){
				ActivityCompat.requestPermissions(mainActivity, new  String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}, AppActivity.GVOICE_MIC_PERMISSION);
				// The toast is shown right after the request is issued, not after the answer
				// arrives.
				mainActivity.showToast(msg);
			}
		}

	}

}
