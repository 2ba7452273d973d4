/*
 * Callback through which a file list reports a clicked position and its file.
 */
package com.dordebex.videodownloader.videobrowse.interfaces;

import java.io.File;

public interface FileListClickInterface {


    public void getPosition(int pos, File file);


}
