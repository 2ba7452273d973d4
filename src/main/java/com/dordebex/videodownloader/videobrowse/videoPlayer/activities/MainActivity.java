/*
 * Loads all device videos and folders on a background AsyncTask into two static lists, then shows
 * a folder fragment in the frame container. On Android M and later the load waits for five runtime
 * permissions: onCreate requests them when any is missing, and onRequestPermissionsResult starts
 * the load once all are granted, or re-asks after a rationale dialog. The folder fragment is
 * committed at once in onCreate and replaced by a fresh instance when a full load finishes. Back
 * at the root of the fragment back stack goes through an interstitial-on-back helper before
 * finishing.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.navigation.NavigationView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Setting;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.Constants;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.NotifiactionRemove;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.VideosAndFoldersUtility;
import com.dordebex.videodownloader.videobrowse.videoPlayer.fragments.FoldersFragment;
import com.dordebex.videodownloader.videobrowse.videoPlayer.hidden.HiddenFragment;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.LockSettingFragment;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Folder;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Video;
import com.dordebex.videodownloader.videobrowse.videoPlayer.status.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends BaseActivity implements Constants,
		LockSettingFragment.OnFragmentInteractionListener, HiddenFragment.OnFragmentInteractionListener {
	/**
	 * isFolderList is reset to true in each onCreate.
	 */
	public static boolean isFolderList = true, isClick = false;
	public ProgressBar prgsLoading;
	/**
	 * Shared static results of the last finished load; doInBackground replaces both references on
	 * a worker thread rather than filling the existing lists, and folders arrive sorted by name.
	 */
	public static List<Folder> folders = new ArrayList<>();
	public static List<Video> videos = new ArrayList<>();
	private NavigationView navigationView;
	public Toolbar toolbar;

	/**
	 * Returns true only when all five permissions are granted; a single denial sends onCreate to
	 * requestPermission.
	 */
	private boolean checkPermission() {
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Request code 200 is what onRequestPermissionsResult switches on, and the array order fixes
	 * which grantResults index belongs to which permission.
	 */
	public void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.INTERNET,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.MODIFY_AUDIO_SETTINGS,}, 200);
	}

	/**
	 * Cancel has no listener, so it only dismisses the dialog and nothing is re-requested or
	 * loaded.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(MainActivity.this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 200:
				// An empty result array, as when the request is interrupted, skips both the load
				// and the rationale dialog.
				if (grantResults.length > 0) {

					// Indices 0 to 4 follow the order of the array built in requestPermission, not
					// the order used in checkPermission.
					boolean ACCESS_NETWORK_STATE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean INTERNET = grantResults[1] == PackageManager.PERMISSION_GRANTED;
					boolean WRITE_EXTERNAL_STORAGE = grantResults[2] == PackageManager.PERMISSION_GRANTED;
					boolean READ_EXTERNAL_STORAGE = grantResults[3] == PackageManager.PERMISSION_GRANTED;
					boolean MODIFY_AUDIO_SETTINGS = grantResults[4] == PackageManager.PERMISSION_GRANTED;
					if (ACCESS_NETWORK_STATE && INTERNET && WRITE_EXTERNAL_STORAGE && READ_EXTERNAL_STORAGE && MODIFY_AUDIO_SETTINGS) {
						loadVideosAndFoldersList(false);
					} else {

						// Only the storage permission decides whether the rationale dialog is
						// offered; if the system reports no rationale is due, for example after
						// the user chose not to be asked again, the method ends with nothing
						// loaded.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								showMessageOKCancel("You need to allow access to all the permissions",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
													requestPermission();
												}
											}
										});
								return;
							}
						}


					}
				}
				break;
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	public void checkNavigationDrawerItem(String item) {
		switch (item) {
			case "hidden":
				break;
			case "folders":
				break;
		}
	}

	/**
	 * The flag is handed to the task as refreshOnly; false makes the task swap in a fresh
	 * FoldersFragment when loading finishes, true only refreshes the static lists.
	 */
	public void loadVideosAndFoldersList(boolean refreshOnly) {
		// Each call starts a new task, so repeated calls each reload and reassign the static
		// lists.
		new AsyncLoadVideosAndFolder(this).execute(refreshOnly);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotifiactionRemove.removeAll(this);
	}

	/**
	 * Inner task that also holds the activity explicitly; refreshOnly is captured from the execute
	 * argument in doInBackground and read back on the main thread in onPostExecute.
	 */
	public class AsyncLoadVideosAndFolder extends AsyncTask<Boolean, Void, Void> {
		final MainActivity activity;
		boolean refreshOnly;

		public AsyncLoadVideosAndFolder(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPreExecute() {
			// prgsLoading and activity.prgsLoading name the same view here, since
			// loadVideosAndFoldersList passes this, so the spinner ends up visible.
			if (prgsLoading != null) prgsLoading.setVisibility(View.GONE);
			activity.prgsLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public Void doInBackground(Boolean... params) {
			refreshOnly = params[0];
			VideosAndFoldersUtility util = new VideosAndFoldersUtility(activity);
			videos = util.fetchAllVideos();
			folders = util.fetchAllFolders();
			// String.compareTo is case-sensitive by character code, so "Zoo" sorts before "apple"
			// because 'Z' (90) is below 'a' (97).
			Collections.sort(folders, new Comparator<Folder>() {
				@Override
				public int compare(Folder folder, Folder t1) {
					return folder.getName().compareTo(t1.getName());
				}
			});
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground; the spinner is hidden whether or not a
			// fragment swap follows.
			activity.prgsLoading.setVisibility(View.INVISIBLE);
			try {
				if (!refreshOnly) {
					// commitAllowingStateLoss lets the swap go through when the load ends after
					// the activity has saved its state, where commit would throw; any
					// IllegalStateException still raised is only logged.
					activity.getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, FoldersFragment.newInstance(), "folders").commitAllowingStateLoss();

				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Reads the framework fragment manager that the folder transactions here go through;
		// neither of those adds to the back stack, so the count rises only from transactions made
		// elsewhere.
		int stackCount = getFragmentManager().getBackStackEntryCount();
		if (stackCount == 0) {
			// At the root, finish runs from the ad helper's callback, so the activity stays open
			// until that callback fires.
			AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
				@Override
				public void callbackCall() {
					finish();
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		new NativeHelper().showNativeMedium(MainActivity.this, (ViewGroup) findViewById(R.id.native_countainer));

		prgsLoading = (ProgressBar) findViewById(R.id.loading);
		prgsLoading.setVisibility(View.INVISIBLE);

		// Below Android M permissions are granted at install, so the load starts without a runtime
		// check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			loadVideosAndFoldersList(false);
		} else {
			if (checkPermission()){
				loadVideosAndFoldersList(false);
			}else {
				requestPermission();
			}
		}

		isFolderList = true;
		try {
			// The fragment is shown right away, before the load can finish; a full load later
			// replaces it under the same "folders" tag with a new instance. Reflection exceptions
			// from Class.newInstance are only logged.
			getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, FoldersFragment.class.newInstance(), "folders").commit();
		} catch (IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		}
		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The settings screen opens only from the ad helper's callback, after the
				// interstitial step.
				AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
					@Override
					public void callbackCall() {
						startActivity(new Intent(MainActivity.this, Setting.class));
					}
				});
			}
		});
	}


	private void loadMrec(Activity activity) {
		int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);
		String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");
		ViewGroup adViewContainer = activity.findViewById(R.id.max_marc);
		MaxAdView adView = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
		adViewContainer.addView(adView);
		adView.loadAd();
		if (show == 2){
			activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
			adViewContainer.setVisibility(View.VISIBLE);
		}
	}


}
