/*
 * Every read goes through one MediaStore query over external video rows, sorted by display name,
 * which turns each row that has a file path into a Video. Folder listing, per-folder filtering and
 * deletion all build on that query. Folders are derived from the parent directory of each video's
 * path, not read from the store. Deletion removes the file first and the store row second, finding
 * the row again by id.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Folder;
import com.dordebex.videodownloader.videobrowse.videoPlayer.models.Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the videos of the MediaStore, groups them by folder, and deletes videos or whole folders
 * (their files and their MediaStore rows).
 */
public class VideosAndFoldersUtility {
    /**
     * The query reads columns by index 0 to 9, so this order must not change.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};
    private final Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    public List<Video> fetchAllVideos() {
        return query(null, null);
    }

    /** The videos whose file lies directly in the folder at path. */
    public List<Video> fetchVideosByFolder(String path) {
        // LIKE matches subfolders too, and treats % or _ in the path as wildcards. For
        // "/sdcard/Movies" it matches "/sdcard/Movies/x/b.mp4", which the parent check below
        // drops.
        List<Video> videos = query(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "/%"});
        List<Video> inFolder = new ArrayList<>();
        for (Video video : videos) {
            if (path.equals(new File(video.getData()).getParent())) inFolder.add(video);
        }
        return inFolder;
    }

    /** One Folder per directory that holds videos, with its count and total size. */
    public List<Folder> fetchAllFolders() {
        // Each value holds the count at index 0 and total bytes at index 1. LinkedHashMap keeps
        // the folders in the order their first video, by name, appears.
        Map<String, long[]> counts = new LinkedHashMap<>();
        for (Video video : fetchAllVideos()) {
            String parent = new File(video.getData()).getParent();
            long[] count = counts.get(parent);
            if (count == null) counts.put(parent, count = new long[2]);
            count[0]++;
            count[1] += video.getSize();
        }
        List<Folder> folders = new ArrayList<>();
        for (Map.Entry<String, long[]> entry : counts.entrySet()) {
            // The folder's name is the last segment of its path, and the count is narrowed to int.
            folders.add(new Folder(new File(entry.getKey()).getName(), entry.getKey(),
                    (int) entry.getValue()[0], entry.getValue()[1]));
        }
        return folders;
    }

    /** Deletes each video's file and its MediaStore row. */
    public void deleteVideos(List<Long> ids) {
        for (Long id : ids) {
            List<Video> videos = query(MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(id)});
            // An id with no row finds no file, and the delete below then removes zero rows.
            for (Video video : videos) new File(video.getData()).delete();
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    /** Deletes the videos of each folder (files and rows), then the folder itself once empty. */
    public void deleteFolders(List<String> paths) {
        for (String path : paths) {
            List<Long> ids = new ArrayList<>();
            for (Video video : fetchVideosByFolder(path)) ids.add(video.get_ID());
            deleteVideos(ids);
            // File.delete removes a directory only when it is empty, so any non-video file keeps
            // the folder in place.
            new File(path).delete();
        }
    }

    private List<Video> query(String selection, String[] args) {
        List<Video> videos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args,
                MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        // When the resolver returns no cursor, the result is an empty list.
        if (cursor == null) return videos;
        // Created per call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                // Rows without a path are skipped, since callers build Files from it.
                if (data == null) continue;
                // The resolution is null when either dimension is missing. For example, 1920 and
                // 1080 give "1920x1080".
                String resolution = cursor.isNull(6) || cursor.isNull(7) ? null : cursor.getInt(6) + "x" + cursor.getInt(7);
                String duration = cursor.isNull(8) ? null : formatDuration(cursor.getLong(8));
                // DATE_ADDED is in seconds, so it is multiplied by 1000 for Date.
                videos.add(new Video(cursor.getLong(0), data, cursor.getString(2), cursor.getString(3),
                        dateFormat.format(new Date(cursor.getLong(4) * 1000L)), cursor.getString(5),
                        resolution, duration, cursor.getLong(9)));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    private static String formatDuration(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            // For example, 3725000 ms is 3725 s, which gives "1:02:05". Under an hour, 125000 ms
            // gives "2:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
