package com.dordebex.videodownloader.videobrowse.model.story;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the call for one user's stories: the story items.
 */
public class ReelMediaModel implements Serializable {
    /**
     * Null, not empty, when the answer has no items key.
     */
    private ArrayList<ItemModel> items;

    public ArrayList<ItemModel> getItems() {
        return items;
    }
}
