package com.dordebex.videodownloader.videobrowse.activity;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * Takes a shared Facebook link, reads the video address from the page's og:video tag and downloads it.
 */
public class FacebookActivity extends OgVideoActivity {

    public FacebookActivity() {
        // A link is taken when its host holds "facebook" or "fb"; videos are saved under the
        // Facebook folder.
        super(R.drawable.facebook, R.string.facebook_app_name, "com.facebook.katana", "Facebook",
                new String[]{"facebook", "fb"}, new String[]{"facebook.com", "fb"});
    }
}
