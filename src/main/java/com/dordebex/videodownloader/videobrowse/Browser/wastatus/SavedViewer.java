/*
 * Shows one saved status file passed in by intent extras and lets the user share it, send it to
 * one fixed app, or delete it. onCreate reads the "path", "type" and "pack" extras and binds the
 * two views through findId. It then shows the file with Glide when type contains "image", and in
 * the VideoView otherwise. The share buttons pick a MIME type by whether type contains "video" and
 * call one of two shareVia overloads, which wrap the file in a FileProvider content URI. Delete
 * removes the file and closes the screen, and back presses finish only through an interstitial
 * callback.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;

import java.io.File;

public class SavedViewer extends AppCompatActivity {

    ImageView imageView;
    VideoView videoView;
    String type;
    String pack;
    String path;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_viewer);

        new NativeHelper().showNativeMedium(this, (ViewGroup) findViewById(R.id.native_countainer));

        // The launching intent must carry extras with "path" and "type", since both are used below
        // without null checks.
        Bundle extras = getIntent().getExtras();
        path = extras.getString("path");
        type = extras.getString("type");
        pack = extras.getString("pack");
        // Must run before the display branch below, which touches imageView and videoView.
        findId();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(type);
            }
        });
        findViewById(R.id.whats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWhatsApp(type);
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSavedFile(path);
            }
        });

        // Only the substring matters: any type containing "image" is shown as an image, and every
        // other value takes the video branch.
        if (type.contains("image")) {
            videoView.setVisibility(View.GONE);
            Glide.with(SavedViewer.this).load(path).into(imageView);
        } else {

            imageView.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.parse(path));
            // Playback starts only once the media is prepared, and the controller is attached at
            // that same point.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();

                    videoView.setMediaController(new MediaController(SavedViewer.this));

                }
            });
        }
    }


    private void deleteSavedFile(String path) {
        File fdelete = new File(Uri.parse(path).getPath());
        // A missing file is ignored quietly, with no toast, and the viewer stays open.
        if (!fdelete.exists()) return;

        // On success the viewer finishes, since its file is gone; on failure it stays open and
        // shows a toast.
        if (fdelete.delete()) {
            Toast.makeText(this, "file Deleted..", Toast.LENGTH_SHORT).show();
            System.out.println("file Deleted..");
            finish();
        } else {
            Toast.makeText(this, "file not Deleted..", Toast.LENGTH_SHORT).show();
        }
    }


    private void shareToWhatsApp(String type) {
        // Any type without "video" is sent as image/jpg.
        if (type.contains("video")) {
            shareVia("video/mp4", path, "");
        } else {
            shareVia("image/jpg", path, "");
        }

    }


    private void share(String type) {
        if (type.contains("video")) {
            shareVia("video/mp4", path);
        } else {
            shareVia("image/jpg", path);
        }

    }

    private void findId() {
        imageView = findViewById(R.id.saved_image);
        videoView = findViewById(R.id.saved_video);
    }

    /**
     * url is used directly as a file path; FileProvider.getUriForFile throws
     * IllegalArgumentException if the file lies outside the paths configured for the
     * "<package>.provider" authority.
     */
    public void shareVia(String type, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        File file = new File(url);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SavedViewer.this, getPackageName() + ".provider", file));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));

        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Builds the same intent as the two-argument overload, but setPackage limits it to one app;
     * any exception from startActivity is caught and shown as a toast instead.
     */
    public void shareVia(String type, String url, String pack) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        File file = new File(url);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SavedViewer.this, getPackageName() + ".provider", file));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
        share.setPackage("com.whatsapp");
        try {
            startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception exception) {
            Toast.makeText(this, "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Closing waits on the ad helper's callback; super.onBackPressed is never called, so the
        // screen stays until callbackCall runs.
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });

    }
}
