package com.dordebex.videodownloader.videobrowse.videoPlayer.models;

/**
 * A folder that holds videos: its name, full path, how many videos and their total size in bytes.
 */
public class Folder {
    private String name;
    private String path;
    private int totalVideos;
    private long totalSize;

    /**
     * name is the last segment of path, and totalSize is in bytes, summed over the folder's
     * videos.
     */
    public Folder(String name, String path, int totalVideos, long totalSize) {
        this.name = name;
        this.path = path;
        this.totalVideos = totalVideos;
        this.totalSize = totalSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
