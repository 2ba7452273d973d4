package com.dordebex.videodownloader.videobrowse.model.story;

import java.io.Serializable;

/**
 * The user of a tray entry; pk is the id that a user's stories are asked for by.
 */
public class UserModel implements Serializable {
    /**
     * Kept as a string and passed unchanged as the {id} path part of the user-stories call.
     */
    private String pk;
    private String full_name;
    private String profile_pic_url;

    public String getPk() {
        return pk;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }
}
