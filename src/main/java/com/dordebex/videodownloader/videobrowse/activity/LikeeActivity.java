package com.dordebex.videodownloader.videobrowse.activity;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * Takes a shared Likee link, reads the video address from the page's og:video tag and downloads it.
 */
public class LikeeActivity extends OgVideoActivity {

    /**
     * Both the host and pasted text must contain "likee"; videos are saved under the Likee folder.
     */
    public LikeeActivity() {
        super(R.drawable.likee, R.string.likee_app_name, "video.like", "Likee",
                new String[]{"likee"}, new String[]{"likee"});
    }
}
