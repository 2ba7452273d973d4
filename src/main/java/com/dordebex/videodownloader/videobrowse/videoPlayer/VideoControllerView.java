/*
 * The controller inflates its layout into itself and wires every button and the seek bar to the
 * MediaPlayerControlListener. All timing runs on one main-thread Handler: a hide task fires after
 * each show(), a progress task refreshes the seek bar and the times every second while shown and
 * playing, and an info task clears the centre text. Touches go from onTouchEvent to a
 * GestureDetector, whose scroll callback picks one swipe kind from the first movement and keeps it
 * until the finger lifts; a seek swipe only seeks on lift. The seek bar counts in thousandths of
 * the duration. Builder collects the options, and build() adds the view over an anchor and shows
 * it.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.ScreenCamara;

import java.util.Locale;

/**
 * The controls drawn over the video: title, play/pause, seek bar with times, lock, rotate, screen
 * size, zoom, snapshot and exit. Taps show or hide them; swipes change brightness (left half),
 * volume (right half) or the position (sideways) where the builder allowed it. While locked only
 * the lock button works.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {
    /**
     * Milliseconds the controls stay up; every show() cancels the pending hide and starts this
     * count again.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Cycled in this order by the screen-size button, and mScreenSizeIndex starts at 0, so the
     * first press picks CROP.
     */
    private static final String[] SCREEN_SIZES = {ResizeSurfaceView.FIT_SCREEN, ResizeSurfaceView.CROP,
            ResizeSurfaceView.STRETCH, ResizeSurfaceView.ORIGINAL};
    /**
     * Which quantity the current drag changes; onScroll fixes it once per gesture and onTouchEvent
     * resets it to SWIPE_NONE on lift or cancel.
     */
    private static final int SWIPE_NONE = 0, SWIPE_BRIGHTNESS = 1, SWIPE_VOLUME = 2, SWIPE_SEEK = 3;

    /**
     * Kept as an Activity rather than a plain Context because brightness is set through its window
     * and the snapshot checks whether it is a ScreenCamara.
     */
    private final Activity mContext;
    private final MediaPlayerControlListener mListener;
    private SurfaceView mSurfaceView;
    /**
     * Copied from the Builder; when a flag is false, a swipe that would change that quantity
     * becomes SWIPE_NONE and does nothing.
     */
    private boolean mCanControlBrightness, mCanControlVolume, mCanSeekVideo;
    private View mTopBar, mBottomBar;
    private TextView mTitleText, mInfoText, mCurrentTime, mEndTime;
    private ImageButton mPauseButton, mLockButton;
    private SeekBar mSeekBar;
    /**
     * mShowing drives the toggle and the progress loop; mLocked hides both bars and blocks every
     * button but lock; mDragging is true while a finger holds the seek bar and stops hide() and
     * setProgress() from acting during the drag.
     */
    private boolean mShowing, mLocked, mDragging;
    /**
     * Index into SCREEN_SIZES of the size last sent to the listener.
     */
    private int mScreenSizeIndex;
    private int mSwipe = SWIPE_NONE;
    /**
     * Value at the start of the swipe: position in ms for seek, window brightness 0..1 for
     * brightness, volume steps for volume. Each move adds the total finger travel to it rather
     * than to the live value.
     */
    private float mSwipeStartValue;
    /**
     * Position chosen by a seek swipe; it is only applied in onTouchEvent when the finger lifts.
     */
    private int mSeekTarget;
    private final AudioManager mAudioManager;
    private final GestureDetector mGestureDetector;
    /**
     * Shared by the three tasks below, so show(), hide() and exit can cancel them on the same
     * queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Reschedules itself only while shown and playing; after a pause or hide the loop stops until
     * the next show() posts it again.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (mShowing && mListener.isPlaying()) mHandler.postDelayed(this, 1000);
        }
    };
    private final Runnable mHideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mInfoText.setVisibility(GONE);
        }
    };

    /**
     * Takes the options from the builder, then inflates the layout with attach set to true, so
     * findViewById on this view works at once.
     */
    private VideoControllerView(Builder builder) {
        super(builder.context);
        mContext = builder.context;
        mListener = builder.listener;
        mSurfaceView = builder.surfaceView;
        mCanControlBrightness = builder.canControlBrightness;
        mCanControlVolume = builder.canControlVolume;
        mCanSeekVideo = builder.canSeekVideo;
        // Volume swipes read and set STREAM_MUSIC through this manager.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(mContext, new GestureListener());

        LayoutInflater.from(mContext).inflate(R.layout.video_controller, this, true);
        mTopBar = findViewById(R.id.controller_top);
        mBottomBar = findViewById(R.id.controller_bottom);
        mTitleText = findViewById(R.id.controller_title);
        mInfoText = findViewById(R.id.controller_info);
        mCurrentTime = findViewById(R.id.controller_time_current);
        mEndTime = findViewById(R.id.controller_time_end);
        mSeekBar = findViewById(R.id.controller_seekbar);
        mPauseButton = findViewById(R.id.controller_pause);
        mLockButton = findViewById(R.id.controller_lock);
        mTitleText.setText(builder.title);
        // Progress is in thousandths of the duration: progress 250 on a 60000 ms video is 15000
        // ms.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips updates made by setProgress(), so the refresh loop never seeks; while
                // locked, a drag moves the thumb but does not seek.
                if (!fromUser || mLocked) return;
                // The cast to long comes before the multiply because duration * 1000 passes the
                // int range for videos longer than about 35 minutes (2147483 ms).
                int position = (int) ((long) mListener.getDuration() * progress / 1000);
                mListener.seek(position);
                mCurrentTime.setText(stringForTime(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Keeps the controls up for the whole drag; onStopTrackingTouch starts the hide
                // timer again through show().
                mHandler.removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                show();
            }
        });
        int[] buttons = {R.id.controller_pause, R.id.controller_lock, R.id.controller_rotate,
                R.id.controller_screen_size, R.id.controller_zoom_in, R.id.controller_zoom_out,
                R.id.controller_snapshot, R.id.controller_exit};
        // Every one of these buttons is handled by onClick below.
        for (int id : buttons) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lock is handled first so it still works while locked; show() then shows only the lock
        // button or both bars to match the new state.
        if (v.getId() == R.id.controller_lock) {
            mLocked = !mLocked;
            mLockButton.setImageResource(mLocked ? R.drawable.ic_ctrl_lock : R.drawable.ic_ctrl_unlock);
            show();
            return;
        }
        // While locked, every other button is ignored, and the hide timer is not restarted.
        if (mLocked) return;
        switch (v.getId()) {
            case R.id.controller_pause:
                if (mListener.isPlaying()) {
                    mListener.pause();
                } else {
                    mListener.start();
                }
                // Reads isPlaying() again after start or pause, so the icon follows what the
                // player now reports.
                togglePausePlay();
                break;
            case R.id.controller_rotate:
                mListener.toggleRotateScreen();
                break;
            case R.id.controller_screen_size:
                // Wraps after ORIGINAL: index 3 + 1 = 4, and 4 % 4 = 0 gives FIT_SCREEN again.
                mScreenSizeIndex = (mScreenSizeIndex + 1) % SCREEN_SIZES.length;
                mListener.changeScreenSize(SCREEN_SIZES[mScreenSizeIndex]);
                showInfo(SCREEN_SIZES[mScreenSizeIndex]);
                break;
            case R.id.controller_zoom_in:
                mListener.zoomVideo(ResizeSurfaceView.ZOOM_IN);
                break;
            case R.id.controller_zoom_out:
                mListener.zoomVideo(ResizeSurfaceView.ZOOM_OUT);
                break;
            case R.id.controller_snapshot:
                // The snapshot only happens when the host activity implements ScreenCamara;
                // otherwise this press just falls through to show().
                if (mContext instanceof ScreenCamara) ((ScreenCamara) mContext).onCameraClick(mSurfaceView);
                break;
            case R.id.controller_exit:
                // Cancels every pending hide, progress and info task, then returns without show(),
                // so nothing is posted after exit.
                mHandler.removeCallbacksAndMessages(null);
                mListener.exit();
                return;
        }
        show();
    }

    public void setVideoTitle(String title) {
        mTitleText.setText(title);
    }

    public boolean isLocked() {
        return mLocked;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Shows the controls (only the lock button while locked) and hides them again after 3 s. */
    public void show() {
        mShowing = true;
        mTopBar.setVisibility(mLocked ? GONE : VISIBLE);
        mBottomBar.setVisibility(mLocked ? GONE : VISIBLE);
        mLockButton.setVisibility(VISIBLE);
        togglePausePlay();
        // Removing before posting keeps a single progress loop running, however often show() is
        // called.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
        // The hide count restarts from this call.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    public void hide() {
        // Ignored while the seek bar is held, so a hide timer that fires mid-drag leaves the
        // controls up.
        if (mDragging) return;
        mShowing = false;
        mTopBar.setVisibility(GONE);
        mBottomBar.setVisibility(GONE);
        mLockButton.setVisibility(GONE);
        // Stops the refresh loop and any pending hide, so a later show() starts both fresh.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.removeCallbacks(mHideRunnable);
    }

    public void toggleControllerView() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /** Sets the play/pause button to what the player is doing now. */
    public void togglePausePlay() {
        mPauseButton.setImageResource(mListener.isPlaying() ? R.drawable.ic_ctrl_pause : R.drawable.ic_ctrl_play);
    }

    /** After the video has ended: back at the start, play button shown. */
    public void resetMediaController() {
        // Resets only the displayed position; the player itself is not asked to seek.
        mSeekBar.setProgress(0);
        mCurrentTime.setText(stringForTime(0));
        togglePausePlay();
        show();
    }

    /** Shows a short text in the middle of the video for a second. */
    public void showInfo(String text) {
        mInfoText.setText(text);
        mInfoText.setVisibility(VISIBLE);
        // Cancelling the pending clear first gives each new text its full second, so during a
        // swipe the text stays until one second after the last move.
        mHandler.removeCallbacks(mHideInfoRunnable);
        mHandler.postDelayed(mHideInfoRunnable, 1000);
    }

    private void setProgress() {
        // Skips while dragging, so the thumb is not pulled back from under the finger.
        if (mDragging) return;
        int position = mListener.getCurrentPosition();
        int duration = mListener.getDuration();
        // The guard keeps a zero or unknown duration from dividing by zero, and 1000L keeps the
        // product in long: 30000 of 120000 ms gives 250.
        if (duration > 0) mSeekBar.setProgress((int) (1000L * position / duration));
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
    }

    /**
     * Truncates to whole seconds and gives mm:ss below one hour, h:mm:ss from one hour on: 65000
     * ms gives 01:05, and 3725000 ms is 3725 s, giving 1:02:05.
     */
    private static String stringForTime(int timeMs) {
        int seconds = timeMs / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked the gesture detector is bypassed: each lift toggles the lock button's
        // visibility, and no swipe can change anything.
        if (mLocked) {
            if (event.getAction() == MotionEvent.ACTION_UP) toggleControllerView();
            return true;
        }
        // The detector runs first, so onScroll has handled this event before the lift is checked
        // below.
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A seek swipe seeks once, at lift, to the last target onScroll worked out.
            if (mSwipe == SWIPE_SEEK) {
                mListener.seek(mSeekTarget);
                show();
            }
            // Reset so the next gesture picks its kind again.
            mSwipe = SWIPE_NONE;
        }
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only confirmed single taps toggle, so the first touch of a double tap does not flip
            // the controls.
            toggleControllerView();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns early when e1 is null, and when either size is zero, because the swipe math
            // divides by the view's width and height.
            if (e1 == null || getWidth() == 0 || getHeight() == 0) return false;
            float dx = e2.getX() - e1.getX();
            // dy is positive when the finger moves up, so upward swipes raise brightness and
            // volume.
            float dy = e1.getY() - e2.getY();
            // The kind is fixed on the first scroll of a gesture: mostly sideways means seek;
            // otherwise the half where the touch began decides between brightness and volume.
            if (mSwipe == SWIPE_NONE) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    mSwipe = mCanSeekVideo ? SWIPE_SEEK : SWIPE_NONE;
                    mSwipeStartValue = mListener.getCurrentPosition();
                } else if (e1.getX() < getWidth() / 2f) {
                    mSwipe = mCanControlBrightness ? SWIPE_BRIGHTNESS : SWIPE_NONE;
                    float brightness = mContext.getWindow().getAttributes().screenBrightness;
                    // A negative screenBrightness means the window follows the system setting, so
                    // the swipe then starts from 0.5.
                    mSwipeStartValue = brightness < 0 ? 0.5f : brightness;
                } else {
                    mSwipe = mCanControlVolume ? SWIPE_VOLUME : SWIPE_NONE;
                    mSwipeStartValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
            if (mSwipe == SWIPE_SEEK) {
                int duration = mListener.getDuration();
                // The full width equals the whole duration: on a 1080 px view and a 600000 ms
                // video, a 270 px drag right from 60000 adds 150000, giving 210000, clamped to
                // 0..duration.
                mSeekTarget = (int) Math.max(0, Math.min(duration, mSwipeStartValue + dx / getWidth() * duration));
                showInfo(stringForTime(mSeekTarget) + " / " + stringForTime(duration));
            } else if (mSwipe == SWIPE_BRIGHTNESS) {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                // The full height covers the whole 0..1 range, with 0.01 as the floor: from 0.5,
                // an upward drag of 480 px on a 1920 px view gives 0.75, shown as 75.
                lp.screenBrightness = Math.max(0.01f, Math.min(1f, mSwipeStartValue + dy / getHeight()));
                mContext.getWindow().setAttributes(lp);
                showInfo(mContext.getString(R.string.player_brightness, Math.round(lp.screenBrightness * 100)));
            } else if (mSwipe == SWIPE_VOLUME) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The full height spans 0..max steps: with max 15, a start of 5 and an upward drag
                // of half the height, 5 + 7.5 = 12.5 rounds to 13.
                int volume = Math.round(Math.max(0, Math.min(max, mSwipeStartValue + dy / getHeight() * max)));
                // Flags 0 asks the system not to show its own volume panel; the info text shows
                // the level instead.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                showInfo(mContext.getString(R.string.player_volume, volume));
            }
            return true;
        }
    }

    /** What the controller asks of the player screen. */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        /**
         * Position in ms, the same unit as getDuration() and getCurrentPosition().
         */
        void seek(int position);

        boolean isPlaying();

        boolean isComplete();

        int getBufferPercentage();

        boolean isLandscape();

        void toggleRotateScreen();

        void exit();

        /**
         * Called with ResizeSurfaceView.ZOOM_IN or ZOOM_OUT.
         */
        void zoomVideo(String scaleType);

        /**
         * Called with one of SCREEN_SIZES.
         */
        void changeScreenSize(String screenSize);
    }

    /**
     * The title defaults to empty and every control flag to false, so swipes do nothing unless
     * enabled here.
     */
    public static class Builder {
        private final Activity context;
        private final MediaPlayerControlListener listener;
        private String title = "";
        /**
         * Handed to the snapshot call; it stays null if withVideoSurfaceView is never called.
         */
        private SurfaceView surfaceView;
        private boolean canControlBrightness, canControlVolume, canSeekVideo;

        public Builder(Activity context, MediaPlayerControlListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean can) {
            this.canControlBrightness = can;
            return this;
        }

        public Builder canControlVolume(boolean can) {
            this.canControlVolume = can;
            return this;
        }

        public Builder canSeekVideo(boolean can) {
            this.canSeekVideo = can;
            return this;
        }

        /** Puts the controller over the whole anchor and shows it. */
        public VideoControllerView build(ViewGroup anchor) {
            VideoControllerView view = new VideoControllerView(this);
            // Matches the anchor's size in both directions, so the controller covers the whole
            // anchor.
            anchor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.show();
            return view;
        }
    }
}
