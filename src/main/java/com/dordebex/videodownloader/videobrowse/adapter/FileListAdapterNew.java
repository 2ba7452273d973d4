/*
 * Shows a list of files as grid cells. Each bound cell loads a thumbnail of the file with Glide
 * and shows a play mark when Utils.isVideoFile judges the path a video. A tap passes the cell's
 * current adapter position and its File to the FileListClickInterface. The list is kept by
 * reference, not copied, so changes the caller makes appear only after a notify call on this
 * adapter.
 */
package com.dordebex.videodownloader.videobrowse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.interfaces.FileListClickInterface;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of downloaded files: a thumbnail per file, a play mark on videos, a tap reported to the
 * click interface.
 */
public class FileListAdapterNew extends RecyclerView.Adapter<FileListAdapterNew.ViewHolder> {
    public static boolean isPhoto;
    private Activity context;
    private ArrayList<File> fileArrayList;
    private FileListClickInterface fileListClickInterface;

    // Type 0 would take a full row; every file is a single cell
    final static int VIEW_TYPE_MAIN_DATA = 1;

    public FileListAdapterNew(Activity context, ArrayList<File> fileArrayList, FileListClickInterface fileListClickInterface) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.fileListClickInterface = fileListClickInterface;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_MAIN_DATA;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_file_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final File file = fileArrayList.get(position);
        // Both branches set the visibility because a recycled holder keeps the play mark of the
        // file it showed before.
        if (Utils.isVideoFile(context, file.getPath())) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        // Glide handles both images and local videos here, drawing a frame of a video as its
        // thumbnail.
        Glide.with(context).load(file.getPath()).into(holder.pc);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so it
                // reflects moves since binding. It is RecyclerView.NO_POSITION (-1) if the item
                // has been removed.
                fileListClickInterface.getPosition(holder.getAdapterPosition(), file);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of throwing.
        return fileArrayList == null ? 0 : fileArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pc;
        ImageView ivPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            pc = itemView.findViewById(R.id.pc);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }
}
