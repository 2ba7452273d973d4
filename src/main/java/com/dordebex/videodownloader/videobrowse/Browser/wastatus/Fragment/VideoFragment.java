/*
 * Shows the video entries of a status list as a two-column grid and lets the user open or save
 * each one. The list comes from the constructor or, when the fragment is recreated, from the
 * hosting RecentStatusActivity; getVideoData keeps only items whose URI string ends in ".mp4" and
 * hands them to the inner VideoAdapter. Tapping a cell calls openOrSave with mode 0, which starts
 * a viewer screen from an interstitial callback, and tapping its download icon calls mode 1, which
 * saves the file. On Android 11 and up saving goes through DocumentFile and FilePathUtility; below
 * that, through a direct file copy and rename.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Model.StoryModel;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.RecentStatusActivity;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.VIdeoViewerActivity;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils.Const;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils.FilePathUtility;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils.iUtils;
import com.dordebex.videodownloader.videobrowse.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class VideoFragment extends BaseFragment {
   RecyclerView recycler_view;
   /**
    * Holds the save folder with a trailing slash, so a file name can be appended directly when
    * building the scan path and the toast text.
    */
   public String SaveFilePath = Const.RootDirectoryWhatsappShow+"/";
    RecentStatusActivity activity;
   ArrayList<Object> data;

    public VideoFragment() {
    }

    /**
     * Stores the activity and list by reference; the no-argument constructor leaves both null,
     * which onCreateView checks for.
     */
    public VideoFragment(RecentStatusActivity activity, ArrayList<Object> dataList) {
        this.activity = activity;
        this.data = dataList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            // restored by the system: the screen's list is read again
            activity = (RecentStatusActivity) getActivity();
            data = activity.statusList;
        }

        View root = inflater.inflate(R.layout.status_main, container, false);
        recycler_view = (RecyclerView) root.findViewById(R.id.recycler_view);
        // Runs after findViewById because getVideoData sets the layout manager and adapter on
        // recycler_view.
        getVideoData();

        return root;

    }


    /**
     * Every element is cast to StoryModel, so the list must hold only StoryModel objects. The
     * suffix test is case-sensitive: from "a.mp4", "b.jpg" and "c.MP4", only "a.mp4" is kept.
     */
    public void getVideoData() {
        ArrayList<Object> videoData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            StoryModel item = (StoryModel) data.get(i);
            if ((item.getUri().toString().endsWith(".mp4"))) {
                videoData.add(item);
            }
        }
        VideoAdapter adapter = new VideoAdapter(activity, videoData);
        recycler_view.setLayoutManager(new GridLayoutManager(activity, 2));
        recycler_view.setAdapter(adapter);
    }



  /**
   * Creates the save folder and any missing parent folders; the pre-Android 11 save path calls it
   * before copying.
   */
  public   static void createFileFolder() {

        if (!Const.RootDirectoryWhatsappShow.exists()) {
            Const.RootDirectoryWhatsappShow.mkdirs();
        }
    }
    /**
     * Mode 0 opens the item and mode 1 saves it; any other value does nothing.
     */
    public void openOrSave(StoryModel storyModel, int mode) {
        if (mode==0){
            // The viewer starts inside callbackCall, so it opens only when the ad helper invokes
            // that callback.
            AllAdInter.getInstance().showInter(activity, new AllAdInter.MyCallback() {
                @Override
                public void callbackCall() {
                    Intent intent = new Intent(activity, VIdeoViewerActivity.class);
                    // The viewer receives the URI as a string, a fixed "video" type and the
                    // model's pack value.
                    intent.putExtra("video", storyModel.getUri().toString());
                    intent.putExtra("type", "video");
                    intent.putExtra("pack", storyModel.getPack());
                    activity.startActivity(intent);
                }
            });


        } else if (mode == 1) {
            // Build.VERSION_CODES.R is API level 30, Android 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                iUtils.checkFolder();

                // A failure to build or move the DocumentFile ends the save with a "Not saved..."
                // toast, before the scan.
                boolean saved = false;
                try {
                    DocumentFile storyFile = DocumentFile.fromSingleUri(activity, Uri.parse(storyModel.getPath()));
                    // moveFile receives the URI string of a DocumentFile built from the model's
                    // path; its boolean result decides which toast is shown.
                    saved = FilePathUtility.moveFile(activity, storyFile.getUri().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!saved) {
                    Toast.makeText(activity, "Not saved...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The media scan is given only the model's file name, not the full saved path.
                iUtils.scanFile(activity, storyModel.getFilename());
                Toast.makeText(activity, "Saved...", Toast.LENGTH_SHORT).show();

            } else {

                createFileFolder();

                // this is the original file
                final String pathNormal = storyModel.getPath();
                // Takes the text after the last slash: "/x/y/abc.mp4" gives "abc.mp4". With no
                // slash, lastIndexOf returns -1 and the whole string is kept.
                String fileName = pathNormal.substring(pathNormal.lastIndexOf("/") + 1);

                try {
                    // An IOException ends the save with a "Not saved..." toast.
                    FileUtils.copyFileToDirectory(new File(pathNormal), new File(SaveFilePath));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Not saved...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // drop the first 12 characters of the file name
                String savedName = fileName.substring(12);
                MediaScannerConnection.scanFile(activity, new String[]{new File(SaveFilePath + savedName).getAbsolutePath()},
                        new String[]{storyModel.getUri().toString().endsWith(".mp4") ? "video/*" : "image/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {

                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });

                // rename the copied file to the shortened name
                File copiedFile = new File(SaveFilePath, fileName);
                File renamedFile = new File(SaveFilePath, savedName);
                copiedFile.renameTo(renamedFile);
                // The long toast joins the saved_to string, the folder path and the shortened
                // name.
                Toast.makeText(activity, activity.getResources().getString(R.string.saved_to) + SaveFilePath + savedName, Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * A non-static inner class, so its click listeners can call the enclosing fragment's
     * openOrSave; it holds the already-filtered video list.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
        RecentStatusActivity activity;
        ArrayList<Object> data;

        public VideoAdapter(RecentStatusActivity activity, ArrayList<Object> data) {
            this.activity = activity;
            this.data = data;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int i) {
            final StoryModel storyModel = (StoryModel) data.get(i);
            // Glide loads the thumbnail straight from the item's URI and center-crops it to fill
            // the cell.
            Glide.with(activity).load(storyModel.getUri()).centerCrop().into(holder.img_thumb);
            // The play overlay is always made visible because every item in this adapter passed
            // the ".mp4" filter.
            holder.img_play_video.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrSave(storyModel,0);
                }
            });

            holder.downloadID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOrSave(storyModel,1);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the filtered list, so non-video items never reach
            // onBindViewHolder.
            return data.size();
        }

        /**
         * Looks up the thumbnail, play overlay and download icon once per inflated row, so binding
         * only sets their content and listeners.
         */
        public class Holder extends RecyclerView.ViewHolder {
            ImageView img_thumb, img_play_video;
            ImageView downloadID;

            public Holder(@NonNull View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
                img_play_video = itemView.findViewById(R.id.img_play_video);
                downloadID = itemView.findViewById(R.id.downloadID);

            }
        }
    }
}
