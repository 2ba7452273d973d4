/*
 * One video rendition of a story item, known only by its url.
 */
package com.dordebex.videodownloader.videobrowse.model.story;

import java.io.Serializable;

public class VideoVersionModel implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
