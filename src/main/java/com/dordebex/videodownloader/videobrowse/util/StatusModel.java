package com.dordebex.videodownloader.videobrowse.util;

import java.io.Serializable;

/**
 * One status or saved file, known by its path (a plain file path or a content uri's text).
 */
public class StatusModel implements Serializable {
    /**
     * Only the text form is held; a content uri must be parsed again before use.
     */
    private String filePath;

    public StatusModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
