/*
 * Lets native code take a camera photo, pick an album image, save an image into the public
 * Pictures folder and run a label-detection round trip, each through static request methods that
 * end in native ack callbacks. Requests enter through mainActivity.threadsafe_C2J, check runtime
 * permissions, and either start a system activity or ask for the missing permission; the
 * onRequest...PermissionsResult methods then replay the request that was saved while the
 * permission was pending. Activity results come back through onActivityResult, which routes by
 * request code to resultCameraPicture or resultAlbumPicture. Both read the EXIF orientation,
 * shrink the image to at most 2048 pixels on its long side as a JPEG, and send the orientation and
 * then the file path, or an empty path on failure, through threadsafe_J2C. Static fields carry
 * state between these calls: the activity set by getInstance, the camera output path, and the
 * arguments saved while a permission is pending.
 */
package com.zalvovan.koongyacmglobal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every field is static, so all instances share one activity and one set of pending-request
 * values; an instance only serves as the receiver for the permission-result methods.
 */
public class PictureFragment {

    /**
     * Absolute path of the camera output file. createPictureFile sets it before capture starts,
     * and resultCameraPicture reads it after the camera returns, so a second capture started
     * before the first result arrives replaces it.
     */
    public static String pictureFilePath;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * differ from other request codes the activity uses, or those results would be routed here.
     */
    public static final int CAMERA_PICTURE = 5001;
    public static final int GALLERY_PICTURE = 5002;
    /**
     * Only getInstance sets this. reqCameraPicture and reqAlbumPicture return early while it is
     * null, but the other methods dereference it directly and need getInstance to have run first.
     */
    private static AppActivity mainActivity = null;

    /**
     * Returns a new instance on each call but overwrites the shared static activity, so the most
     * recent caller's activity serves every static method.
     */
    public static PictureFragment getInstance(AppActivity activity)
    {
        PictureFragment pictureFragment = new PictureFragment();
        mainActivity = activity;

        return pictureFragment;
    }

