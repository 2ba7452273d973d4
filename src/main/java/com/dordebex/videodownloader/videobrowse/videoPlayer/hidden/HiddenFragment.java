/*
 * Lists the video files in the hidden folder named by Constant.hideVideo, plays one on a tap, and
 * lets a long press start a selection whose rows can then be unhidden or deleted. onCreateView
 * fills the videos list and hands that same list object to HiddenAdapter, so rows the adapter
 * removes also vanish from what playVideo and the background tasks index. A gesture detector fed
 * from onInterceptTouchEvent turns long presses into an action mode and single taps into onClick.
 * Confirming a menu choice runs AsyncUnHide or AsyncDelete, which do the file work off the UI
 * thread and then drop rows while a progress dialog is shown.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.hidden;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.MyRecyclerView;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.VideoPlayerActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.Constant;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

@SuppressWarnings("ALL")
public class HiddenFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static boolean fb1;
    public List<Video> videos;
    public HiddenAdapter videosAdapter;
    public ActionMode actionMode;
    public MyRecyclerView rvVideos;
    /**
     * Handles the selection action mode; onDestroyActionMode clears the selection whenever the
     * mode ends, whichever button ended it.
     */
    ActionMode.Callback callback = new ActionMode.Callback() {

        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // getSelectedItems builds a new list, so clearing the selection when the mode finishes
            // does not empty the positions handed to the background task.
            final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();
            if (item.getItemId() == R.id.Unhide) {
                View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                ImageView delete = viewInflated.findViewById(R.id.delete_icon);
                delete.setImageResource(R.drawable.ic_visibility_off_black_24dp_black);
                TextView title = viewInflated.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.unhide_item));
                TextView message = viewInflated.findViewById(R.id.message);
                message.setText(getResources().getString(R.string.this_will_unhide_video));
                final Dialog deleteSheet = new Dialog(getActivity());
                deleteSheet.setContentView(viewInflated);
                // With cancel disabled, only the two buttons close the dialog, and both of them
                // end the action mode.
                deleteSheet.setCancelable(false);
                deleteSheet.show();
                deleteSheet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Captured because onDestroyActionMode sets the actionMode field to null, while
                // the button handlers still need the mode to finish it.
                final ActionMode activeMode = actionMode;
                final TextView yes = viewInflated.findViewById(R.id.btn_ok);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The task is started before the mode is finished; the selection is
                        // cleared by then, but the task keeps its own copy of the positions.
                        new AsyncUnHide(selectedItemPositions).execute();
                        deleteSheet.dismiss();
                        activeMode.finish();
                    }
                });

                final TextView no = viewInflated.findViewById(R.id.btn_cancel);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteSheet.dismiss();
                        activeMode.finish();
                    }
                });
            } else if (item.getItemId() == R.id.Delete) {
                View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView title = viewInflated.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_item));
                TextView message = viewInflated.findViewById(R.id.message);
                message.setText(getResources().getString(R.string.this_will_delete_video));
                final Dialog deleteSheet = new Dialog(getActivity());
                deleteSheet.setContentView(viewInflated);
                deleteSheet.setCancelable(false);
                deleteSheet.show();
                deleteSheet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                final ActionMode activeMode = actionMode;
                final TextView yes = viewInflated.findViewById(R.id.btn_ok);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same order as unhide: the delete task holds the position snapshot, so
                        // ending the mode right after does not change which rows it touches.
                        new AsyncDelete(selectedItemPositions).execute();
                        deleteSheet.dismiss();
                        activeMode.finish();
                    }
                });

                final TextView no = viewInflated.findViewById(R.id.btn_cancel);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteSheet.dismiss();
                        activeMode.finish();
                    }
                });
            }
            return true;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.poupup_menu, menu);
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            videosAdapter.clearSelections();
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    };
    List<Video> arrayListPath;
    int Count;
    ProgressDialog progressDialog;
    private Context context;
    View view;
    private GestureDetectorCompat gestureDetector;
    /**
     * Only watches touches; onInterceptTouchEvent returns false, so scrolling and row clicks still
     * reach the RecyclerView.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        final HiddenFragment hiddenFragment;

        private RecyclerViewOnGestureListener(HiddenFragment hiddenFragment) {
            this.hiddenFragment = hiddenFragment;
        }

        public void onLongPress(MotionEvent e) {
            View child = this.hiddenFragment.rvVideos.findChildViewUnder(e.getX(), e.getY());
            // A long press starts selection only when no mode is active and a row lies under the
            // finger; later long presses are ignored until the mode ends.
            if (this.hiddenFragment.actionMode == null && child != null) {
                this.hiddenFragment.actionMode = this.hiddenFragment.getActivity().startActionMode(HiddenFragment.this.callback);
                // Runs after startActionMode so that myToggleSelection can set the title on a
                // non-null mode.
                this.hiddenFragment.myToggleSelection(this.hiddenFragment.rvVideos.getChildAdapterPosition(child));
                super.onLongPress(e);
            }
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder may return null on empty space; onClick checks for null before
            // using the view.
            this.hiddenFragment.onClick(this.hiddenFragment.rvVideos.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    public HiddenFragment() {
        // Required empty public constructor
    }

    public static HiddenFragment newInstance(String param1, String param2) {
        HiddenFragment fragment = new HiddenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context=getActivity();
        view=inflater.inflate(R.layout.fragment_hidden,container,false);
        videos = new ArrayList<>();
        // Runs before the adapter is built, so the adapter's first layout already sees the sorted
        // list.
        loadHiddenVideos();
        rvVideos=view.findViewById(R.id.hide_videos);
        videosAdapter = new HiddenAdapter(getActivity(),videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvVideos.setLayoutManager(layoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        rvVideos.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener(this));
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Every event is fed to the detector, which is how long presses and confirmed taps are
        // recognised.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    /**
     * Requires actionMode to be non-null; both callers only reach it after a mode exists.
     */
    public void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        // The title is the selected_count string filled with the current count, for example 3
        // after selecting three rows.
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View view) {
        // On API 23 and later, a tap opens the system page for modifying settings until that
        // permission is granted, and only then selects or plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivity(intent);
            } else {
                if (view != null && view.getId() == R.id.video_item) {
                    // In selection mode a tap toggles the row instead of playing it, and the mode
                    // ends once the last selected row is cleared.
                    int idx = this.rvVideos.getChildAdapterPosition(view);
                    if (this.actionMode != null) {
                        this.myToggleSelection(idx);
                        // invalidate makes the framework call onPrepareActionMode again for the
                        // changed selection.
                        this.actionMode.invalidate();
                        if (this.videosAdapter.getSelectedItemCount() == 0) {
                            this.actionMode.finish();
                        }
                        return;
                    }

                    playVideo(idx);
                }
            }

        } else {
            if (view != null && view.getId() == R.id.video_item) {
                int idx = this.rvVideos.getChildAdapterPosition(view);
                if (this.actionMode != null) {
                    this.myToggleSelection(idx);
                    this.actionMode.invalidate();
                    if (this.videosAdapter.getSelectedItemCount() == 0) {
                        this.actionMode.finish();
                    }
                    return;
                }

                playVideo(idx);
            }
        }
    }


    @Override
    public void onPause() {
        // Leaving the foreground ends selection mode, which in turn clears the highlighted rows.
        if (actionMode!=null) {
            actionMode.finish();
        }
        super.onPause();
    }

    /**
     * Copies src into dir under the same name through a channel transfer, then deletes src once
     * the whole file is copied. Any failure is only printed and leaves src in place, so callers
     * never see an IOException even though one is declared.
     */
    public void moveFile(File src, File dir) throws IOException {
        // The target is dir plus the source's own name; FileOutputStream truncates any existing
        // file of that name there.
        try (FileChannel inputChannel = new FileInputStream(src).getChannel();
             FileChannel outputChannel = new FileOutputStream(new File(dir, src.getName())).getChannel()) {
            // transferTo may copy less than asked, so it is called until size() bytes are copied.
            long size = inputChannel.size(), done = 0;
            // n starts at 1 so the loop runs at least once; a transfer that returns 0 stops it,
            // leaving done below size so that src is kept.
            for (long n = 1; done < size && n > 0; done += n) {
                n = inputChannel.transferTo(done, size - done, outputChannel);
            }
            // For example, a 10 MB file copied as 8 MB and then 2 MB ends with done equal to size,
            // so src is deleted.
            if (done == size) {
                src.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    private void playVideo(int pos) {
        // getChildAdapterPosition returns -1 for a view that has no adapter position, and that
        // case is skipped here.
        if (isAdded() && pos >= 0) {

            Intent playIntent = new Intent(getActivity(),VideoPlayerActivity.class);
            if (videos.get(pos).getData() != null) {
                Bundle videoData = new Bundle();
                videoData.putInt("video_index", pos);
                // videos is an ArrayList, which is Serializable; the player receives the whole
                // list plus the tapped index inside the video_info bundle.
                videoData.putSerializable("video_list", (Serializable) videos);
                playIntent.putExtra("video_info", videoData);
                startActivity(playIntent);
            }
        }
    }


    private void loadHiddenVideos() {
        File f = new File(Constant.hideVideo);
        if (f.isDirectory()) {
            // Files are listed only when the folder counts as hidden to File.isHidden, which on
            // Android means its name starts with a dot.
            if (f.isHidden()) {
                File[] files = f.listFiles();

                for (int i = 0; i < files.length; i++) {
                    Video video = new Video();
                    video.setData(files[i].getAbsolutePath());
                    video.setName(files[i].getName());
                    video.setTitle(files[i].getName());
                    videos.add(video);
                }
            }
            Collections.sort(videos, new Comparator<Video>() {
                public int compare(Video o1, Video o2) {
                    // o2 is compared with o1, so the order is descending and case-insensitive:
                    // "B.mp4" comes before "a.mp4".
                    return o2.name.compareToIgnoreCase(o1.name);
                }
            });
        }
    }

    /**
     * Moves each selected hidden file into the folder named by Constant.hideMy.
     */
    private class AsyncUnHide extends AsyncTask<Void, Void, List<Long>> {
        List list;

        public AsyncUnHide(List<Integer> selectedItemPositions) {
            this.list = selectedItemPositions;
        }

        public List<Long> doInBackground(Void... params) {
            // The positions arrive in ascending order from the selection, so this walks them from
            // highest to lowest.
            for (int i = this.list.size() - 1; i >= 0; i--) {
                try {
                    // moveFile reports failures only by printing them; whether a file moved is
                    // checked in onPostExecute by testing whether the source still exists.
                    moveFile(new File(videos.get(((Integer) this.list.get(i)).intValue()).getData()), new File(Constant.hideMy));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        public void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a single shared field, set by whichever task starts and dismissed
            // in that task's onPostExecute.
            progressDialog = new ProgressDialog(HiddenFragment.this.getActivity(), R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        /**
         * After the copy, the row of each source file that moveFile deleted is removed; a source
         * still in place (its copy failed) keeps its row. Any exception stops the loop, but the
         * progress dialog is still dismissed.
         */
        public void onPostExecute(List<Long> result) {
            super.onPostExecute(result);
            try {
                for (int i = this.list.size() - 1; i >= 0; i--) {
                    // For example, with positions [1, 3] where only the file at 3 moved: row 3 is
                    // removed and row 1 stays.
                    int idx = ((Integer) this.list.get(i)).intValue();
                    if (new File(videos.get(idx).getData()).exists())
                        continue;
                    videosAdapter.removeItem(idx);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Deletes the selected files and then their rows, with the same dialog handling as
     * AsyncUnHide.
     */
    private class AsyncDelete extends AsyncTask<Void, Void, Void> {
        List list;

        public AsyncDelete(List<Integer> selectedItemPositions) {
            this.list = selectedItemPositions;
        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HiddenFragment.this.getActivity(), R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        public Void doInBackground(Void... params) {
            // Only the files are deleted here; the rows are removed in onPostExecute.
            for (int i = this.list.size() - 1; i >= 0; i--) {
                int idx = ((Integer) this.list.get(i)).intValue();
                new File(videos.get(idx).getData()).delete();
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The rows are removed on the UI thread, in the same highest-first order as unhide:
            // with positions [2, 5], index 5 is removed before 2, so 2 still names the row the
            // user selected.
            for (int i = this.list.size() - 1; i >= 0; i--) {
                videosAdapter.removeItem(((Integer) this.list.get(i)).intValue());
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the fragment's own videos list and tracks selected rows by adapter position.
     */
    private class HiddenAdapter extends RecyclerView.Adapter<HiddenAdapter.ViewHolder> {
        /**
         * Only selected positions are kept, each mapped to true, so size() is the number of
         * selected rows.
         */
        private SparseBooleanArray selectedItems = new SparseBooleanArray();
        Context context;
        List<Video> videos;

        public HiddenAdapter(Activity activity, List<Video> videos){
            this.context=activity;
            this.videos=videos;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_itemm, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
            Video video=videos.get(position);

            holder.tv_title.setText(video.getName());

            // A value from 10 to 60 is drawn on each bind (nextInt(51) gives 0 to 50, then 10 is
            // added), so the shown seconds can change as rows are rebound.
            Random r = new Random();
            int randomSeconds=r.nextInt(51)+10;

            // placeholder duration and resolution when no duration is known
            if(video.getDuration() == null) {
                holder.tv_duration.setText(randomSeconds+ "s");
                holder.tv_resolution.setText("1280x720");
            }

            // Glide loads a frame from the file path and shows default_video until that frame is
            // ready.
            Glide.with(context).load(video.getData()).placeholder(R.drawable.default_video).into(holder.iv_video_thumb);

            // Both branches set a background, because a recycled holder may still carry the
            // highlight from another row.
            if (this.selectedItems.get(position, false)) {
                holder.video_item_layout.setBackgroundResource(R.drawable.selected_item);
            } else {
                holder.video_item_layout.setBackgroundResource(R.color.colorWhite);
            }

        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_video_thumb;
            TextView tv_title,tv_duration,tv_resolution;
            LinearLayout video_item_layout;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_video_thumb=itemView.findViewById(R.id.iv_video_thumb);
                tv_title=itemView.findViewById(R.id.tv_title);
                tv_resolution=itemView.findViewById(R.id.tv_resolution);
                tv_duration=itemView.findViewById(R.id.tv_duration);

                video_item_layout=itemView.findViewById(R.id.video_item_layout);

            }
        }


        /**
         * Changes the list the fragment also reads; notifyItemRemoved moves the later rows up one
         * position.
         */
        public void removeItem(int position) {
            videos.remove(position);
            notifyItemRemoved(position);
        }

        public void toggleSelection(int idx) {
            // A second toggle deletes the key instead of storing false, so toggling 4 twice brings
            // the count back to 0.
            if (this.selectedItems.get(idx, false)) {
                this.selectedItems.delete(idx);
            } else {
                this.selectedItems.put(idx, true);
            }
            // Rebinding only this row updates its background.
            notifyItemChanged(idx);
        }

        public int getSelectedItemCount() {
            return this.selectedItems.size();
        }

        public void clearSelections() {
            this.selectedItems.clear();
            // All rows are rebound because any of them may still be highlighted.
            notifyDataSetChanged();
        }

        /**
         * SparseBooleanArray keeps its keys sorted, so this list is in ascending position order,
         * which the tasks' reverse loops rely on.
         */
        public List<Integer> getSelectedItems() {
            List<Integer> items = new ArrayList(this.selectedItems.size());
            for (int i = 0; i < this.selectedItems.size(); i++) {
                items.add(Integer.valueOf(this.selectedItems.keyAt(i)));
            }
            return items;
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the listener only gets a printed stack trace;
        // attaching carries on.
        try {
            if (!(context instanceof OnFragmentInteractionListener)) {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * onAttach looks for this interface on the host but never calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
