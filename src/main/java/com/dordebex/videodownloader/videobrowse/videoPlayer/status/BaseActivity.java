package com.dordebex.videodownloader.videobrowse.videoPlayer.status;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat base of the player's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
