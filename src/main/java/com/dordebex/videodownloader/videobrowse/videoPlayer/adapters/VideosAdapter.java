/*
 * Binds Video items into RecyclerView rows showing title, duration, resolution and a Glide-loaded
 * thumbnail, and tracks a multi-selection of rows by adapter position. Selection lives in a
 * SparseBooleanArray separate from the video list. toggleSelection and clearSelections update it
 * and notify RecyclerView, so onBindViewHolder redraws the selected background. removeItem edits
 * the list given to the constructor directly, since the adapter holds that list by reference.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder>
{
    public Context context;
    private List<Video> videos;
    /**
     * Stores only selected positions mapped to true, so size() is the selected count and
     * deselecting removes the key.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideosAdapter(Context context, List<Video> items) {
        this.context = context;
        this.videos = items;
    }
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }
    /**
     * Keys come out in ascending order, so selecting rows 4 then 2 returns [2, 4].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void onBindViewHolder(VideosAdapter.VideoViewHolder videosViewHolder, int position) {
        Video video = this.videos.get(position);
        Random ran = new Random();

        // nextInt(51) gives 0 to 50, so randomSeconds falls between 10 and 60; a new value is
        // drawn on every bind, so the shown text can differ each time a row is rebound.
        int randomSeconds = ran.nextInt(51) + 10;
        // Three cases: with a stored duration the row shows that duration and the stored
        // resolution; with neither duration nor resolution it shows the random seconds and a fixed
        // 1280x720; with only a resolution it shows the random seconds and the stored resolution.
        if (video.getDuration() != null) {
            videosViewHolder.tv_title.setText(video.getTitle());
            videosViewHolder.txtDuration.setText(video.getDuration());
            videosViewHolder.tv_resolution.setText(video.getResolution());
        }
        else if (video.getResolution() == null) {
            videosViewHolder.tv_title.setText(video.getTitle());
            videosViewHolder.txtDuration.setText(randomSeconds + "s");
            videosViewHolder.tv_resolution.setText("1280x720");

        }
        else {
            videosViewHolder.tv_title.setText(video.getTitle());
            videosViewHolder.txtDuration.setText(randomSeconds + "s");
            videosViewHolder.tv_resolution.setText(video.getResolution());
        }

        // Glide loads the thumbnail from the video's data path and shows default_video until it
        // arrives; loading into the same ImageView replaces any earlier request left by a recycled
        // row.
        Glide
                .with(this.context)
                .load(video.getData())
                .placeholder(R.drawable.default_video)
                .into(videosViewHolder.iv_video_thumb);

        // Both branches set a background so a recycled row never keeps another row's selected
        // look.
        if (this.selectedItems.get(position, false)) {
            videosViewHolder.ll_itme_layout.setBackgroundResource(R.drawable.selected_item);
        } else
            videosViewHolder.ll_itme_layout.setBackgroundResource(R.color.colorWhite);
    }

    /**
     * Only defers to the default behaviour; no per-row cleanup is done here.
     */
    public void onViewRecycled(@NonNull VideosAdapter.VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public VideosAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideosAdapter.VideoViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_item, viewGroup, false));
    }

    public void removeItem(int position) {
        // Removing from the list before notifying keeps getItemCount consistent with the removal
        // RecyclerView animates.
        this.videos.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int position) {
        // Toggles one position: if row 2 is selected it is deleted from the array, otherwise it is
        // stored as true; only that row is then rebound.
        if (this.selectedItems.get(position, false)) {
            this.selectedItems.delete(position);
        } else {
            this.selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Looks up the row's child views once per inflated row, so each bind reuses these references
     * instead of searching the view tree again.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_title;
        ImageView iv_video_thumb;
        ImageView im_menu;
        CardView card_layout;
        TextView txtDuration;
        LinearLayout ll_itme_layout;
        LinearLayout sun;
        TextView tv_resolution;
        public VideoViewHolder(View view) {
            super(view);
            ll_itme_layout = view.findViewById(R.id.video_item_layout);
            sun = view.findViewById(R.id.sun);
            tv_title = view.findViewById(R.id.tv_title);
            txtDuration = view.findViewById(R.id.tv_duration);
            tv_resolution = view.findViewById(R.id.tv_resolution);
            im_menu = view.findViewById(R.id.im_menu);
            card_layout = view.findViewById(R.id.card_layout);
            iv_video_thumb = view.findViewById(R.id.iv_video_thumb);
        }
    }
}
