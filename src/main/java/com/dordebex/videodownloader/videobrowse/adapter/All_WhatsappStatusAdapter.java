/*
 * Shows WhatsApp status files in a RecyclerView, with null list entries as native ad rows and the
 * other entries as rows with a thumbnail, a play icon and a download button. A row whose URI ends
 * in .mp4 counts as video, both for the play icon and for the MIME type given to the media
 * scanner. Download copies the status file into SaveFilePath, asks the media scanner to index it
 * under its final name, and then renames the copy by dropping the first 12 characters of its name.
 */
package com.dordebex.videodownloader.videobrowse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.model.WhatsappStatusModel;
import com.dordebex.videodownloader.videobrowse.util.StatusModel;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class All_WhatsappStatusAdapter extends RecyclerView.Adapter<All_WhatsappStatusAdapter.ViewHolder> {

    private Context context;
    /**
     * Null entries are ad slots, and a null list gives zero rows.
     */
    private ArrayList<WhatsappStatusModel> fileArrayList;
    private ArrayList<StatusModel> fileArrayListnew;
    public static File vpath;

    private LayoutInflater layoutInflater;
    /**
     * Statuses are copied into this folder under their original names, then renamed there.
     */
    public String SaveFilePath = Utils.RootDirectoryWhatsappShow + "/";

    public All_WhatsappStatusAdapter(Context context, ArrayList<WhatsappStatusModel> fileArrayList) {
        this.context = context;

        this.fileArrayList = fileArrayList;
        Activity activity = (Activity) context;
    }


    // Define a constant for the two view types
    static final int VIEW_TYPE_NATIVE_AD = 0;
    static final int VIEW_TYPE_MAIN_DATA = 1;
    // Null entries in the list mark native ad slots
    public  int getItemViewType(int position) {
        if (fileArrayList.get(position) != null) {
            return VIEW_TYPE_MAIN_DATA;
        } else {
            return VIEW_TYPE_NATIVE_AD;
        }
    }

    // This method creates the appropriate view holder based on the view type
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_view, parent, false);
            return new All_WhatsappStatusAdapter.ViewHolder(view);
        } else if (viewType == VIEW_TYPE_MAIN_DATA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_whatsapp_view, parent, false);
            return new All_WhatsappStatusAdapter.ViewHolder(view);
        } else {
            // Not reached by this adapter, because getItemViewType returns only the two types
            // above.
            return  new All_WhatsappStatusAdapter.ViewHolder(null);
        }
    }
    /**
     * Ad-slot positions met during binding, each stored once.
     */
    List<Integer> adPositions = new ArrayList<>();

    @Override
    public void onBindViewHolder(All_WhatsappStatusAdapter.ViewHolder holder, int position) {
        // This is the type the holder was created for, so the views used below exist in its
        // layout.
        int viewType = holder.getItemViewType();

        if (viewType == VIEW_TYPE_NATIVE_AD) {
            if (!adPositions.contains(position)) {
                adPositions.add(position);
            }

        } else if (viewType == VIEW_TYPE_MAIN_DATA) {
            // Bind your data to the views
            final WhatsappStatusModel whatsappStatusModel = fileArrayList.get(position);
            // The video test reads the URI string, while the thumbnail below loads from getPath.
            if (whatsappStatusModel.getUri().toString().endsWith(".mp4")) {
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
            }

            Glide.with(context).load(whatsappStatusModel.getPath()).into(holder.pcw);

            // Set on every bind so that a recycled holder plays the status it now shows. The icon
            // is visible only on .mp4 rows.
            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(whatsappStatusModel.getUri().toString()), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            });

            holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("TAGuri", "callbackCall: " + whatsappStatusModel.getUri());
                    Utils.createFileFolder();


                    String filePath = whatsappStatusModel.getPath();
                    // Takes the text after the last slash, e.g. /a/b/ABCDEFGHIJKLphoto.jpg gives
                    // ABCDEFGHIJKLphoto.jpg, which the next step shortens to photo.jpg. A name
                    // shorter than 12 characters makes substring throw before anything is copied.
                    String fileNameold = filePath.substring(filePath.lastIndexOf("/") + 1);
                    // The saved name drops the first 12 characters of the original file name
                    String fileNamenew = fileNameold.substring(12);
                    try {
                        // The copy keeps the old name. On an IOException the handler shows a toast
                        // and returns, so no scan or rename follows.
                        FileUtils.copyFileToDirectory(new File(filePath), new File(SaveFilePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Download failed" + "..", Toast.LENGTH_LONG).show();
                        return;
                    }

                    MediaScannerConnection.scanFile(context,
                            new String[]{new File(SaveFilePath + fileNamenew).getAbsolutePath()},
                            new String[]{
                                    whatsappStatusModel.getUri().toString().endsWith(".mp4") ? "video/*" : "image/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {
                                }

                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });


                    // Renames the copy inside SaveFilePath, e.g. ABCDEFGHIJKLphoto.jpg becomes
                    // photo.jpg.
                    new File(SaveFilePath, fileNameold).renameTo(new File(SaveFilePath, fileNamenew));
                    // Reached only after the copy succeeded.
                    Toast.makeText(context, " Downloaded" + "..", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        if (fileArrayList == null) {
            return 0;
        } else {
            return fileArrayList.size();
        }
    }

    /**
     * One holder class serves both layouts, so views missing from the inflated layout stay null.
     * onBindViewHolder uses pcw, ivPlay and tvDownload only on data rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pcw;
        ImageView ivPlay;
        TextView tvDownload;
        /**
         * Field initializers run after super(itemView), so itemView is already set when this
         * lookup runs.
         */
        FrameLayout native_adplaceholder = itemView.findViewById(R.id.native_adplaceholder);

        public ViewHolder(View itemView) {
            super(itemView);
            pcw = itemView.findViewById(R.id.pcw);
            ivPlay = itemView.findViewById(R.id.iv_play);
            tvDownload = itemView.findViewById(R.id.tv_download);
        }
    }
}
