package com.dordebex.videodownloader.videobrowse.model;

/**
 * Answer of the download API: responsecode "200" and the video address in data.mainvideo.
 */
public class TiktokModel {
    /**
     * This is a string, so callers compare it with "200", not the number.
     */
    private String responsecode;
    private Data data;

    public String getResponsecode() {
        return responsecode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String mainvideo;

        public String getMainvideo() {
            return mainvideo;
        }
    }
}
