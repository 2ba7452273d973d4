package com.dordebex.videodownloader.videobrowse.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dordebex.videodownloader.videobrowse.util.StatusModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery's viewer: the full view over the tapped tab's files, given as an ArrayList of File
 * in "ImageDataFile" and turned into StatusModels before the full view reads them.
 */
public class FullViewActivity extends FullViewActivitywp {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra arrives as Files, and the parent screen reads the same key as StatusModels.
        // With no extra, the intent is left as it came.
        ArrayList<File> files = (ArrayList<File>) getIntent().getSerializableExtra("ImageDataFile");
        if (files != null) {
            ArrayList<StatusModel> statusModels = new ArrayList<>();
            for (File file : files) {
                statusModels.add(new StatusModel(file.getPath()));
            }
            // A copy of the intent, so a recreated screen reads the files again
            setIntent(new Intent(getIntent()).putExtra("ImageDataFile", statusModels));
        }
        // Must come after the intent is replaced, because the parent's onCreate reads
        // "ImageDataFile" from it.
        super.onCreate(savedInstanceState);
    }
}
