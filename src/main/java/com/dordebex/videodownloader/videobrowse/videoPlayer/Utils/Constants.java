package com.dordebex.videodownloader.videobrowse.videoPlayer.Utils;

/**
 * Marker shared by the player's screens (MainActivity, Setting); they read no member of it.
 */
public interface Constants {
}
