package com.dordebex.videodownloader.videobrowse.model;

import java.io.Serializable;

/**
 * Facebook story answer; only its NodeModel is named (by UserListInterface), nothing reads it.
 */
public class FBStoryModel implements Serializable {

    /**
     * It has no fields, so it carries no data, only a type to name.
     */
    public static class NodeModel implements Serializable {
    }
}
