/*
 * Gathers app-wide helpers used across screens. Downloads take one of two routes. startDownload
 * hands a URL to the system DownloadManager, which saves into the public Downloads folder.
 * VIDEODownload and IMAGEdownload copy the URL on a background thread into the app's own external
 * files folder. The progress dialog is a single static field, so show and hide calls from any
 * screen act on the same dialog. Sharing goes through a FileProvider uri with read permission
 * granted to the receiving app.
 */
package com.dordebex.videodownloader.videobrowse.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dordebex.videodownloader.videobrowse.R;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;

public class Utils {
    // Sub-paths under the public Downloads folder, for startDownload.
    public static String RootDirectoryInsta = "/StatusSaver/Instagram/";
    public static String RootDirectoryRoposo = "/StatusSaver/Roposo/";
    // Saved WhatsApp statuses, where FilePathUtility and iUtils write.
    public static File RootDirectoryWhatsappShow = new File(Environment.getExternalStorageDirectory() + "/Download/WhatsSaver/");

    /**
     * At most one dialog is tracked. Showing a new one first dismisses the old one.
     */
    private static ProgressDialog progressDialog;
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public static void createFileFolder() {
        // mkdirs also creates any missing parent folders.
        if (!RootDirectoryWhatsappShow.exists()) {
            RootDirectoryWhatsappShow.mkdirs();
        }
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Activity activity) {
        // Hiding first keeps an earlier dialog from staying on screen with no field left to
        // dismiss it.
        hideProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        // Not cancelable, so it stays until hideProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so a second hide does nothing.
        progressDialog = null;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // The system DownloadManager saves the URL into public Downloads + subPath + fileName.
    public static void startDownload(String downloadPath, String destinationPath, Context context, String fileName) {
        setToast(context, context.getString(R.string.download_started));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadPath));
        request.setTitle(fileName);
        // The system notification stays after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is appended to the sub-path as is, so it must include its extension. For
        // example, "/StatusSaver/Instagram/" plus "a.mp4" saves to
        // Downloads/StatusSaver/Instagram/a.mp4.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destinationPath + fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The system service runs the download, so it continues after the calling screen closes.
        manager.enqueue(request);
    }

    public static void VIDEODownload(Context context, String url, String folder) {
        download(context, url, folder, ".mp4");
    }

    public static void IMAGEdownload(Context context, String url, String folder) {
        download(context, url, folder, ".jpg");
    }

    // The app fetches the URL itself into getExternalFilesDir(null) + folder, which the gallery lists.
    private static void download(Context context, String url, String folder, String extension) {
        // The folder is joined by string concatenation, so it needs a leading "/". For example,
        // ".../files" plus "/Insta" gives ".../files/Insta".
        final File dir = new File(context.getExternalFilesDir(null) + folder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is named by the current time in milliseconds plus the extension.
                    // copyURLToFile creates missing parent folders and overwrites an existing
                    // file.
                    FileUtils.copyURLToFile(new URL(url), new File(dir, System.currentTimeMillis() + extension));
                } catch (Exception e) {
                    // A failure is only printed, and the caller is not told.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static boolean isVideoFile(Context context, String path) {
        // Content uris are typed by the content resolver. Other paths are typed by their file name
        // below.
        if (path.startsWith("content")) {
            String type = context.getContentResolver().getType(Uri.parse(path));
            return type != null && type.startsWith("video");
        }
        String mimeType = URLConnection.guessContentTypeFromName(path);
        // A name without a known extension gives a null type, hence false.
        return mimeType != null && mimeType.startsWith("video");
    }

    public static void shareImage(Context context, String filePath) {
        share(context, filePath, "image/*");
    }

    public static void shareVideo(Context context, String filePath) {
        share(context, filePath, "video/*");
    }

    private static void share(Context context, String filePath, String type) {
        // The authority must match the provider declared for this package. The file must also lie
        // under a path that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the uri without having storage access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    public static void RateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // If no store app handles the market scheme, ActivityNotFoundException is thrown and
            // the store's web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void ShareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }
}
