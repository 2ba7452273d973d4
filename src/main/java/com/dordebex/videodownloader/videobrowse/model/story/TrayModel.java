package com.dordebex.videodownloader.videobrowse.model.story;

import java.io.Serializable;

/**
 * One entry of the story tray: the user whose stories are waiting.
 */
public class TrayModel implements Serializable {
    /**
     * Null when the entry has no user object in the JSON.
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
