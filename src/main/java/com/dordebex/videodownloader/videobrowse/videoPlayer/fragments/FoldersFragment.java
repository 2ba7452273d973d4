/*
 * Shows the shared folder list in a RecyclerView and turns touches into selection or navigation
 * through a gesture detector fed by onInterceptTouchEvent. A long press starts a contextual action
 * mode with this fragment as its callback and selects the pressed row. Later taps toggle rows
 * while the mode is active, or otherwise open a VideosListFragment for the tapped folder after an
 * interstitial ad callback. The action menu either deletes the selected folders, removing rows at
 * once and deleting the files on a background task before MainActivity reloads, or shows a details
 * dialog. Ending the mode, including on pause, clears the adapter's selection.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.MyRecyclerView;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.TheUtility;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.VideosAndFoldersUtility;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.adapters.FoldersAdapter;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.Constant;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoldersFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener{
    public static boolean fb1;
    public InterstitialAd interstitialAdFB;
    /**
     * Replaced in onCreateView by MainActivity.folders, the same list the adapter holds, so
     * removals through the adapter show up in that shared list.
     */
    public List<Folder> folders = new ArrayList<>();
    public MyRecyclerView rvFolders;
    public FoldersAdapter foldersAdapter;
    public ActionMode actionMode;
    private Context context;
    /**
     * Receives every touch from onInterceptTouchEvent; its listener turns long presses into action
     * mode and confirmed single taps into onClick.
     */
    private GestureDetectorCompat gestureDetector;
    private LinearLayoutManager linearLayoutManager;
    private View view;

    /**
     * Needs actionMode to be non-null, since it retitles the mode with the new count from
     * getSelectedItemCount right after the toggle.
     */
    public void myToggleSelection(int idx) {
        foldersAdapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, foldersAdapter.getSelectedItemCount()));
    }

    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Snapshot of the selected positions in ascending order, taken before any dialog opens, so
        // both button handlers see the selection as it stood when the menu item was tapped.
        final List selectedItemPositions = foldersAdapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Deletion waits for confirmation in a non-cancelable dialog; the cancel button
                // only closes it and leaves the action mode and selection in place.
                View deleteDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                ((TextView) deleteDialogView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.delete_item));
                ((TextView) deleteDialogView.findViewById(R.id.message)).setText(getResources().getString(R.string.this_will_delete_folder));

                final Dialog  deleteDialogs = new Dialog(getActivity());
                deleteDialogs.setContentView(deleteDialogView);
                deleteDialogs.setCancelable(false);
                deleteDialogs.show();
                deleteDialogs.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView OKbtn = (TextView) deleteDialogView.findViewById(R.id.btn_ok);
                OKbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Walks positions from highest to lowest so each removal leaves lower
                        // indices valid: with [1, 3], removing 3 first keeps folder 1 at index 1,
                        // while removing 1 first would shift folder 3 to index 2. Each path is
                        // read before removeItem drops its folder from the shared list.
                        final ArrayList<String> folderPaths = new ArrayList<>();
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int position = (int) selectedItemPositions.get(i);
                            folderPaths.add(folders.get(position).getPath());
                            foldersAdapter.removeItem(position);
                        }
                        // File deletion runs off the main thread; the rows are already gone from
                        // the list, and MainActivity reloads once the task finishes.
                        new AsyncDeleteFolders().execute(folderPaths);
                        deleteDialogs.dismiss();
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // adapter's selection.
                        mode.finish();
                    }
                });

                TextView cancelbtn = (TextView) deleteDialogView.findViewById(R.id.btn_cancel);
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialogs.dismiss();
                    }
                });

                // Returns true to mark the item handled; the details branch instead breaks and
                // reaches return false after showing its dialog.
                return true;
            case R.id.menu_details:
                TextView folderName;
                TextView folderPath;
                TextView totalVideos;
                TextView size;
                TextView OK;
                View detailsdialogView;
                // Exactly one selection shows that folder's name, path, video count and size; any
                // other count shows the number selected and their combined size.
                if (foldersAdapter.getSelectedItemCount() == 1) {

                    detailsdialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);

                    folderName = ((TextView) detailsdialogView.findViewById(R.id.folder_name));
                    folderPath = ((TextView) detailsdialogView.findViewById(R.id.folder_path));
                    totalVideos = ((TextView) detailsdialogView.findViewById(R.id.total_videos));
                    size = ((TextView) detailsdialogView.findViewById(R.id.size));
                    OK = (TextView) detailsdialogView.findViewById(R.id.btn_ok);


                    // With exactly one selection this loop runs once and fills the fields for that
                    // single folder.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int position = (int) selectedItemPositions.get(i);
                        folderName.setText(folders.get(position).getName());
                        folderPath.setText(folders.get(position).getPath());
                        totalVideos.setText(String.format(Locale.US, "%d", folders.get(position).getTotalVideos()));
                        size.setText(TheUtility.humanReadableByteCount(folders.get(position).getTotalSize(), false));

                    }
                } else {

                    detailsdialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);

                    size = ((TextView) detailsdialogView.findViewById(R.id.video_size));
                    OK = (TextView) detailsdialogView.findViewById(R.id.btn_ok);

                    ((TextView) detailsdialogView.findViewById(R.id.total_selected)).setText("" + foldersAdapter.getSelectedItemCount());
                    // Adds up the sizes of every selected folder; for example, 1000 and 2500 bytes
                    // give 3500 before formatting.
                    long _size = 0;
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int position = (int) selectedItemPositions.get(i);
                        _size = _size + folders.get(position).getTotalSize();
                    }
                    size.setText(TheUtility.humanReadableByteCount(_size, false));

                }
                final Dialog   detailsdialog = new Dialog(getActivity());
                detailsdialog.setContentView(detailsdialogView);
                detailsdialog.setCancelable(false);
                detailsdialog.show();
                detailsdialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // OK both closes the dialog and ends the action mode, which clears the selection.
                OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsdialog.dismiss();
                        mode.finish();
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        view = inflater.inflate(R.layout.fragment_folders, container, false);
        // The adapter below receives this same list reference, so the fragment and the adapter
        // read and edit one list.
        folders = MainActivity.folders;

        // Creates the directories at Constant.hideVideo and Constant.hideMy when they are absent;
        // mkdirs also creates any missing parent directories.
        File file1 = new File(Constant.hideVideo);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(Constant.hideMy);
        if (!file2.exists()) {
            file2.mkdirs();
        }

        this.linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        Log.d("lll", ">>>" + Constant.hideVideo);
        this.foldersAdapter = new FoldersAdapter(this.context, this.folders);
        this.rvFolders = view.findViewById(R.id.rv_folders);
        // This second layout manager replaces the one built above and is the one attached to the
        // list.
        this.linearLayoutManager = new LinearLayoutManager(this.context);
        this.linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.rvFolders.setLayoutManager(this.linearLayoutManager);
        this.rvFolders.setHasFixedSize(true);
        this.rvFolders.setAdapter(this.foldersAdapter);
        // Registering the fragment as an item touch listener routes each touch through
        // onInterceptTouchEvent and into the gesture detector.
        this.rvFolders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(this.context, new RecyclerViewOnGestureListener());
        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Nulling actionMode lets the next long press start a new mode and makes onClick open
        // folders again instead of toggling rows.
        this.actionMode = null;
        foldersAdapter.clearSelections();
    }

    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returns false so RecyclerView still scrolls and handles the touch itself; the detector
        // only observes it.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    public void onPause() {

        // Ending the action mode here clears the selection before the fragment leaves the screen.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        // v is null when a tap lands outside every row, because onSingleTapConfirmed passes
        // findChildViewUnder's result straight through.
        if (v != null) {
            int i = -1;
            // Only a row view with the folder_item id is handled; i becomes its adapter position.
            if (v.getId() == R.id.folder_item) {
                i = this.rvFolders.getChildAdapterPosition(v);
                if (this.actionMode != null) {
                    myToggleSelection(i);
                    // Deselecting the last selected row ends the action mode.
                    if (this.foldersAdapter.getSelectedItemCount() == 0)
                        this.actionMode.finish();
                } else {
                    // VideosListFragment receives the tapped folder's path and name under the keys
                    // folder_path and folder_name.
                    Bundle bundle = new Bundle();
                    bundle.putString("folder_path", folders.get(i).getPath());
                    bundle.putString("folder_name", folders.get(i).getName());
                    final VideosListFragment videosListFragment = new VideosListFragment();
                    videosListFragment.setArguments(bundle);
                        //sHOW Ads
                    AllAdInter.getInstance().showInter(getActivity(), new AllAdInter.MyCallback() {
                                           @Override
                                           public void callbackCall() {
                                               try {
                                                   FragmentTransaction transaction_frag = getFragmentManager().beginTransaction()
                                                           .setCustomAnimations(0, 0)
                                                           .replace(R.id.flyt_show_frag, videosListFragment, "open_folder");
                                                   // The transaction is added to the back stack only
                                                   // when the stack is empty; when an entry already
                                                   // exists, the new fragment replaces the current one
                                                   // without adding another.
                                                   if (getFragmentManager().getBackStackEntryCount() > 0)
                                                       transaction_frag.commitAllowingStateLoss();
                                                   else
                                                       transaction_frag.addToBackStack(null).commitAllowingStateLoss();
                                               } catch (IllegalStateException e) {
                                                   // commitAllowingStateLoss lets the commit proceed
                                                   // even after state has been saved; an
                                                   // IllegalStateException raised while building or
                                                   // committing is only printed.
                                                   e.printStackTrace();
                                               }
                                           }
                                       });
                }
            }
        }
    }


    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed after creation.
        return false;
    }

    /**
     * Both remaining OnItemTouchListener methods are required by the interface and do nothing,
     * because touches are handled through the gesture detector instead.
     */
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }


    /**
     * Takes one list of folder paths as lists[0], deletes those folders in the background, then
     * asks MainActivity to reload its videos and folders on the main thread.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        @SafeVarargs
        @Override
        public final Void doInBackground(List<String>... lists) {
            new VideosAndFoldersUtility(getActivity()).deleteFolders(lists[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // getActivity() returns null once the fragment is detached, and the reload is skipped
            // in that case.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null)
                mainActivity.loadVideosAndFoldersList(true);
        }
    }
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerViewOnGestureListener() {
        }
        public void onLongPress(MotionEvent e) {
            View view = FoldersFragment.this.rvFolders.findChildViewUnder(e.getX(), e.getY());
            // Starts action mode only when none is active and the press is over a row, with this
            // fragment as the callback, then selects that row; a long press during an active mode
            // does nothing.
            if (FoldersFragment.this.actionMode == null && view != null) {
                FoldersFragment.this.actionMode = FoldersFragment.this.getActivity().startActionMode(FoldersFragment.this);
                myToggleSelection(FoldersFragment.this.rvFolders.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed tap fires only once no double tap follows, then reuses onClick with the
            // row under the finger, or null when there is none.
            FoldersFragment.this.onClick(FoldersFragment.this.rvFolders.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }
}