    /**
     * Request codes other than the two picture codes are ignored. A cancelled or failed result
     * becomes FALSE or a null Uri, and the result methods turn either into an empty-path ack.
     */
    static public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == CAMERA_PICTURE) {
            Boolean bResult = Boolean.FALSE;
            if (resultCode == Activity.RESULT_OK) {
                bResult = Boolean.TRUE;
            } else {
                bResult = Boolean.FALSE;
            }
            // Passes one of the Boolean constants, which resultCameraPicture compares by identity.
            resultCameraPicture(bResult);
        } else if (requestCode == GALLERY_PICTURE) {
            Uri uri = null;

            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the chosen image as the intent's data Uri.
                uri = intent.getData();
            } else {
                uri = null;
            }

            resultAlbumPicture(uri);
        }
    }

    /**
     * Creates an empty file named camera_<yyyyMMdd_HHmmss>_<random digits>.jpg in the external
     * cache directory and records its path in pictureFilePath, which must happen before capture so
     * the result handler knows where the photo was written. createTempFile throws IOException when
     * the file cannot be created.
     */
    public static File createPictureFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "camera_" + timeStamp + "_";
        File picFile = File.createTempFile(imageFileName, ".jpg", mainActivity.getExternalCacheDir());
        picFile.deleteOnExit();
        pictureFilePath = picFile.getAbsolutePath();
        return picFile;
    }

    /**
     * Keeps the aspect ratio and caps the longer side at maxLength, truncating the other side to
     * int. Example with maxLength 2048: for 4000x3000 the width is longer and exceeds 2048, so the
     * height becomes (int)(3000 * 0.512) = 1536, giving 2048x1536. A 1000x800 bitmap keeps its
     * size, and square images take the height branch. If scaling runs out of memory, the original
     * bitmap is returned unscaled.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxLength) {
        try {
            int tempWidth = bitmap.getWidth();
            int tempHeight = bitmap.getHeight();

            if (tempWidth > tempHeight) {
                if (maxLength < tempWidth) {
                    int resizeWidth = maxLength;
                    int resizeHeight = (int) (tempHeight * ((float) maxLength / tempWidth));
                    tempWidth = resizeWidth;
                    tempHeight = resizeHeight;
                }
            } else {
                if (maxLength < tempHeight) {
                    int resizeHeight = maxLength;
                    int resizeWidth = (int) (tempWidth * ((float) maxLength / tempHeight));
                    tempWidth = resizeWidth;
                    tempHeight = resizeHeight;
                }
            }

            // Runs even when the size is unchanged; filter true smooths the downscaled pixels.
            return Bitmap.createScaledBitmap(bitmap, tempWidth, tempHeight, true);
        } catch (OutOfMemoryError error) {
            return bitmap;
        }
    }

    /**
     * The file at path is replaced in place by a JPEG at quality 100. Decoding uses full
     * resolution (inSampleSize 1), and an OutOfMemoryError from it is not caught here.
     * resultCameraPicture catches it and asks native code for the low-memory alert. A file that
     * cannot be decoded is left as it is and reported with an IOException.
     */
    public static void resizeImageFile(final String path) throws IOException {
        Bitmap bmp = null;

        // Full-resolution decode with no subsampling, so memory grows with the pixel count: a
        // 4000x3000 image at the default ARGB_8888 needs about 48 MB before scaling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPurgeable = true;

        bmp = BitmapFactory.decodeFile(path, options);
        if (bmp != null) {
            // Caps the long side at 2048 pixels before the file is rewritten.
            bmp = PictureFragment.resizeBitmap(bmp, 2048);
        } else {
            throw new IOException("Cannot decode " + path);
        }

        OutputStream out = null;
        File file = new File(path);
        try {
            // createNewFile does nothing when the file exists. FileOutputStream then truncates it,
            // so the original bytes are gone before compress writes the new JPEG.
            file.createNewFile();
            out = new FileOutputStream(file);
            // Errors from opening or writing are only printed and the method returns normally, so
            // the caller proceeds as if the file was resized.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a capture into a new cache file, or asks for the camera permission first. The photo's
     * result arrives later through onActivityResult with CAMERA_PICTURE.
     */
    public static void reqCameraPicture() {
        if (mainActivity == null)
            return;

        mainActivity.threadsafe_C2J(() -> {
            // This checks the CAMERA permission. When it is missing, permission type CAMERA is
            // requested and no capture starts. onRequestCameraPermissionsResult repeats the
            // request after a grant.
            int hasCameraPermission = ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.CAMERA);
            PackageManager packageManager = mainActivity.getPackageManager();

            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                String message = mainActivity.getResources().getString(R.string.camera_toast_msg);
                // checkMarshmallow requests the permission with AppActivity.CAMERA_PERMISION.
                checkMarshmallow(message, CAMERA);
            } else {
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // resolveActivity returns null when no app handles image capture; in that case
                // nothing starts and no ack is sent.
                if (takePicture.resolveActivity(packageManager) != null) {
                    File picFile = null;
                    try {
                        picFile = createPictureFile();
                    } catch (IOException ex) {
                        // Reports failure to native code; picFile stays null, so no capture
                        // starts.
                        mainActivity.threadsafe_J2C(() -> {
                            PictureFragment.ackCameraPicture("");
                        });
                    }

                    if (picFile != null) {
                        // The camera app writes through a content Uri whose authority is the
                        // package name plus .fileprovider. FileProvider.getUriForFile throws
                        // IllegalArgumentException when no configured root of that provider covers
                        // the file.
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mainActivity.getApplicationContext(), mainActivity.getApplicationContext().getPackageName() + ".fileprovider", picFile));
                        mainActivity.startActivityForResult(takePicture, CAMERA_PICTURE);
                    }
                }
            }
        });
    }

    /**
     * Turns a camera result into native callbacks. Success sends the orientation and then the
     * resized file's path. Cancel, failure, low memory or an I/O error send an empty path, and a
     * memory failure also sends ackLowMemory.
     */
    public static void resultCameraPicture(final Boolean bResult) {
        // Identity comparison: only the Boolean.TRUE constant counts as success, and that constant
        // is what onActivityResult passes.
        if (bResult == Boolean.TRUE) {
            try {
                // The orientation is read before resizeImageFile because Bitmap.compress writes a
                // JPEG without the original EXIF tags, and reading afterwards would give
                // ORIENTATION_NORMAL.
                ExifInterface exif = new ExifInterface(PictureFragment.pictureFilePath);
                final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                PictureFragment.resizeImageFile(PictureFragment.pictureFilePath);
                mainActivity.threadsafe_J2C(() -> {
                    // The orientation is sent before the path, so native code has it when the path
                    // arrives.
                    PictureFragment.ackPictureOrientation(orientation);
                    PictureFragment.ackCameraPicture(PictureFragment.pictureFilePath);
                });
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                mainActivity.threadsafe_J2C(() -> {
                    PictureFragment.ackCameraPicture("");
                    PictureFragment.ackLowMemory(); // 메모리 관련 알럿 처리 요청
                });
            } catch (IOException e) {
                e.printStackTrace();
                mainActivity.threadsafe_J2C(() -> {
                    PictureFragment.ackCameraPicture("");
                });
            }
        } else {
            // Failed or Canceled
            mainActivity.threadsafe_J2C(() -> {
                PictureFragment.ackCameraPicture("");
            });
        }
    }

    /**
     * With openAlbum 0, this only checks or requests the storage permission and opens nothing; any
     * other value also opens the picker once permission is present. The value is saved before
     * requesting, so the permission callback can replay the same call.
     */
    public static void reqAlbumPicture(final int openAlbum) {
        if (mainActivity == null)
            return;

        mainActivity.threadsafe_C2J(() -> {
            int hasWritePermission = ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Marshmallow+ 권한 체크
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                reqAlbumPictureOpenAlbum = openAlbum;
                String message = mainActivity.getResources().getString(R.string.album_toast_msg);
                checkMarshmallow(message, ALBUM);
            } else {
                // With permission already granted and openAlbum 0, returns without any ack.
                if (openAlbum == 0)
                    return;

                // ACTION_PICK over the external images collection; the result comes back with
                // GALLERY_PICTURE.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickPhoto.setType("image/*");
                mainActivity.startActivityForResult(pickPhoto, GALLERY_PICTURE);
            }
        });
    }

    /**
     * Resolves a picked Uri to a file path. A null from UriParser gives an empty string.
     */
    public static String uriToFilename(Uri uri) {
        String path = UriParser.getPath(mainActivity.getApplicationContext(), uri);

        if (path == null)
            return "";

        // The path from UriParser is parsed back into a Uri and queried, so that its _data column
        // can supply the file path.
        uri = Uri.parse(path);
        Cursor cursor = mainActivity.getApplicationContext().getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                String fileName = "";
                if (cursor.moveToNext()) {
                    // The first row's _data value replaces the path; with no rows the result is an
                    // empty string.
                    int idx = cursor.getColumnIndex("_data");
                    fileName = cursor.getString(idx);
                }
                path = fileName;
            } finally {
                cursor.close();
            }
        }

        // When the query returns no cursor, the UriParser path is returned unchanged.
        return path;
    }

    /**
     * Copies an image into the app-private cache as a scaled JPEG and returns the new path, or an
     * empty string on failure.
     */
    public static String createBitmapLocalStorage(String filePath, String fileExt) {
        Context context = AppActivity.getContext();
        File cacheDir = context.getCacheDir();

        Bitmap bmp = null;
        String res = "";

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPurgeable = true;

        // Decoding runs outside the try, so an OutOfMemoryError here reaches resultAlbumPicture's
        // catch. A decode that returns null leaves bmp null; compress then throws, and the catch
        // leaves res empty.
        bmp = BitmapFactory.decodeFile(filePath, options);
        if (bmp != null) {
            bmp = PictureFragment.resizeBitmap(bmp, 2048);
        }

        FileOutputStream out = null;
        try {
            final String tempFname = "img";
            // The name is img, random digits, then fileExt exactly as given, with no dot added.
            File file = File.createTempFile(tempFname, fileExt, cacheDir);
            if (file != null) {
                out = new FileOutputStream(file);
                // Always writes JPEG at quality 100, whatever fileExt names.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                res = file.getPath();
                file.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close discards the path even though the file was written.
                    res = "";
                }
            }
            // returning here also ends any error thrown above
            return res;
        }
    }

    /**
     * Checks the picked image's extension, caches a scaled copy and reports the copy's path with
     * its orientation; a null Uri, failure or low memory reports an empty path.
     */
    public static void resultAlbumPicture(Uri data) {
        if (data != null) {
            String filePath = uriToFilename(data);

            // Takes the text after the last dot: /x/photo.JPG gives JPG. With no dot, lastIndexOf
            // is -1, so the whole path is compared, and an empty path stays empty and is rejected.
            String fileExt = filePath.substring(filePath.lastIndexOf(".") + 1);
            String[] supportExt = new String[]{"png", "PNG", "jpg", "JPG", "jpeg", "JPEG"};
            boolean isSupport = false;

            // Exact, case-sensitive match: png, jpg or jpeg only in all-lower or all-upper case,
            // so photo.Jpg is rejected.
            for (int i = 0; i < supportExt.length; i++)
                if (supportExt[i].compareTo(fileExt) == 0)
                    isSupport = true;

            if (true == isSupport) {
                try {
                    // EXIF is read from the source file because the cached copy is a new JPEG
                    // without it; the constructor throws IOException for an unreadable file.
                    ExifInterface exif = new ExifInterface(filePath);
                    final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    final String localPath = createBitmapLocalStorage(filePath, fileExt);

                    // An empty localPath means the copy failed.
                    if (localPath.length() > 0) {
                        mainActivity.threadsafe_J2C(() -> {
                            PictureFragment.ackPictureOrientation(orientation);
                            PictureFragment.ackAlbumPicture(localPath);
                        });
                    } else {
                        mainActivity.threadsafe_J2C(() -> {
                            ackAlbumPicture("");
                        });
                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    mainActivity.threadsafe_J2C(() -> {
                        PictureFragment.ackAlbumPicture("");
                        PictureFragment.ackLowMemory(); // 메모리 관련 알럿 처리 요청
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mainActivity.threadsafe_J2C(() -> {
                        PictureFragment.ackAlbumPicture("");
                    });
                }
            } else {
                mainActivity.threadsafe_J2C(() -> {
                    // The resolved path, possibly empty, is passed so native code can report the
                    // unsupported type.
                    PictureFragment.ackAlbumPictureUnSupportExt(filePath);
                });
            }
        } else {
            mainActivity.threadsafe_J2C(() -> {
                PictureFragment.ackAlbumPicture("");
            });
        }
    }

    /**
     * The openAlbum value from the last reqAlbumPicture call that had to ask for permission.
     */
    static private int reqAlbumPictureOpenAlbum = 0;
    /**
     * Only the first grant result is checked, matching the single permission requested. A grant
     * replays reqAlbumPicture, which checks again and opens the picker if the saved value is
     * non-zero; a denial explains it to the user and acks an empty path.
     */
    public void onRequestAlbumPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reqAlbumPicture(reqAlbumPictureOpenAlbum);
        } else {
            // shouldShowRequestPermissionRationale returns false once the user has chosen not to
            // be asked again, so a dialog explains it; otherwise a toast is shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = mainActivity.getResources().getString(R.string.write_permission_msg);
                showAlertDialog(message);
            } else {
                String message = mainActivity.getResources().getString(R.string.album_toast_error_msg);
                mainActivity.showToast(message);
            }
            mainActivity.threadsafe_J2C(() -> {
                PictureFragment.ackAlbumPicture("");
            });
        }
    }

    /**
     * Source path saved by reqSaveToGallery while the storage permission is pending.
     */
    private static String tempFileName;
    /**
     * A grant replays reqSaveToGallery with the saved path; a denial shows a dialog or toast as in
     * the album case and acks false.
     */
    public void onRequestPlaygroundPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PictureFragment.reqSaveToGallery(tempFileName);
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = mainActivity.getResources().getString(R.string.write_permission_msg);
                showAlertDialog(message);
            } else {
                String message = mainActivity.getResources().getString(R.string.album_toast_msg);
                mainActivity.showToast(message);
            }
            mainActivity.threadsafe_J2C(() -> {
                PictureFragment.ackSaveToGallery(false);
            });
        }
    }

    /**
     * A grant starts the capture again through reqCameraPicture; a denial shows a dialog or toast
     * and acks an empty path.
     */
    public void onRequestCameraPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reqCameraPicture();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, Manifest.permission.CAMERA)) {
                String message = mainActivity.getResources().getString(R.string.camera_permission_msg);
                showAlertDialog(message);
            } else {
                String message = mainActivity.getResources().getString(R.string.camera_toast_error_msg);
                mainActivity.showToast(message);
            }
            mainActivity.threadsafe_J2C(() -> {
                PictureFragment.ackCameraPicture("");
            });
        }
    }

    /**
     * Shows a one-button dialog on the UI thread; the OK handler is empty, and the dialog closes
     * when the button is pressed.
     */
    public static void showAlertDialog(final String msg) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, R.style.alert_dialog_light)).setMessage(msg).setPositiveButton(mainActivity.getResources().getString(R.string.ok), (dialog, which) -> {
                }).show();
            }
        });
    }

    /**
     * Requests the permission that matches permissionType, using a separate request code for each
     * type; an unknown type does nothing.
     */
    public static void checkMarshmallow(final String msg, final int permissionType) {
        // Only on API 23 exactly, a dialog shows msg and the request happens after OK is pressed.
        // Other versions request at once and show msg as a toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(new ContextThemeWrapper(mainActivity, R.style.alert_dialog_light)).setMessage(msg).setPositiveButton(mainActivity.getResources().getString(R.string.ok), (dialog, which) -> {
                        // Each permission type has its own request code: CAMERA asks the camera
                        // with CAMERA_PERMISION, ALBUM and GALLERY ask storage with the album and
                        // playground codes.
                        if (permissionType == CAMERA) {
                            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, AppActivity.CAMERA_PERMISION);
                        } else if (permissionType == ALBUM) {
                            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppActivity.ALBUM_EXTERNAL_STORAGE_PERMISSION);
                        } else if (permissionType == GALLERY) {
                            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppActivity.PLAYGROUND_EXTERNAL_STORAGE_PERMISSION);
                        }
                    }).show();
                }
            });
        } else {
            if (permissionType == CAMERA) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, AppActivity.CAMERA_PERMISION);
                mainActivity.showToast(msg);
            } else if (permissionType == ALBUM) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppActivity.ALBUM_EXTERNAL_STORAGE_PERMISSION);
                mainActivity.showToast(msg);
            } else if (permissionType == GALLERY) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppActivity.PLAYGROUND_EXTERNAL_STORAGE_PERMISSION);
                mainActivity.showToast(msg);
            }
        }
    }

    /**
     * Receives the resized file path on success and an empty string on every failure shown here.
     */
    public native static void ackCameraPicture(String filePath);

    public native static void ackAlbumPicture(String filePath);

    public native static void ackAlbumPictureUnSupportExt(String filePath);

    /**
     * Receives the raw EXIF orientation value, or ORIENTATION_NORMAL when the tag is absent.
     */
    public native static void ackPictureOrientation(int orientation);

    public native static void ackLowMemory();

    /**
     * Set by reqPictureDetectLabels before the runner starts.
     */
    public static String labelDetectPictureFilePath;

    /**
     * Its doInBackground only posts ackPictureDetectLabelsEnd and returns null, so onPostExecute
     * receives nothing.
     */
    static class RekognitionRunner extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            mainActivity.threadsafe_J2C(() -> {
                PictureFragment.ackPictureDetectLabelsEnd();
            });
            return null;
        }
    }

    public static void reqPictureDetectLabels(String filePath) {
        mainActivity.threadsafe_C2J(() -> {
            labelDetectPictureFilePath = filePath;

            RekognitionRunner runner = new RekognitionRunner();

            // From HONEYCOMB onward, the runner is placed on the shared thread pool, so it does
            // not queue behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                runner.execute();
            }
        });
    }

    public native static void ackPictureDetectLabels(float confidence, String label);

    public native static void ackPictureDetectLabelsEnd();

    /**
     * Copies filePath into the public Pictures directory and reports the outcome through
     * ackSaveToGallery. Without the storage permission, it saves the path and asks for permission
     * instead.
     */
    public static void reqSaveToGallery(String filePath) {
        mainActivity.threadsafe_C2J(() -> {
            int hasWritePermission = ContextCompat.checkSelfPermission(mainActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                tempFileName = filePath;
                String message = mainActivity.getResources().getString(R.string.album_toast_msg);
                checkMarshmallow(message, GALLERY);
            } else {
                String SUB_DIR = "CatchMind";
                // The target is a fixed subfolder of the public Pictures directory.
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + SUB_DIR + File.separator;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(savePath);
                    dir.mkdirs();
                    // The name has one-second resolution, so a second save within the same second
                    // replaces the earlier file, which is deleted first.
                    File file = new File(new File(savePath), "playGround_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        FileOutputStream outPut = new FileOutputStream(file);
                        File sourceFile = new File(filePath);
                        // The source is read through a FileProvider content Uri, so filePath must
                        // lie under a root that the provider exposes.
                        Uri photoURI = FileProvider.getUriForFile(mainActivity.getApplicationContext(), mainActivity.getApplicationContext().getPackageName() + ".fileprovider", sourceFile);
                        InputStream is = mainActivity.getApplicationContext().getContentResolver().openInputStream(photoURI);
                        // The whole file is buffered in memory and written in one call, byte for
                        // byte, so the .png name does not change the data's format.
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];

                        int len = 0;
                        try {
                            while ((len = is.read(buffer)) != -1) {
                                byteBuffer.write(buffer, 0, len);
                            }
                            outPut.write(byteBuffer.toByteArray());
                            outPut.flush();
                            outPut.close();
                            // Asks the media scanner to index the new file so gallery apps can
                            // list it.
                            broadCastToMediaScanner(file);
                            mainActivity.threadsafe_J2C(() -> {
                                PictureFragment.ackSaveToGallery(true);
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            mainActivity.threadsafe_J2C(() -> {
                                PictureFragment.ackSaveToGallery(false);
                            });
                        } finally {
                            try {
                                byteBuffer.close();
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // FileNotFoundException from creating the output or opening the source
                        // reports false.
                        mainActivity.threadsafe_J2C(() -> {
                            PictureFragment.ackSaveToGallery(false);
                        });
                        e.printStackTrace();
                    }
                } else {
                    // When external storage is not mounted, the save reports false.
                    mainActivity.threadsafe_J2C(() -> {
                        PictureFragment.ackSaveToGallery(false);
                    });
                }
            }
        });
    }

    public native static void ackSaveToGallery(boolean isSuccess);

    /**
     * A single lazily created connection and client, shared by every mediaScanning call;
     * mediaScanPath carries the path to the connected callback.
     */
    private static MediaScannerConnection mediaScanner;
    private static MediaScannerConnection.MediaScannerConnectionClient mediaScannerClient;
    private static String mediaScanPath;

    /**
     * The path is set before connect because onMediaScannerConnected reads mediaScanPath. The
     * connection disconnects after each completed scan and reconnects on the next call.
     */
    public static void mediaScanning(String path) {
        if (mediaScanner == null) {
            mediaScannerClient = new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                    mediaScanner.scanFile(mediaScanPath, "image/*");
                }

                public void onScanCompleted(String path, Uri uri) {
                    mediaScanner.disconnect();
                }
            };
            mediaScanner = new MediaScannerConnection(mainActivity.getApplicationContext(), mediaScannerClient);
        }
        mediaScanPath = path;
        mediaScanner.connect();
    }

    public static void broadCastToMediaScanner(File file) {
        Uri contentUri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(contentUri);
        mainActivity.getApplicationContext().sendBroadcast(scanFileIntent);
    }

    /**
     * Permission types for checkMarshmallow: CAMERA requests the camera permission, while ALBUM
     * and GALLERY request storage with their own request codes.
     */
    public static final int CAMERA = 1;
    public static final int ALBUM = 2;
    public static final int GALLERY = 3;
}
