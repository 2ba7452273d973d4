/*
 * Each start gets its own worker thread. The thread names the file from the address, copies it,
 * then posts the result toast to the main thread, where the matching start id is stopped.
 */
package com.dordebex.videodownloader.videobrowse.Browser.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dordebex.videodownloader.videobrowse.MyApplication;
import com.dordebex.videodownloader.videobrowse.R;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Fetches the address given as the intent's data on a background thread into MyApplication.getDir().
 */
public class DownloadManager extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The address arrives as the intent's data.
        final String url = intent.getDataString();
        Toast.makeText(this, R.string.download_started, Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File file = new File(MyApplication.getDir(), URLUtil.guessFileName(url, null, null));
                    FileUtils.copyURLToFile(new URL(url), file);
                    message = getString(R.string.saved_to) + file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = getString(R.string.download_failed);
                }
                final String text = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadManager.this, text, Toast.LENGTH_LONG).show();
                        // stopSelf with this start id stops the service only if no later start has
                        // come in, so another download still running keeps it alive.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // A killed service is not restarted, so a download cut off this way is not retried.
        return START_NOT_STICKY;
    }
}
