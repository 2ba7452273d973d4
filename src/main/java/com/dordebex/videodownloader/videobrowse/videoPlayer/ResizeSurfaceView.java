package com.dordebex.videodownloader.videobrowse.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The video's SurfaceView, sized by the chosen screen size and zoomed in steps.
 */
public class ResizeSurfaceView extends SurfaceView {
    /** Screen sizes: keep the aspect and fit inside the screen. */
    public static final String FIT_SCREEN = "Fit Screen";
    /** Keep the aspect and fill the screen; the edges are cut off. */
    public static final String CROP = "Crop";
    /** Fill the screen, aspect not kept. */
    public static final String STRETCH = "Stretch";
    /** The video at its own size. */
    public static final String ORIGINAL = "100%";
    public static final String ZOOM_IN = "Zoom In";
    public static final String ZOOM_OUT = "Zoom Out";
    /**
     * Each zoom step is this percent of the video's own width.
     */
    private static final int ZOOM_STEP = 10;
    /**
     * Both are 0 until saveMinMaxVideoSize runs; zoomVideo sets them on first use.
     */
    private int mMinWidth, mMaxWidth;
    private int mZoomPercentage = 100;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sizes the view for a screen of deviceWidth x deviceHeight showing a video of videoWidth x
     * videoHeight, by the screen-size name (FIT_SCREEN, CROP, STRETCH, ORIGINAL).
     */
    public void adjustSize(int deviceWidth, int deviceHeight, int videoWidth, int videoHeight, String screenSize) {
        // An unknown video size would divide by zero, so the view is left as it is.
        if (videoWidth <= 0 || videoHeight <= 0) return;
        // Example: a 1080x1920 screen and a 1280x720 video give scaleX 0.84375 and scaleY about
        // 2.667.
        float scaleX = (float) deviceWidth / videoWidth;
        float scaleY = (float) deviceHeight / videoHeight;
        int width = deviceWidth, height = deviceHeight;
        if (CROP.equals(screenSize)) {
            // Crop uses the larger scale: 1280x720 becomes 3413x1920, wider than the screen.
            float scale = Math.max(scaleX, scaleY);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        } else if (ORIGINAL.equals(screenSize)) {
            width = videoWidth;
            height = videoHeight;
        } else if (!STRETCH.equals(screenSize)) {
            // Fit uses the smaller scale: 1280x720 becomes 1080x608.
            float scale = Math.min(scaleX, scaleY);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setSize(width, height);
        // The percentage follows the width: the fit example gives 1080 * 100 / 1280 = 84.
        mZoomPercentage = Math.round(width * 100f / videoWidth);
    }

    /**
     * Makes the view one step (10% of the video's own width) bigger for ZOOM_IN or smaller
     * otherwise, keeping its current aspect, within the sizes saved by saveMinMaxVideoSize.
     */
    public void zoomVideo(int videoWidth, int videoHeight, int originalWidth, int originalHeight, String screenSize, String scaleType) {
        if (videoWidth <= 0 || videoHeight <= 0 || originalWidth <= 0) return;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so the view's own size is used instead.
        // Before layout both are 0 and the video size is taken.
        int width = lp.width > 0 ? lp.width : getWidth();
        int height = lp.height > 0 ? lp.height : getHeight();
        if (width <= 0 || height <= 0) {
            width = videoWidth;
            height = videoHeight;
        }
        // Bounds are taken once from the original size; later calls keep them.
        if (mMaxWidth == 0) saveMinMaxVideoSize(originalWidth, originalHeight);
        // This is integer math: a 1280-wide video zooms by 128 pixels, and a video under 10 pixels
        // wide gets a step of 0.
        int step = originalWidth * ZOOM_STEP / 100;
        int newWidth = ZOOM_IN.equals(scaleType) ? width + step : width - step;
        // The width is clamped between a quarter and four times the original: 320 to 5120 for
        // 1280.
        newWidth = Math.max(mMinWidth, Math.min(mMaxWidth, newWidth));
        // Height scales by the same ratio to keep the current aspect: 1080x608 zoomed in gives
        // 1208x680.
        setSize(newWidth, Math.round((float) height * newWidth / width));
        mZoomPercentage = Math.round(newWidth * 100f / originalWidth);
    }

    /** The zoom bounds: from a quarter to four times the video's own size. */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        // At least 1, so a very narrow video still has a positive lower bound.
        mMinWidth = Math.max(1, videoWidth / 4);
        mMaxWidth = videoWidth * 4;
    }

    /** The view's width as a percentage of the video's own width. */
    public int getZoomPercentage() {
        return mZoomPercentage;
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The view must already have layout params, so it must sit in a layout.
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }
}
