/*
 * Shows status entries in a RecyclerView, where each entry is a content URI or a file path string
 * and null entries are native ad rows. Entries whose path contains .mp4 get a play icon that opens
 * the path as video. Download first checks through DocumentFile that the entry exists. download()
 * then copies it twice: first into an app-specific folder from getDir, then into a public
 * Downloads folder from getDownloadsDir, and each copy ends with a media scan broadcast.
 * isVideoFile chooses the Videos or Images subfolder for both copies, and the toast reports
 * success only when both copies return true.
 */
package com.dordebex.videodownloader.videobrowse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.util.StatusModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class All_WhatsappStatusAdapternew extends RecyclerView.Adapter<All_WhatsappStatusAdapternew.ViewHolder> {

    private Context context;
    /**
     * Null entries are ad slots. The list is held by reference, and a null list gives zero rows.
     */
    private ArrayList<StatusModel> fileArrayList;
    private ArrayList<StatusModel> fileArrayListnew;
    public static File vpath;

    private LayoutInflater layoutInflater;

    public static File RootDirectoryWhatsappShow = new File(Environment.getExternalStorageDirectory() + "/Download/StatusSaver/wpnew");

    public All_WhatsappStatusAdapternew(Context context, ArrayList<StatusModel> fileArrayList) {
        this.context = context;

        this.fileArrayList = fileArrayList;
        Activity activity = (Activity) context;
    }

    // Define a constant for the two view types
    final static int VIEW_TYPE_NATIVE_AD = 0;
    final static int VIEW_TYPE_MAIN_DATA = 1;
    // Null entries in the list mark native ad slots
    public int getItemViewType(int position) {
        if (fileArrayList.get(position) != null) {
            return VIEW_TYPE_MAIN_DATA;
        } else {
            return VIEW_TYPE_NATIVE_AD;
        }
    }

    // This method creates the appropriate view holder based on the view type
    @Override
    public All_WhatsappStatusAdapternew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_view, parent, false);
            return new All_WhatsappStatusAdapternew.ViewHolder(view);
        } else if (viewType == VIEW_TYPE_MAIN_DATA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_whatsapp_view, parent, false);
            return new All_WhatsappStatusAdapternew.ViewHolder(view);
        } else {
            // Not reached by this adapter, because getItemViewType returns only the two types
            // above.
            return new All_WhatsappStatusAdapternew.ViewHolder(null);
        }
    }

    /**
     * Ad-slot positions met during binding, each stored once.
     */
    List<Integer> adPositions = new ArrayList<>();

    @Override
    public void onBindViewHolder(All_WhatsappStatusAdapternew.ViewHolder holder, final int position) {

        // This is the type the holder was created for, so the views used below exist in its
        // layout.
        int viewType = holder.getItemViewType();
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            if (!adPositions.contains(position)) {
                adPositions.add(position);
            }
        } else if (viewType == VIEW_TYPE_MAIN_DATA) {
            // Bind your data to the views
            final StatusModel statusModel = fileArrayList.get(position);
            // The play icon uses this substring test anywhere in the string, while the save folder
            // comes from the MIME check in isVideoFile.
            if (statusModel.getFilePath().contains(".mp4")) {
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
            }

            Glide.with(context).load(statusModel.getFilePath()).into(holder.pcw);

            // Set on every bind so that a recycled holder opens the entry it now shows.
            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(statusModel.getFilePath()), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            });

            holder.tvDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    // The download button copies the tapped entry only.
                    if (!fileArrayList.isEmpty()) {

                        boolean isDownloaded = false;
                        String strPath = statusModel.getFilePath();

                        // fromSingleUri only works on API 19 and above; a plain path is a file.
                        DocumentFile sourceFile = strPath.startsWith("content") ? DocumentFile.fromSingleUri(context, Uri.parse(strPath)) : DocumentFile.fromFile(new File(strPath));
                        if (sourceFile.exists()) {
                            Log.e("path: ", "" + new File(strPath).getAbsolutePath());
                            Log.e("path: 2 ", strPath);
                            // Only an entry that exists is copied.
                            isDownloaded = download(context, strPath);
                        }

                        // Shows Downloaded only when download returned true, that is, when both
                        // copies succeeded. A missing source also leads to the failure text.
                        Toast.makeText(
                                context, isDownloaded ? "Downloaded" + ".." : "Download failed..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void copyFile(File source, File destination) throws IOException {
        File sourceFile = new File(source.getPath());
        File destFile = new File(destination.getPath());
        boolean success = sourceFile.renameTo(destFile);
    }

    @Override
    public int getItemCount() {
        if (fileArrayList == null) {
            return 0;
        } else {
            return fileArrayList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pcw;
        ImageView ivPlay;
        TextView tvDownload;
        FrameLayout native_adplaceholder = itemView.findViewById(R.id.native_adplaceholder);

        public ViewHolder(View itemView) {
            super(itemView);
            pcw = itemView.findViewById(R.id.pcw);
            ivPlay = itemView.findViewById(R.id.iv_play);
            tvDownload = itemView.findViewById(R.id.tv_download);

        }
    }

    /**
     * The && stops at the first failure: if the app-folder copy fails, the Downloads copy is never
     * attempted.
     */
    public static boolean download(Context context, String inputFile) {
        if (copyFileInSavedDir(context, inputFile) && copyFileInDownloads(context, inputFile)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean copyFileInDownloads(Context context, String inputFile) {
        String strFolderPath = "";
        // Video entries go to Videos. Everything else goes to Images, including entries whose type
        // cannot be determined.
        if (isVideoFile(context, inputFile)) {
            strFolderPath = getDownloadsDir(context, "Videos").getAbsolutePath();
        } else {
            strFolderPath = getDownloadsDir(context, "Images").getAbsolutePath();
        }

        // The copy keeps the source's last path segment, e.g. /x/.Statuses/a.mp4 becomes a.mp4
        // inside the Download app-name Videos folder. For a content string the name is the text
        // after its last slash.
        Uri destinationUri = Uri.fromFile(new File(strFolderPath + File.separator + new File(inputFile).getName()));

        try {

            // Strings starting with content are parsed as content URIs, and anything else becomes
            // a file URI, so both kinds open through the same ContentResolver call.
            Uri sourceUri = inputFile.startsWith("content") ? Uri.parse(inputFile) : Uri.fromFile(new File(inputFile));
            // Mode w creates the destination or truncates an existing file of that name, so
            // downloading the same entry again overwrites the earlier copy.
            try (InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
                 OutputStream outputStream = context.getContentResolver().openOutputStream(destinationUri, "w")) {


                // Copies in 1 KB chunks until read returns -1 at end of stream, e.g. a 2500-byte
                // file takes writes of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                // Both streams are closed when the try ends, also after an IOException.
                outputStream.flush();
            }

            // Sent only after the copy finished without an IOException, so the scanner is pointed
            // at the complete file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(destinationUri);
            context.sendBroadcast(intent);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same copy steps as copyFileInDownloads, but into the app folder from getDir. download runs
     * this one first.
     */
    public static boolean copyFileInSavedDir(Context context, String inputFile) {
        String strFolderPath = "";
        if (isVideoFile(context, inputFile)) {
            strFolderPath = getDir(context, "Videos").getAbsolutePath();
        } else {
            strFolderPath = getDir(context, "Images").getAbsolutePath();
        }

        // e.g. a video a.mp4 lands at images/whatsappVideos/a.mp4 under the app's external files
        // directory.
        Uri destinationUri = Uri.fromFile(new File(strFolderPath + File.separator + new File(inputFile).getName()));

        try {

            Uri sourceUri = inputFile.startsWith("content") ? Uri.parse(inputFile) : Uri.fromFile(new File(inputFile));
            try (InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);
                 OutputStream outputStream = context.getContentResolver().openOutputStream(destinationUri, "w")) {


                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.flush();
            }

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(destinationUri);
            context.sendBroadcast(intent);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isVideoFile(Context context, String path) {

        // Content entries get their MIME type from DocumentFile, which asks the provider. Plain
        // paths guess it from the file-name extension, e.g. a .mp4 name guessed as video/mp4.
        if (path.startsWith("content")) {
            DocumentFile sourceFile = DocumentFile.fromSingleUri(context, Uri.parse(path));
            String mimeType = sourceFile.getType();

            if (mimeType != null) {
                return mimeType.startsWith("video");
            }
        } else {
            String mimeType = URLConnection.guessContentTypeFromName(path);
            if (mimeType != null) {
                return mimeType.startsWith("video");
            }
        }

        // A null MIME type in either branch ends here, so entries of unknown type are saved as
        // images.
        return false;
    }

    public static File getDir(Context context, String myFolder) {
        File folder = context.getExternalFilesDir(null);
        // Joins whatsapp and myFolder with no separator, e.g. Videos gives images/whatsappVideos
        // under the app's external files directory.
        folder = new File(folder, "/images/" + "whatsapp" + myFolder);
        // The mkdirs result is not checked. An existing folder is fine, and a folder that could
        // not be made shows up later as an IOException when the output stream is opened.
        folder.mkdirs();
        return folder;
    }

    public static File getDownloadsDir(Context context, String myFolder) {
        File folder = null;
        // e.g. myFolder Images gives the external storage root, then Download, then the app_name
        // string, then Images.
        String folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + context.getResources().getString(R.string.app_name) + File.separator + myFolder;
        folder = new File(folderPath);
        folder.mkdirs();
        return folder;
    }


}
