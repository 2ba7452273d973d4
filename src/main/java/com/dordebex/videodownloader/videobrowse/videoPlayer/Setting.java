/*
 * Settings screen that shows ads and offers video lock, hidden videos, share, rate and privacy
 * actions. onCreate shows a native ad, loads an MREC banner and wires each row's click handler.
 * The lock and hidden rows hide both rows, reveal a fragment container and show an interstitial;
 * only in the ad callback is the matching fragment placed in the container. Back restores the two
 * rows, shows a back interstitial and finishes the activity from that callback. The static
 * isFolderList flag is shared with other code and is only ever set to false here.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.Utils.Constants;
import com.dordebex.videodownloader.videobrowse.videoPlayer.hidden.HiddenFragment;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.FirstActivity;
import com.dordebex.videodownloader.videobrowse.videoPlayer.lock.LockSettingFragment;

public class Setting extends AppCompatActivity implements Constants, LockSettingFragment.OnFragmentInteractionListener, HiddenFragment.OnFragmentInteractionListener{

    RelativeLayout video_lock,hide_videos,share,rateapp,privasy;
    /**
     * Static, so it holds across instances; both fragment paths set it to false and nothing here
     * sets it back to true.
     */
    public static boolean isFolderList = true;
    FrameLayout flyt_show_frag;
    MaxAdView adViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Shows the native ad in the second native frame; loadMrec may hide this frame again when
        // the MREC is chosen.
        new NativeHelper().shownativeads(Setting.this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_two));

        loadMrec(Setting.this);
        video_lock = findViewById(R.id.video_lock);
        hide_videos = findViewById(R.id.hide_videos);
        flyt_show_frag = findViewById(R.id.flyt_show_frag);
        share = findViewById(R.id.share);
        rateapp = findViewById(R.id.rateapp);
        privasy = findViewById(R.id.privasy);
        hide_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows are hidden before the interstitial, so the container is already visible
                // while the ad plays.
                video_lock.setVisibility(View.GONE);
                hide_videos.setVisibility(View.GONE);
                flyt_show_frag.setVisibility(View.VISIBLE);
                AllAdInter.getInstance().showInter(Setting.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {

                        // Set only once the interstitial callback runs, just before the fragment
                        // replaces the container's contents.
                        isFolderList = false;

                        try {
                            // Reflective creation can throw these checked exceptions; when it
                            // does, the trace is printed, no fragment is shown and FirstActivity
                            // is still started.
                            getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, HiddenFragment.class.newInstance(), "folders").commit();
                        } catch (IllegalAccessException | InstantiationException e) {
                            e.printStackTrace();
                        }
                        // Launched right after the commit, so the new activity opens on top of the
                        // hidden-videos fragment.
                        startActivity(new Intent(Setting.this, FirstActivity.class));
                    }
                });
            }
        });
        video_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_lock.setVisibility(View.GONE);
                hide_videos.setVisibility(View.GONE);
                flyt_show_frag.setVisibility(View.VISIBLE);
                AllAdInter.getInstance().showInter(Setting.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {

                        isFolderList = false;

                        try {
                            // Same "folders" tag as the hidden-videos fragment, so whichever one
                            // was committed last is what the container shows.
                            getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, LockSettingFragment.class.newInstance(), "folders").commit();
                        } catch (IllegalAccessException | InstantiationException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared body is just the store link from Glob; the subject is a fixed string.
                String shareBody = Glob.app_link;
                String shareSub = "Subject Here";



                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

               startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });
        privasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://privacy-policy.example/policy.html"));
                startActivity(browserIntent);
            }
        });

    }

    // Loads the MREC banner; it replaces the native ad when ON_OTHER is 2.
    private void loadMrec(Activity activity) {

        // With no stored value, show is 0, which leaves the native ad in place.
        int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);

        String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);
        // An unset MREC id falls back to an empty string, and that empty id is passed straight to
        // the ad view.
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);

        // The ad loads whatever the setting; the setting decides only whether the container is
        // made visible here.
        adViews.loadAd();

        if (show == 2) {
            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Required by the listener interfaces this activity implements; any interaction the fragments
     * report is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Restoring the rows has no lasting effect, because the activity finishes once the back
     * interstitial's callback runs instead of going back to the menu.
     */
    @Override
    public void onBackPressed() {
        video_lock.setVisibility(View.VISIBLE);
        hide_videos.setVisibility(View.VISIBLE);
        flyt_show_frag.setVisibility(View.GONE);
        AdInterBack.getInstance().showInterBack(Setting.this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                Setting.this.finish();
            }
        });
    }
}
