/*
 * One story item as Gson reads it. The snake_case field names must match the JSON keys exactly, or
 * the fields stay unset.
 */
package com.dordebex.videodownloader.videobrowse.model.story;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One story item; media_type 2 is a video, which also has video_versions.
 */
public class ItemModel implements Serializable {
    private String id;
    /**
     * An int, so a missing key reads as 0, never 2.
     */
    private int media_type;
    private ImageVersionModel image_versions2;
    private ArrayList<VideoVersionModel> video_versions;

    public String getId() {
        return id;
    }

    public int getMedia_type() {
        return media_type;
    }

    public ImageVersionModel getImage_versions2() {
        return image_versions2;
    }

    public ArrayList<VideoVersionModel> getVideo_versions() {
        return video_versions;
    }
}
