/*
 * Plays local videos with MediaPlayer onto a resizable surface, with a controller view that drives
 * playback through the listener methods here. onCreate takes either a serialized video list and
 * start index from a "video_info" bundle or a single Uri from the intent, and the player is first
 * built when the surface is created. setupMediaPlayer prepares synchronously, attaches the surface
 * and, on the first successful run, builds the controller, whose presence then marks that setup
 * has happened once. Surface loss pauses the player and surface return reattaches and resumes it,
 * while next and previous rebuild the player for a neighbouring list entry.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.ResizeSurfaceView;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.ExtractThumbUtility;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.ScreenCamara;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.ScreenUtil;
import com.dordebex.videodownloader.videobrowse.videoPlayer.VideoControllerView;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Video;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback, VideoControllerView.MediaPlayerControlListener, ScreenCamara {
	private String mVideoPath, mVideoTitle, mScreenSize = ResizeSurfaceView.FIT_SCREEN;
	/**
	 * Public and static, so the current video's Uri is readable outside this activity and outlives
	 * it.
	 */
	public static Uri mVideoUri;
	private int mVideoWidth, mVideoHeight;
	public static boolean fb1 = false;
	public InterstitialAd interstitialAdFB;
	private View mContentView, mLoadingView;
	MediaPlayer mp;
	private boolean mIsComplete;
	VideoControllerView videoControllerView;
	/**
	 * Position in videos; stays 0 with an empty list when the activity was opened with a bare Uri,
	 * which makes next and previous no-ops.
	 */
	private int videoIndex;
	ResizeSurfaceView resizeSurfaceView;
	private List<Video> videos = new ArrayList<>();

	@Override
	public void onCameraClick(View v) {
		createImage(takeScreenshot(resizeSurfaceView));
	}

	/**
	 * Captures the whole window's root view from its drawing cache, not just the view passed in; a
	 * null cache reaches createImage and is reported as a failure.
	 */
	public Bitmap takeScreenshot(View v) {
		v = v.getRootView();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache(true);
		return v.getDrawingCache();

	}

	public void createImage(Bitmap bmp) {
		if (bmp == null) {
			Toast.makeText(this, "Snapshot failed", Toast.LENGTH_SHORT).show();
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JPEG at quality 40 of 100 keeps the file small at a cost in detail.
		bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

		// Every snapshot goes to the same fixed name at the external storage root, so each
		// overwrites the last: createNewFile returns false for an existing file and
		// FileOutputStream truncates it.
		File file = new File(Environment.getExternalStorageDirectory() + "/capturedscreenandroid.jpg");
		try {
			file.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(file)) {
				fo.write(bytes.toByteArray());
			}
			Toast.makeText(this, "Snapshot Captured", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Snapshot failed", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Reads path and title for videoIndex, so callers move the index first; the whole player is
	 * rebuilt rather than reusing the old one.
	 */
	private void loadVideo() {
		mVideoPath = videos.get(videoIndex).getData();
		mVideoTitle = videos.get(videoIndex).getTitle();
		mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
		videoControllerView.setVideoTitle(mVideoTitle);
		setupMediaPlayer();

	}

	/**
	 * reset then release frees the native player; nulling mp is what the other methods test before
	 * touching it.
	 */
	private void resetPlayer() {
		if (mp != null) {
			mp.reset();
			mp.release();
			mp = null;
		}
	}

	private void setupMediaPlayer() {
		resetPlayer();
		mp = new MediaPlayer();
		mp.setOnVideoSizeChangedListener(this);

		// A controller already exists, so this is a switch between videos: a failure keeps the
		// activity open with the old controller and hides the loading view.
		if (videoControllerView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			try {
				mp.setDataSource(this, mVideoUri);
				mp.prepare();
				// The listeners are attached only after prepare returns; an exception at any step
				// skips the remaining steps.
				mp.setOnPreparedListener(this);
				mp.setOnCompletionListener(this);
				mp.setDisplay(resizeSurfaceView.getHolder());
			} catch (IOException | IllegalArgumentException | IllegalStateException | NullPointerException | SecurityException e) {
				e.printStackTrace();
				mLoadingView.setVisibility(View.GONE);
				Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
			}
			
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			try {
				mp.setDataSource(this, mVideoUri);
				mp.prepare();
				mp.setOnPreparedListener(this);
				mp.setOnCompletionListener(this);
				mp.setDisplay(resizeSurfaceView.getHolder());
				// The controller is built only after the player is wired up, so a first-load
				// failure leaves it null and finishes the activity instead.
				videoControllerView = new VideoControllerView.Builder(this, this).withVideoTitle(mVideoTitle)
						.withVideoSurfaceView(resizeSurfaceView)
						.canControlBrightness(true)
						.canControlVolume(true)
						.canSeekVideo(true)
						.build((ViewGroup) findViewById(R.id.videoSurfaceContainer));
			} catch (IOException | IllegalArgumentException | IllegalStateException | NullPointerException | SecurityException e) {
				e.printStackTrace();
				Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}

		

	}

	@Override
	public void zoomVideo(String scaleType) {
		if (mp != null) {
			// The video's own size is passed as both the current and the base dimensions, and the
			// resulting zoom percentage is shown on the controller.
			resizeSurfaceView.zoomVideo(mp.getVideoWidth(), mp.getVideoHeight(), mp.getVideoWidth(), mp.getVideoHeight(), mScreenSize, scaleType);
			videoControllerView.showInfo(resizeSurfaceView.getZoomPercentage() + "%");
		}
	}

	@Override
	public void changeScreenSize(String screenSize) {
		// Stored so onConfigurationChanged reapplies the same mode after rotation; the fit uses
		// the device size in pixels.
		mScreenSize = screenSize;
		int vWidth = ScreenUtil.getDeviceWidth(this, "pixel");
		int vHeight = ScreenUtil.getDeviceHeight(this, "pixel");
		resizeSurfaceView.adjustSize(vWidth, vHeight, mVideoWidth, mVideoHeight, mScreenSize);
	}

	@Override
	public void exit() {
		resetPlayer();
		finish();
	}

	@Override
	public boolean isPlaying() {
		if (mp != null) {
			return mp.isPlaying();
		}
		return false;
	}

	@Override
	public int getDuration() {
		if (mp != null) {
			return mp.getDuration();
		} else {
			return 0;
		}
	}

	@Override
	public int getCurrentPosition() {
		if (mp != null) {
			return mp.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void seek(int position) {
		if (mp != null) {
			mp.seekTo(position);
		}
	}

	@Override
	public void start() {
		if (mp != null) {
			mp.start();
			mIsComplete = false;
		}
	}

	@Override
	public void pause() {
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return false;
	}

	@Override
	public void toggleRotateScreen() {
		// isLandscape reads the requested orientation, not the current one, so from an unspecified
		// request the first toggle asks for landscape.
		if (isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public boolean isLandscape() {
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public void loadNextVideo() {
		// With three videos at index 2, 2 + 1 < 3 fails and nothing changes; with an empty list
		// neither direction loads.
		if (videoIndex + 1 < videos.size()) {
			videoIndex++;
			loadVideo();
		}
	}

	public void loadPreviousVideo() {
		if (videoIndex - 1 >= 0) {
			videoIndex--;
			loadVideo();
		}
	}

	@Override
	public boolean isComplete() {
		return mIsComplete;
	}

	@Override
	public void onBackPressed() {

		// When the controller is locked or was never built, back does nothing at all.
		if (videoControllerView != null && !videoControllerView.isLocked()) {
			AdInterBack.getInstance().showInterBack(VideoPlayerActivity.this, new AdInterBack.MyCallback() {
				@Override
				public void callbackCall() {
					// resetPlayer also takes a null player or one that failed to prepare.
					VideoPlayerActivity.this.resetPlayer();
					// Nulling the controller sends surfaceDestroyed down its release branch as the
					// activity closes.
					VideoPlayerActivity.this.videoControllerView = null;
					finish();
				}
			});

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// start clears this flag again, so it reads true only between the end of playback and the
		// next start.
		mIsComplete = true;
		videoControllerView.resetMediaController();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both sizes are set only in onPrepared, so rotations before the first prepare skip the
		// resize.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			int vWidth = ScreenUtil.getDeviceWidth(this, "pixel");
			int vHeight = ScreenUtil.getDeviceHeight(this, "pixel");
			resizeSurfaceView.adjustSize(vWidth, vHeight, mVideoWidth, mVideoHeight, mScreenSize);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		
		AudienceNetworkAds.initialize(this);
		// The bundle path expects a serializable List<Video> under "video_list" and an index under
		// "video_index"; without the bundle the intent's data Uri is played and videos stays
		// empty.
		Bundle b = getIntent().getBundleExtra("video_info");

		if (b != null) {
			videos = (List<Video>) b.getSerializable("video_list");
			videoIndex = b.getInt("video_index");
			mVideoPath = videos.get(videoIndex).getData();
			mVideoTitle = videos.get(videoIndex).getTitle();
			if (mVideoPath != null && !mVideoPath.isEmpty()) {
				mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
			} else {
				finish();
			}
		} else {
			mVideoUri = getIntent().getData();
		}
		
		resizeSurfaceView = (ResizeSurfaceView) findViewById(R.id.videoSurface);
		mContentView = findViewById(R.id.video_container);
		mLoadingView = findViewById(R.id.loading);

		resizeSurfaceView.getHolder().addCallback(this);
		mContentView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// videoControllerView is null until the first setup builds it, so taps before then
				// land in the catch.
				try {
					videoControllerView.toggleControllerView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reapplied on each focus gain so the status and navigation bars stay hidden;
			// IMMERSIVE_STICKY lets them reappear only briefly after a swipe.
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mLoadingView.setVisibility(View.GONE);
		resizeSurfaceView.setVisibility(View.VISIBLE);
		mIsComplete = false;
		mVideoHeight = player.getVideoHeight();
		mVideoWidth = player.getVideoWidth();
		// Orientation follows the frame: 1920x1080 requests landscape, 1080x1920 portrait, and a
		// square 720x720 portrait because width must exceed height.
		if (mVideoWidth > mVideoHeight) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Playback starts here on its own, without waiting for a user action.
		mp.start();
		videoControllerView.togglePausePlay();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int vWidth, int vHeight) {
		// Zero dimensions mean the size is not known yet, so no resize is done on them.
		if (vHeight > 0 && vWidth > 0) {
			int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            int screenWidth = mContentView.getWidth();
            int screenHeight = mContentView.getHeight();
			// Always fits with FIT_SCREEN into the content view's current size, regardless of the
			// mode stored in mScreenSize.
			resizeSurfaceView.adjustSize(screenWidth, screenHeight, videoWidth, videoHeight, ResizeSurfaceView.FIT_SCREEN);
			resizeSurfaceView.saveMinMaxVideoSize(videoWidth, videoHeight);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null player means none is kept, so a full setup runs; otherwise the surface was
		// recreated, for example on returning from the background, and the kept player is
		// reattached and resumed.
		if (mp == null) {
			setupMediaPlayer();
		} else {
			mp.setDisplay(resizeSurfaceView.getHolder());
			mp.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With no controller the player is released; otherwise it is only paused so surfaceCreated
		// can reattach it to the next surface.
		if (videoControllerView == null) {
			resetPlayer();
		} else {
			if (mp != null)
				mp.pause();
		}
	}
}
