package com.dordebex.videodownloader.videobrowse.activity;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * Takes a shared Twitter link, reads the video address from the page's og:video tag and downloads it.
 */
public class TwitterActivity extends OgVideoActivity {

    public TwitterActivity() {
        // Unlike the other screens, the second list holds the full host "twitter.com".
        super(R.drawable.twitter, R.string.twitter_app_name, "com.twitter.android", "Twitter",
                new String[]{"twitter"}, new String[]{"twitter.com"});
    }
}
