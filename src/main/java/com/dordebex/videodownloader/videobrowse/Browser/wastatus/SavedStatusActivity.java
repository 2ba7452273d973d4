/*
 * Lists the files in Const.RootDirectoryWhatsappShow as a two-column grid of thumbnails, with a
 * play mark on videos. onCreate sets up the layout manager and spacing once. onResume lists the
 * folder and sets a fresh SavedAdapter each time. A tap opens SavedViewer with the file's path,
 * its kind and the package.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils.Const;
import com.dordebex.videodownloader.videobrowse.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The statuses saved into Download/WhatsSaver, in a grid; a tap opens SavedViewer.
 */
public class SavedStatusActivity extends AppCompatActivity {
    RecyclerView recycler_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_status);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing between cells comes from the wa_item_offset dimension. It is added once here
        // because decorations add up if added again.
        recycler_view.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.wa_item_offset));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again on each return, so a file deleted in SavedViewer is gone from the grid
        ArrayList<File> savedFiles = new ArrayList<>();
        // listFiles is null when the folder does not exist yet, which gives an empty grid. File
        // fixes no order, so cells follow whatever order the file system returns.
        File[] files = Const.RootDirectoryWhatsappShow.listFiles();
        if (files != null) {
            for (File file : files) {
                // Folders inside are left out; only files become cells.
                if (file.isFile()) savedFiles.add(file);
            }
        }
        recycler_view.setAdapter(new SavedAdapter(savedFiles));
    }

    /**
     * Holds the list handed over in onResume. The list never changes afterwards, so no notify
     * calls are needed.
     */
    public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.Holder> {
        ArrayList<File> data;

        public SavedAdapter(ArrayList<File> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new Holder(LayoutInflater.from(SavedStatusActivity.this).inflate(R.layout.item_saved_status, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int i) {
            final File file = data.get(i);
            // The kind is decided by name alone: clip.mp4 is a video, and anything else is an
            // image.
            final boolean video = file.getName().endsWith(".mp4");
            // The same Glide call loads both kinds; only the play mark tells them apart.
            Glide.with(SavedStatusActivity.this).load(file).centerCrop().into(holder.img_thumb);
            holder.img_play_video.setVisibility(video ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry the absolute path, "video" or "image", and the fixed
                    // package name.
                    Intent intent = new Intent(SavedStatusActivity.this, SavedViewer.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.putExtra("type", video ? "video" : "image");
                    intent.putExtra("pack", "com.whatsapp");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            ImageView img_thumb, img_play_video;

            public Holder(@NonNull View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
                img_play_video = itemView.findViewById(R.id.img_play_video);
            }
        }
    }
}
