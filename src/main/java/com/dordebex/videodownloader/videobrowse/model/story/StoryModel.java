package com.dordebex.videodownloader.videobrowse.model.story;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the story tray call: the users with stories.
 */
public class StoryModel implements Serializable {
    /**
     * Null, not empty, when the answer has no tray key.
     */
    private ArrayList<TrayModel> tray;

    public ArrayList<TrayModel> getTray() {
        return tray;
    }
}
