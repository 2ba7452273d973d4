/*
 * Shows a list of videos in a RecyclerView. The list is either MainActivity's shared list, the
 * files found in the Constant.hideMy folder, or the videos of the folder named in the
 * "folder_path" argument. A single tap plays a video by handing the whole list and the tapped
 * index to VideoPlayerActivity. A long press starts a contextual action mode, in which taps toggle
 * selection instead of playing. The action menu plays, deletes, hides or shows details for the
 * selected positions, which index into the same videos list the adapter displays. Delete and hide
 * remove files and adapter rows on the UI thread, then AsyncDeleteVideos removes entries by id in
 * the background and asks MainActivity to reload its lists.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.MyRecyclerView;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.TheUtility;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.VideosAndFoldersUtility;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.VideoPlayerActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.adapters.VideosAdapter;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.Constant;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideosListFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {

    //Global Variables
    public List<Video> videos = new ArrayList<>();
    /**
     * Set in onCreateView to the hosting activity and used for dialogs, the adapter and the
     * settings permission check.
     */
    public Context context;
    public MyRecyclerView rvVideos;
    public VideosAdapter videosAdapter;
    /**
     * Non-null while selection mode is active; onClick uses it to choose between toggling a
     * selection and playing, and onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode;
    public ProgressDialog progressDialog;


    private Bundle arguments;
    private LinearLayoutManager linearLayoutManager;
    private GestureDetectorCompat gestureDetector;

    /**
     * Flips one position in the adapter's selection and retitles the action bar with the new
     * count, so selecting a second item shows a count of 2. It needs actionMode to be non-null, so
     * it is only called once the mode has started.
     */
    public void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    /**
     * Nothing happens when the fragment is detached, when the index is negative
     * (getChildAdapterPosition gives -1 for a view without a position), or when the video has no
     * file path. The player gets the whole list plus the start index, so it can move between
     * videos.
     */
    private void playVideo(int startVideoIndex) {
        if (isAdded()) {
            if (startVideoIndex >= 0) {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);

                if (this.videos.get(startVideoIndex).getData() != null) {
                    Bundle videoBundle = new Bundle();
                    videoBundle.putInt("video_index", startVideoIndex);
                    // Stored as a Serializable, so the list and its Video objects must be
                    // serializable for the intent to be delivered.
                    videoBundle.putSerializable("video_list", (Serializable) this.videos);
                    intent.putExtra("video_info", videoBundle);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // These are positions into videos, not ids; every menu branch below reads videos by them.
        final List selectedItemPositions = videosAdapter.getSelectedItems();
        final int currentVideoIndex;
        switch (item.getItemId()) {
            case R.id.menu_play:
                // Play is only visible when at most one item is selected (see
                // onPrepareActionMode), so the first position is the one to play.
                currentVideoIndex = (int) selectedItemPositions.get(0);
                playVideo(currentVideoIndex);
                return true;

            case R.id.menu_delete:


                LayoutInflater li = LayoutInflater.from(getActivity());
                View promptsView = li.inflate(R.layout.dialog_box_delete, null);
                TextView title = (TextView) promptsView.findViewById(R.id.title_text);
                TextView msg = (TextView) promptsView.findViewById(R.id.message);
                title.setText(getResources().getString(R.string.delete_item));
                msg.setText(getResources().getString(R.string.this_will_delete_video));
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(promptsView);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView ok = promptsView.findViewById(R.id.btn_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<Long> deletedVideoIds = new ArrayList<>();


                        // Going from the last selected position back to the first means that, when
                        // positions are ascending, removing a row does not shift the positions
                        // still to be visited. Path and id are read before removeItem for the same
                        // reason.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int iteratorValue = (int) selectedItemPositions.get(i);
                            File toDelete = new File(videos.get(iteratorValue).getData());

                            toDelete.delete();
                            deletedVideoIds.add(videos.get(iteratorValue).get_ID());
                            videosAdapter.removeItem(iteratorValue);
                        }

                        // The files and rows are already gone at this point; only the collected
                        // ids are passed on, for VideosAndFoldersUtility.deleteVideos to handle in
                        // the background.
                        new AsyncDeleteVideos().execute(deletedVideoIds);

                        dialog.dismiss();
                        mode.finish();
                    }
                });
                TextView cancel = promptsView.findViewById(R.id.btn_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mode.finish();
                    }
                });
                return true;

            case R.id.menu_hide:


                LayoutInflater li2 = LayoutInflater.from(getActivity());
                View promptsView2 = li2.inflate(R.layout.dialog_box_delete, null);

                // Reuses the delete dialog layout and changes only its icon and texts so that it
                // describes hiding.
                ImageView icon = (ImageView) promptsView2.findViewById(R.id.delete_icon);
                icon.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                TextView title2 = (TextView) promptsView2.findViewById(R.id.title_text);
                TextView msg2 = (TextView) promptsView2.findViewById(R.id.message);
                title2.setText(getResources().getString(R.string.hide_item));
                msg2.setText(getResources().getString(R.string.this_will_hide_video));
                final Dialog dialog2 = new Dialog(getActivity());
                dialog2.setContentView(promptsView2);
                dialog2.setCancelable(false);
                dialog2.show();
                dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView ok2 = promptsView2.findViewById(R.id.btn_ok);
                ok2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Copying and deleting happen in AsyncHide, so the copy runs off the UI
                        // thread while a progress dialog is shown.
                        new AsyncHide(selectedItemPositions).execute();
                        dialog2.dismiss();
                        mode.finish();
                    }
                });
                TextView cancel2 = promptsView2.findViewById(R.id.btn_cancel);
                cancel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                        mode.finish();
                    }
                });
                return true;


            case R.id.menu_details:

                LayoutInflater layoutInflater;
                View promptsView3;
                Dialog dialog3;
                TextView ok3;

                // With one selection the dialog shows every field of that video; with several it
                // shows only the count and the summed size.
                if (videosAdapter.getSelectedItemCount() == 1) {

                    layoutInflater = LayoutInflater.from(getActivity());
                    promptsView3 = layoutInflater.inflate(R.layout.dialog_box_details_video, null);

                    TextView video_title, video_name, video_path, video_date_added, video_size, video_mime, video_duration, video_resolution;


                    video_title = promptsView3.findViewById(R.id.video_title);
                    video_name = promptsView3.findViewById(R.id.video_name);
                    video_path = promptsView3.findViewById(R.id.video_path);
                    video_date_added = promptsView3.findViewById(R.id.video_date_added);
                    video_mime = promptsView3.findViewById(R.id.video_mime);
                    video_resolution = promptsView3.findViewById(R.id.video_resolution);
                    video_duration = promptsView3.findViewById(R.id.video_duration);
                    video_size = promptsView3.findViewById(R.id.video_size);
                    ok3 = promptsView3.findViewById(R.id.btn_ok);

                    // With exactly one selected position this loop runs once, so the fields show
                    // that single video.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int iteratorValue = (int) selectedItemPositions.get(i);
                        video_title.setText(videos.get(iteratorValue).getTitle());
                        video_name.setText(videos.get(iteratorValue).getName());
                        video_path.setText(videos.get(iteratorValue).getData());
                        video_date_added.setText(videos.get(iteratorValue).getDateAdded());
                        video_mime.setText(videos.get(iteratorValue).getMime());
                        video_resolution.setText(videos.get(iteratorValue).getResolution());
                        video_duration.setText(videos.get(iteratorValue).getDuration());
                        video_size.setText(videos.get(iteratorValue).getSizeReadable());

                    }


                } else {


                    layoutInflater = LayoutInflater.from(getActivity());
                    promptsView3 = layoutInflater.inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView total_selected, video_size;
                    video_size = promptsView3.findViewById(R.id.video_size);
                    ok3 = promptsView3.findViewById(R.id.btn_ok);
                    total_selected = promptsView3.findViewById(R.id.total_selected);
                    total_selected.setText(videosAdapter.getSelectedItemCount() + "");


                    // Sizes are summed as a long, so three videos of size 700, 800 and 900 give
                    // 2400 before TheUtility formats it.
                    long selectedVideoSize = 0;
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int iteratorValue = (int) selectedItemPositions.get(i);

                        selectedVideoSize += videos.get(iteratorValue).getSize();

                    }
                    video_size.setText(TheUtility.humanReadableByteCount(selectedVideoSize, false));

                }


                dialog3 = new Dialog(getActivity());
                dialog3.setContentView(promptsView3);
                dialog3.setCancelable(false);
                dialog3.show();
                dialog3.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Copied into a final local so the click listener can dismiss it.
                final Dialog detailsDialog = dialog3;
                ok3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailsDialog.dismiss();
                        mode.finish();
                    }
                });
                return false;


        }
        return false;
    }

    /**
     * Copies file into dir under the same name. The source is left in place; any error is
     * printed, and the result tells whether the whole file was copied.
     */
    public boolean moveFile(File file, File dir) {
        try (FileChannel inputChannel = new FileInputStream(file).getChannel();
             FileChannel outputChannel = new FileOutputStream(new File(dir, file.getName())).getChannel()) {
            // transferTo may copy less than asked, so it is called until the full source size is copied.
            long size = inputChannel.size(), done = 0;
            // n starts at 1 only so the first pass runs; the loop also stops early if a call
            // copies nothing. For a 10 MB source where the calls return 4 MB and then 6 MB, done
            // reaches 10 MB and the method returns true.
            for (long n = 1; done < size && n > 0; done += n) {
                n = inputChannel.transferTo(done, size - done, outputChannel);
            }
            return done == size;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onClick(View view) {
        // From Android M on, a tap is handled only while the app may write system settings;
        // otherwise the tap opens that settings screen for this package instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivity(intent);
            } else {

                // view is null when a confirmed tap lands outside any row, so such taps do nothing
                // here.
                if (view != null && view.getId() == R.id.video_item) {

                    int idx = rvVideos.getChildAdapterPosition(view);
                    if (actionMode != null) {
                        myToggleSelection(idx);
                        actionMode.invalidate();

                        // Deselecting the last item closes the mode, which also clears selections
                        // through onDestroyActionMode.
                        if (this.videosAdapter.getSelectedItemCount() == 0) {
                            actionMode.finish();
                        }
                        return;
                    }
                    playVideo(idx);
                }
            }
        } else {

            // Before Android M there is no permission check, and taps go straight to the same
            // toggle-or-play logic.
            if (view != null && view.getId() == R.id.video_item) {

                int idx = rvVideos.getChildAdapterPosition(view);
                if (actionMode != null) {
                    myToggleSelection(idx);
                    actionMode.invalidate();

                    if (this.videosAdapter.getSelectedItemCount() == 0) {
                        actionMode.finish();
                    }
                    return;
                }
                playVideo(idx);
            }
        }

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        // The first item of this menu is treated as Play by onPrepareActionMode.
        inflater.inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = this.getActivity();
        final View rootView = inflater.inflate(R.layout.fragment_videos_list, container, false);

        arguments = getArguments();

        // Without arguments the fragment shows MainActivity.videos itself: the same list object,
        // not a copy.
        if (arguments == null) {
            videos = MainActivity.videos;
        } else {


            // For the hidden folder the list is built from the files on disk, and only path, name
            // and title are set on each Video; no other field is filled in here.
            if (arguments.getString("folder_path").equals(Constant.hideMy)) {

                File file = new File(Constant.hideMy);

                if (file.isDirectory()) {
                    final File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        Video mVideo = new Video();

                        mVideo.setData(files[i].getAbsolutePath());
                        mVideo.setName(files[i].getName());
                        mVideo.setTitle(files[i].getName());
                        videos.add(mVideo);
                    }


                    // Sorts by name in reverse order, ignoring case, so "b.mp4" comes before
                    // "A.mp4".
                    Collections.sort(videos, new Comparator<Video>() {
                        @Override
                        public int compare(Video o1, Video o2) {
                            return o2.name.compareToIgnoreCase(o1.name);
                        }
                    });
                }


            } else {
                VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
                String folderPathDat = arguments.getString("folder_path");
                videos = videosAndFoldersUtility.fetchVideosByFolder(folderPathDat);
            }
        }
        // Both hidden folders are created if missing each time the view is built, so later copies
        // into Constant.hideVideo have a target directory.
        File file = new File(Constant.hideVideo);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(Constant.hideMy);
        if (!file2.exists()) {
            file2.mkdirs();
        }


        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        Log.d("lll", ">>>" + Constant.hideVideo);
        videosAdapter = new VideosAdapter(context, videos);


        rvVideos = rootView.findViewById(R.id.rv_videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(linearLayoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);

        // This replaces the layout manager set a few lines above. The one stored in the
        // linearLayoutManager field is not the one attached here.
        rvVideos.setLayoutManager(new LinearLayoutManager(this.context));
        // Touches reach onInterceptTouchEvent, which feeds the gesture detector created below.
        rvVideos.addOnItemTouchListener(this);


        // Turns raw touches into long presses and confirmed single taps, which
        // RecyclerViewOnGestureListener handles.
        this.gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());


        return rootView;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press start a new mode, and the adapter's
        // selection is cleared along with it.
        actionMode = null;
        videosAdapter.clearSelections();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never takes the touch away from the list, so the RecyclerView still
        // scrolls while the detector watches for taps and long presses.
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onPause() {
        if (actionMode != null) {
            // Leaving the screen ends selection mode, so a selection does not survive a pause.
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Hides Play once two or more items are selected, since playing uses only one position.
        menu.getItem(0).setVisible(videosAdapter.getSelectedItemCount() <= 1); //Play menu
        return true;
    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * Maps gestures to list actions: a long press starts selection, and a confirmed single tap
     * goes through onClick.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press while the mode is already active, or on empty space, is ignored.
            if (actionMode == null && view != null) {
                // The framework calls onCreateActionMode here; the long-pressed item is then
                // selected, so the title starts at a count of 1.
                actionMode = getActivity().startActionMode(VideosListFragment.this);
                int idx = rvVideos.getChildAdapterPosition(view);
                myToggleSelection(idx);
                super.onLongPress(e);

            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed taps are used rather than raw taps, so a double tap is not handled as two
            // clicks.
            onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Copies the selected videos into Constant.hideVideo, then deletes the originals copied in
     * full and their store entries. The progress dialog stays up for the whole copy.
     */
    private class AsyncHide extends AsyncTask<Void, Void, List<Long>> {

        /**
         * Positions into videos captured when the user confirmed; both doInBackground and
         * onPostExecute read them.
         */
        List selectedItemPositions;

        public AsyncHide(List selectedItemPositions) {
            this.selectedItemPositions = selectedItemPositions;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before the copy starts and dismissed in onPostExecute.
            progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        public List<Long> doInBackground(Void... params) {


            // Copy the selected videos into the hidden folder
            List<Long> copiedVideoIds = new ArrayList<>();
            for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                int iteratorValue = (int) selectedItemPositions.get(i);
                // Each video is copied under its own file name; if its copy fails, its id is left
                // out.
                if (moveFile(new File(videos.get(iteratorValue).getData()), new File(Constant.hideVideo)))
                    copiedVideoIds.add(videos.get(iteratorValue).get_ID());
            }
            // Only the ids of the fully copied videos are returned; onPostExecute removes only those.
            return copiedVideoIds;
        }

        @Override
        public void onPostExecute(List<Long> copiedVideoIds) {
            super.onPostExecute(copiedVideoIds);

            List<Long> deletedVideoIds = new ArrayList<>();

            // Runs on the UI thread after every copy has been attempted, so originals are removed
            // only after the copy step, and only where it succeeded. As in delete, path and id are
            // read before removeItem shifts positions.
            for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                int iteratorValue = (int) selectedItemPositions.get(i);
                // If three videos are selected and the second fails to copy, only the first and
                // third are deleted and removed from the list.
                if (!copiedVideoIds.contains(videos.get(iteratorValue).get_ID()))
                    continue;
                File toDelete = new File(videos.get(iteratorValue).getData());

                toDelete.delete();
                deletedVideoIds.add(videos.get(iteratorValue).get_ID());
                videosAdapter.removeItem(iteratorValue);
            }

            // As with delete, only the ids go to the background task for removal.
            new AsyncDeleteVideos().execute(deletedVideoIds);


            progressDialog.dismiss();


        }
    }

    /**
     * Removes entries by id in the background, then asks MainActivity to rebuild its video and
     * folder lists.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @SafeVarargs
        @Override
        public final Void doInBackground(List<Long>... deletedVideoId) {
            try {
                VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
                // Only the first list passed to execute is used; both callers pass exactly one.
                videosAndFoldersUtility.deleteVideos(deletedVideoId[0]);
            } catch (Exception e) {
                // Errors are printed and swallowed, so onPostExecute still runs and the lists are
                // reloaded.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // getActivity gives null if the fragment was detached while the task ran, and then no
            // reload happens.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.loadVideosAndFoldersList(true);
            }
        }
    }


}
