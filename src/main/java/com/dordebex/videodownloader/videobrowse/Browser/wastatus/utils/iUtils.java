/*
 * Static helpers for installed packages and for the Download/WhatsSaver folder. isPackageInstalled
 * asks PackageManager for a package. scanFile has MediaScannerConnection index a file in that
 * folder, the same folder FilePathUtility writes to. checkFolder creates the folder when it is
 * absent.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class iUtils {

    public static boolean isPackageInstalled(Context context, String packageName){

        try {

            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }


    public static void scanFile(Activity context, String file){

        // file is a name relative to Download/WhatsSaver/, not a full path.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WhatsSaver/" + file;

        // The scan runs asynchronously. onScanCompleted only logs the scanned path, so callers get
        // no result or error back.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {

            }


            @Override
            public void onScanCompleted(String s, Uri uri) {
                Log.d("path: ", s);
            }
        });
    }


    public static void checkFolder(){

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/WhatsSaver/");
        boolean isDirectoryCreated = folder.exists();

        // mkdir creates only the last directory level. The same "Already Created" message is
        // logged whether the folder already existed or was just made, and nothing is logged if
        // creation failed.
        if (!isDirectoryCreated)
            isDirectoryCreated = folder.mkdir();
        if (isDirectoryCreated) {
            Log.d("Folder", "Already Created");
        }

    }


}
