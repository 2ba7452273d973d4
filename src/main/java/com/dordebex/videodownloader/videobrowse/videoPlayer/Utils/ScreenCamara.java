package com.dordebex.videodownloader.videobrowse.videoPlayer.Utils;

import android.view.View;

/**
 * Implemented by the player screen: the controller's snapshot button calls it.
 */
public interface ScreenCamara {
    /**
     * v is the view that was clicked.
     */
    void onCameraClick(View v);
}
