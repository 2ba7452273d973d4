/*
 * Callback through which a URL list reports a clicked position and its URL.
 */
package com.dordebex.videodownloader.videobrowse.interfaces;

public interface UrlListClickInterface {


    public void getPosition(int pos, String url);


}
