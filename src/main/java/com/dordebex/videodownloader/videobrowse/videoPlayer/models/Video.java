/*
 * Holds one video's MediaStore columns as they were read, with setters only for path, name and
 * title. Serializable, so it can be put into an Intent or Bundle as an extra.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.models;

import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.TheUtility;

import java.io.Serializable;

/**
 * One video of the MediaStore (or a bare file of the hidden folders, with only data, name and title).
 */
public class Video implements Serializable {
    /**
     * Stays 0 when the object comes from the empty constructor.
     */
    private long _ID;
    private String data;
    public String name;
    private String title;
    private String dateAdded;
    private String mime;
    private String resolution;
    private String duration;
    /**
     * Size in bytes, as read.
     */
    private long size;

    /**
     * Leaves every field null or 0; the hidden-folder case fills only data, name and title through
     * the setters.
     */
    public Video() {
    }

    public Video(long _ID, String data, String name, String title, String dateAdded, String mime,
                 String resolution, String duration, long size) {
        this._ID = _ID;
        this.data = data;
        this.name = name;
        this.title = title;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public long get_ID() {
        return _ID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    /** The duration as text ("1:05", "1:02:03"), null when unknown. */
    public String getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    /**
     * Formats size through TheUtility.humanReadableByteCount with false as its second argument.
     */
    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
