/*
 * Exercises camera capture, album picking, gallery saving, label detection, media scanning and
 * bitmap resizing under Robolectric. Each flow is checked through the permission prompt, the
 * intent it starts and the callback strings left in calls. Most follow the same path: game(...)
 * triggers a request, asked() checks the prompt, answer() grants or denies, started() takes the
 * launched intent, and result() feeds back the activity result and returns what was recorded. Real
 * image files go into the cache directory so that size() can check the dimensions and format
 * produced. Media, registered under the "media" authority where needed, supplies the picked row
 * and records scan calls.
 */
package com.zalvovan.koongyacmglobal;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.internal.os.BackgroundThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PictureJobsTest extends GameHarness {

    /** The device's media provider: a picked row's _data, and the scans asked of it. */
    public static class Media extends ContentProvider {
        /**
         * Static so a test can set data before a pick and read scanned after a scan.
         */
        static String data, scanned;
        public boolean onCreate() { return true; }
        /**
         * Always returns a one-column _data cursor, holding data only when the last path segment
         * is 7; any other id, such as 8, gets an empty cursor.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (u.getLastPathSegment().equals("7")) c.addRow(new Object[]{data});
            return c;
        }
        /**
         * Keeps only the argument string of whatever method is called; the scan test expects the
         * file's canonical path here.
         */
        public Bundle call(String method, String arg, Bundle extras) { scanned = arg; return new Bundle(); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a blank w×h bitmap as JPEG at quality 90 and stamps the EXIF orientation when
     * orientation is positive; 0 writes a PNG with no EXIF.
     */
    File image(String name, int w, int h, int orientation) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        try (OutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(orientation > 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, o);
        }
        if (orientation > 0) {
            ExifInterface e = new ExifInterface(f.getPath());
            e.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            e.saveAttributes();
        }
        return f;
    }

    /**
     * Checks the latest prompt's request code, that it asked for exactly this one permission, and
     * the toast shown with it.
     */
    void asked(String perm, int code, int toast) {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, r.requestCode);
        assertArrayEquals(new String[]{perm}, r.requestedPermissions);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A grant updates the shadow application before the result arrives, so permission checks made
     * while handling it already see it; 0 and -1 are the granted and denied codes.
     */
    void answer(String perm, int code, boolean grant) {
        if (grant) shadowOf(activity.getApplication()).grantPermissions(perm);
        activity.onRequestPermissionsResult(code, new String[]{perm}, new int[]{grant ? 0 : -1});
        idle();
    }

    /**
     * Takes the next started-for-result entry off the shadow, so each call sees a later one.
     */
    Intent started(int code) {
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        return r.intent;
    }

    /**
     * Returns the live calls list, which the next result() clears again, so callers must read it
     * before calling again.
     */
    List<String> result(Intent i, int code, Uri data) {
        calls.clear();
        shadowOf(activity).receiveResult(i, code, new Intent().setData(data));
        idle();
        return calls;
    }

    /**
     * Text between the first '(' and the last character, e.g. "ackAlbumPicture(/c/x.jpg)" gives
     * "/c/x.jpg".
     */
    static String arg(String call) {
        return call.substring(call.indexOf('(') + 1, call.length() - 1);
    }

    /**
     * Decodes bounds only, and prefixes "jpeg " when the first two bytes, read as signed values,
     * are the JPEG start marker 0xFF 0xD8; a 20 by 10 PNG gives just "20x10".
     */
    static String size(String path) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        byte[] b = Files.readAllBytes(new File(path).toPath());
        return (b[0] == -1 && b[1] == -40 ? "jpeg " : "") + o.outWidth + "x" + o.outHeight;
    }

    @Test
    public void cameraAsksCapturesResizesAndAcks() throws Exception {
        launch();
        game(PictureFragment.class, "reqCameraPicture");
        asked(CAMERA, 3, R.string.camera_toast_msg);
        // A denial without rationale shows the explanation dialog and one with rationale shows the
        // error toast; each adds an empty ackCameraPicture().
        answer(CAMERA, 3, false);
        assertEquals(activity.getString(R.string.camera_permission_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(CAMERA, 3, false);
        assertEquals(activity.getString(R.string.camera_toast_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ackCameraPicture()", "ackCameraPicture()"), calls);

        // Registers an activity with a default-category capture filter so the capture intent has
        // something to resolve to after the grant.
        ComponentName cam = new ComponentName("com.camera", "com.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cam);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cam, filter);
        answer(CAMERA, 3, true);
        Intent capture = started(5001);
        // The output Uri comes from the app's file provider and backs pictureFilePath in the
        // external cache dir, so writing through the resolver fills that file.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = PictureFragment.pictureFilePath;
        assertEquals(activity.getExternalCacheDir(), new File(path).getParentFile());
        assertEquals("com.zalvovan.koongyacmglobal.fileprovider", out.getAuthority());
        try (OutputStream o = activity.getContentResolver().openOutputStream(out)) {
            o.write(Files.readAllBytes(image("shot.jpg", 4000, 3000, 6).toPath()));
        }
        // The shot reports orientation 6 and is scaled to 2048 on its long side, 3000 × 2048 /
        // 4000 = 1536; a cancel acks with an empty path.
        assertEquals(List.of("ackPictureOrientation(6)", "ackCameraPicture(" + path + ")"), result(capture, RESULT_OK, null));
        assertEquals("jpeg 2048x1536", size(path));
        assertEquals(List.of("ackCameraPicture()"), result(capture, RESULT_CANCELED, null));
    }

    @Test
    public void albumAsksPicksCopiesAndChecksExtension() throws Exception {
        launch();
        game(PictureFragment.class, "reqAlbumPicture", 1);
        asked(WRITE_EXTERNAL_STORAGE, 1, R.string.album_toast_msg);
        answer(WRITE_EXTERNAL_STORAGE, 1, true);
        Intent pick = started(5002);
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        game(PictureFragment.class, "reqAlbumPicture", 0);
        assertEquals(1, shadowOf(activity).peekNextStartedActivityForResult().requestCode); // only the prompt

        // Picks now resolve through Media, where id 7 maps to a 300x400 JPEG with orientation 3.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.data = image("a.jpg", 300, 400, 3).getPath();
        List<String> acks = result(pick, RESULT_OK, Uri.parse("content://media/external/images/media/7"));
        // The second ack carries the copy's path, taken out before the full list is checked.
        String copy = arg(acks.get(1));
        assertEquals(List.of("ackPictureOrientation(3)", "ackAlbumPicture(" + copy + ")"), acks);
        // The copy lands in the cache dir and keeps the source size and JPEG format.
        assertEquals(activity.getCacheDir() + " jpeg 300x400", new File(copy).getParent() + " " + size(copy));
        // A PNG file Uri reports orientation 0 and its copy is re-encoded as JPEG; a .gif path is
        // refused and echoed; id 8 finds no row, so the refusal is empty; a cancel acks empty.
        acks = result(pick, RESULT_OK, Uri.fromFile(image("b.png", 20, 10, 0)));
        assertEquals("ackPictureOrientation(0) jpeg 20x10", acks.get(0) + " " + size(arg(acks.get(1))));
        assertEquals(List.of("ackAlbumPictureUnSupportExt(/p/c.gif)"), result(pick, RESULT_OK, Uri.parse("file:///p/c.gif")));
        assertEquals(List.of("ackAlbumPictureUnSupportExt()"), result(pick, RESULT_OK, Uri.parse("content://media/external/images/media/8")));
        assertEquals(List.of("ackAlbumPicture()"), result(pick, RESULT_CANCELED, null));
    }

    @Test
    public void saveToGalleryAsksCopiesAndScans() throws Exception {
        launch();
        // The save below expects external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File src = image("play.png", 10, 10, 0);
        game(PictureFragment.class, "reqSaveToGallery", src.getPath());
        // Request code 2 comes with the album toast; a denial acks false.
        asked(WRITE_EXTERNAL_STORAGE, 2, R.string.album_toast_msg);
        answer(WRITE_EXTERNAL_STORAGE, 2, false);
        assertEquals(List.of("ackSaveToGallery(false)"), calls);
        calls.clear();
        answer(WRITE_EXTERNAL_STORAGE, 2, true);
        // After the grant exactly one file sits in Pictures/CatchMind, named playGround_ with an
        // 8-digit and a 6-digit group, byte-for-byte equal to the source.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CatchMind").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("playGround_\\d{8}_\\d{6}\\.png"));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(saved[0].toPath()));
        // The last broadcast asks the media scanner to scan that saved file's Uri.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + Uri.fromFile(saved[0]), scan.getAction() + scan.getData());
        assertEquals(List.of("ackSaveToGallery(true)"), calls);
    }

    @Test
    public void detectLabelsEndsAndMediaScanningScans() throws Exception {
        launch();
        // The AsyncTask work runs only at runAll(); idling afterwards lets the main-thread
        // completion record ackPictureDetectLabelsEnd().
        PausedExecutorService pool = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        game(PictureFragment.class, "reqPictureDetectLabels", "/p/a.jpg");
        pool.runAll();
        idle();
        assertEquals(List.of("ackPictureDetectLabelsEnd()"), calls);

        // Clearing the static scanner makes mediaScanning build a new one; Media is registered to
        // record the path, and the framework background looper is idled so the scan reaches it.
        setStatic(PictureFragment.class, "mediaScanner", null);
        Robolectric.setupContentProvider(Media.class, "media");
        File f = new File(activity.getCacheDir(), "s.jpg");
        game(PictureFragment.class, "mediaScanning", f.getPath());
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        assertEquals(f.getCanonicalPath(), Media.scanned);
    }

    @Test
    public void resizeCapsTheLongSide() {
        // The long side is capped at 2048 with the aspect kept in either orientation; 100x50 is
        // under the cap and stays unchanged.
        assertEquals("2048x1536 1536x2048 100x50", wh(4000, 3000) + " " + wh(3000, 4000) + " " + wh(100, 50));
    }

    static String wh(int w, int h) {
        Bitmap b = PictureFragment.resizeBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), 2048);
        return b.getWidth() + "x" + b.getHeight();
    }
}
