/*
 * Copies the content at a URI string into the Download/WhatsSaver folder on external storage, then
 * asks the media scanner to index the copy, returning whether it succeeded.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePathUtility {


    public static boolean moveFile(Context context, String from){

        // The target name is whatever follows the last '%' in the source string: "a%b%clip.mp4"
        // gives "clip.mp4", and a string with no '%' is used whole.
        String[] uriParts = from.split("%");
        String fileName = uriParts[uriParts.length -1];

        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WhatsSaver/" + fileName));

        try {
            // try-with-resources closes both streams before the scan broadcast, so the scanner
            // sees a finished file; mode "w" writes over any existing file of that name.
            try (InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(from));
                 OutputStream outputStream = context.getContentResolver().openOutputStream(uri, "w")) {

                byte[] buffer = new byte[1024];
                int bytesRead = -1;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((bytesRead = inputStream.read(buffer)) > 0){
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.flush();
            }

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return true;

        } catch (IOException e) {
            // An IOException from opening, reading or writing skips the broadcast and yields
            // false.
            e.printStackTrace();
            return false;
        }
    }

}
