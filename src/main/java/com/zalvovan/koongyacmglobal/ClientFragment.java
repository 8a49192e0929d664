/*
 * Static helpers that native code calls for client features: the app version, share sheets,
 * clipboard copy and free internal storage. getInstance stores the activity that most of them use.
 * Work that touches the UI goes through AppActivity.threadsafe_C2J to the main thread, and replies
 * to native code go through threadsafe_J2C to the GL thread.
 */
package com.zalvovan.koongyacmglobal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class ClientFragment {
    private static AppActivity mainActivity;
    public static native void ackAppVersion(String appVersion);

    public static String imageFilePath;

    public ClientFragment() {

    }

    public static ClientFragment getInstance(AppActivity activity) {
        ClientFragment clientFragment = new ClientFragment();
        mainActivity = activity;
        return clientFragment;
    }

    /**
     * Replies through the native ackAppVersion on the GL thread with the version name, or with an
     * empty string if the package lookup fails.
     */
    public static void reqAppVersion(){
        try {
            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            mainActivity.threadsafe_J2C(()->ackAppVersion(packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            mainActivity.threadsafe_J2C(()->ackAppVersion(""));
        }
    }

    public static void showSNSList(String path)
    {
        if (null == mainActivity)
            return;

        AppActivity.threadsafe_C2J(()->{
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            File imageFile = new File(path);
            // The image is shared as a content URI under the app's ".fileprovider" authority, with
            // read permission granted to the receiver. Any exception here, such as for a path
            // outside the provider's roots, is caught and printed by AppActivity's handler.
            Uri uri = FileProvider.getUriForFile(mainActivity.getApplicationContext(), mainActivity.getApplicationContext().getPackageName() + ".fileprovider", imageFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mainActivity.startActivity(Intent.createChooser(shareIntent, "Share images..."));
        });
    }

    public static void showSNSListURL(String message)
    {
        if (null == mainActivity)
            return;

        AppActivity.threadsafe_C2J(()-> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            mainActivity.startActivity(Intent.createChooser(shareIntent, ""));
        });
    }

    public static void clipboardCopy(String copy_str, String toast_message)
    {
        AppActivity.threadsafe_C2J(()->{
            ClipboardManager clipboardManager = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text",copy_str);
            clipboardManager.setPrimaryClip(clipData);
            // An empty toast_message falls back to a fixed default text.
            if(true == toast_message.isEmpty())
            {
                Toast.makeText(mainActivity.getApplication(), "클립보드로 복사하였습니다.", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(mainActivity.getApplication(), toast_message, Toast.LENGTH_LONG).show();
            }
        });
    }
    public static long getInternalAvailableMemory() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getBlockSizeLong() : fs.getBlockSize();
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getAvailableBlocksLong() : fs.getAvailableBlocks();
        // Free bytes are the block size times the available blocks; for example, 4096 × 1000 gives
        // 4,096,000. The long getters are used from API 18 up.
        return blockSize * availableBlocks;
    }
}
