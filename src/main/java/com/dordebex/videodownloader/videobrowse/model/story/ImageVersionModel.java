package com.dordebex.videodownloader.videobrowse.model.story;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The image_versions2 part of a story item: its pictures, largest first.
 */
public class ImageVersionModel implements Serializable {
    /**
     * The field name matches the JSON key; it is null when the answer leaves it out.
     */
    private ArrayList<CandidatesModel> candidates;

    public ArrayList<CandidatesModel> getCandidates() {
        return candidates;
    }
}
