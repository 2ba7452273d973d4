package com.dordebex.videodownloader.videobrowse.videoPlayer.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ExtractThumbUtility {

    /**
     * The video's MediaStore Uri, looked up by its path; the file's own Uri when the MediaStore has
     * no row for it (e.g. a hidden video).
     */
    public static Uri getVideoContentUri(Context context, File file) {
        // DATA is compared with the absolute path as an exact string.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _ID, the only column asked for.
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } finally {
            // The cursor is closed on every path, including the early return.
            if (cursor != null) cursor.close();
        }
        return Uri.fromFile(file);
    }
}
