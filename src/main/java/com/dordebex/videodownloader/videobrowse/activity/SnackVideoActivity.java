package com.dordebex.videodownloader.videobrowse.activity;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * Takes a shared SnackVideo link, reads the video address from the page's og:video tag and downloads it.
 */
public class SnackVideoActivity extends OgVideoActivity {

    public SnackVideoActivity() {
        // The arguments follow the same order as the other OgVideoActivity screens; both word
        // lists also hold "sck.io".
        super(R.drawable.snackvideo, R.string.snackvideo_app_name, "com.kwai.bulldog", "SnackVideo",
                new String[]{"snackvideo", "sck.io"}, new String[]{"snackvideo", "sck.io"});
    }
}
