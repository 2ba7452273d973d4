package com.dordebex.videodownloader.videobrowse.activity;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * Takes a shared ShareChat link, reads the video address from the page's og:video tag and downloads it.
 */
public class ShareChatActivity extends OgVideoActivity {

    public ShareChatActivity() {
        // Icon and app-name resources, the ShareChat package name and a label, passed to
        // OgVideoActivity.
        super(R.drawable.sharechat, R.string.sharechat_app_name, "in.mohalla.sharechat", "Sharechat",
                new String[]{"sharechat"}, new String[]{"sharechat"});
    }
}
