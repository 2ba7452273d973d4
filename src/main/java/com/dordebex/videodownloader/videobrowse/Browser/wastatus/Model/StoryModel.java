package com.dordebex.videodownloader.videobrowse.Browser.wastatus.Model;

import android.net.Uri;

/**
 * One file of WhatsApp's status folder, reached through its content uri.
 */
public class StoryModel {
    private Uri uri;
    private String path;
    private String filename;
    private String pack;

    /**
     * Stored as given. RecentStatusActivity passes the uri's text as path and "com.whatsapp" as
     * pack.
     */
    public StoryModel(Uri uri, String path, String filename, String pack) {
        this.uri = uri;
        this.path = path;
        this.filename = filename;
        this.pack = pack;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return filename;
    }

    public String getPack() {
        return pack;
    }
}
