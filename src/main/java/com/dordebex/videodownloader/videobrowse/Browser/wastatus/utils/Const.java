package com.dordebex.videodownloader.videobrowse.Browser.wastatus.utils;

import android.os.Environment;

import java.io.File;

/**
 * The folder path is fixed when the class is first loaded.
 */
public class Const {

    /**
     * The folder saved statuses are copied into: <external storage>/Download/WhatsSaver.
     */
    public static File RootDirectoryWhatsappShow = new File(Environment.getExternalStorageDirectory() + "/Download/WhatsSaver");
}
