/*
 * Binds a list of Folder objects into RecyclerView rows that show the folder name, its video count
 * and a background marking whether the row is selected. The selection is kept as a
 * SparseBooleanArray of adapter positions, separate from the folder list. toggleSelection,
 * clearSelections and removeItem each change state and then notify RecyclerView so the affected
 * rows rebind through onBindViewHolder. The list passed to the constructor is held by reference,
 * so removeItem also edits the caller's list.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Folder;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder>
{
    private Context context;
    private List<Folder> folders;
    /**
     * Holds only the selected positions, each mapped to true; deselecting deletes the key, so
     * size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    public FoldersAdapter(Context context, List<Folder> items) {
        this.context = context;
        this.folders = items;
    }
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return folders.size();
    }
    @Override
    public int getItemViewType(int position) {
        if (folders.get(position) != null)
            return 0;
        else
            return 1;
    }
    public int getSelectedItemCount() {
        return selectedItems.size();
    }
    /**
     * SparseBooleanArray keeps its keys in ascending order, so the returned positions are
     * ascending: selecting rows 3 then 1 yields [1, 3]. Callers that remove items walk this list
     * from the end.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
    public void onBindViewHolder(FoldersAdapter.FolderViewHolder foldersViewHolder, int position) {
        Folder folder = this.folders.get(getRealPosition(position));
        foldersViewHolder.txtFolderName.setText(folder.getName());
        foldersViewHolder.txtTotleVideo.setText(folder.getTotalVideos() + "  " + context.getString(R.string.total));
        // Rows are recycled, so both branches must set a background; otherwise a reused row could
        // keep the selected drawable.
        if (selectedItems.get(getRealPosition(position), false)) {
            foldersViewHolder.ll_item_layout.setBackgroundResource(R.drawable.selected_item);
        } else {
            foldersViewHolder.ll_item_layout.setBackgroundResource(R.color.colorWhite);
        }
    }

    public FoldersAdapter.FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FoldersAdapter.FolderViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.folder_item, viewGroup, false));
    }
    public void removeItem(int position) {
        // The list is changed before notifyItemRemoved so getItemCount already matches the removal
        // RecyclerView animates.
        folders.remove(getRealPosition(position));
        notifyItemRemoved(getRealPosition(position));
    }
    public void toggleSelection(int position) {
        // Flips one row: a selected position is deleted from the array, an unselected one is
        // stored as true, and only that row is rebound.
        if (selectedItems.get(getRealPosition(position), false)) {
            selectedItems.delete(getRealPosition(position));
        } else {
            selectedItems.put(getRealPosition(position), true);
        }
        notifyItemChanged(getRealPosition(position));
    }

    /**
     * Returns its argument unchanged in both branches; for -1 the arithmetic is (-1 + 1) - 1 = -1.
     */
    private int getRealPosition(int position) {
        if (position == -1)
            return ((position + 1) - 1);
        else
            return position;
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtFolderName;
        TextView txtTotleVideo;
        LinearLayout ll_item_layout;
        FolderViewHolder(View itemView) {
            super(itemView);
            ll_item_layout = itemView.findViewById(R.id.folder_item_layout);

            txtFolderName = itemView.findViewById(R.id.tv_folder_name);
            txtTotleVideo = itemView.findViewById(R.id.tv_total_videos);
        }
    }
}
