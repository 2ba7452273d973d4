/*
 * Plays one video from the path or URI text passed in the "PathVideo" intent extra. Playback
 * starts from the prepared callback, and the media controller is attached there too, after start.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * Plays the video file given as "PathVideo".
 */
public class PlayerActivity extends AppCompatActivity {
    VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        videoView = findViewById(R.id.player_video);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("PathVideo")));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controls are attached only after the player is prepared, so they show up
                // once there is something to control.
                mp.start();
                videoView.setMediaController(new MediaController(PlayerActivity.this));
            }
        });
    }
}
