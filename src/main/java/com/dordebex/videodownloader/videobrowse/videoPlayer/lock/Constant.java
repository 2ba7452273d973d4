/*
 * Holds the preference keys and file name used by the lock screens, plus hidden-storage paths
 * built from the external storage root when the class loads.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.lock;

import android.os.Environment;

public class Constant {
    public static final String Password = "password";
    public static final String SHARED_PREFS = "APP_Calculatorlock";
    public static final String SECURITY_ANSWER = "SecurityAnswer";
    public static final String hideVideoName = ".AHidden";
    public final static String hideMy = Environment.getExternalStorageDirectory()+"/hdVideoStatus";
    public final static String hideVideo = Environment.getExternalStorageDirectory()+"/.AHidden";
}
