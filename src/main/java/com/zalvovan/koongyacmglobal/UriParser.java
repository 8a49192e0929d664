package com.zalvovan.koongyacmglobal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the URI of a picked image into its file system path.
 */
public class UriParser {

    /**
     * A file: URI gives its path, a content: URI the MediaStore "_data" column of its row. Returns
     * null when there is no such path.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return idx < 0 ? null : cursor.getString(idx);
                }
            }
        }
        return null;
    }
}
