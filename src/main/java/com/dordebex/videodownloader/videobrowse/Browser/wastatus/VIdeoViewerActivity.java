/*
 * Plays one video from the uri text in the "video" extra, with standard playback controls.
 * Playback starts on its own once the player is ready.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * Plays the status video given in the "video" extra (a uri's text).
 */
public class VIdeoViewerActivity extends AppCompatActivity {
    VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);

        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The extra must be set; without it there is no uri to parse.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video")));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback waits for onPrepared, since the player cannot start before the source
                // is ready.
                mp.start();
            }
        });
    }
}
