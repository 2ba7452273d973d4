/*
 * Static app name and store link; the settings screen shares this link as plain text.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer;

public class Glob {

    public static String app_name = "Video Player";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.dordebex.videodownloader.videobrowse";


}
