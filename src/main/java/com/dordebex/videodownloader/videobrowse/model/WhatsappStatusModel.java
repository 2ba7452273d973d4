package com.dordebex.videodownloader.videobrowse.model;

import android.net.Uri;

/**
 * One file of WhatsApp's status folder on external storage.
 */
public class WhatsappStatusModel {
    /**
     * Both values are stored as given, with no check, even when null.
     */
    private Uri uri;
    private String path;

    public WhatsappStatusModel(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
