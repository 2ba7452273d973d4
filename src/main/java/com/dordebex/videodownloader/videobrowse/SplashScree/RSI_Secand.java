/*
 * Shows a screen with two buttons. Each button hands control to an ad helper, and the helper's
 * callback does the navigation: the downloader button opens RSI_Download_Page and closes this
 * screen, and the video player button opens MainActivity. onCreate requests a native ad into one
 * frame and loads an MREC ad view into another. The stored ON_OTHER value decides whether the MREC
 * frame replaces the native one. Pressing back also goes through an ad helper callback, which
 * returns to RSI_Start.
 */
package com.dordebex.videodownloader.videobrowse.SplashScree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity;

public class RSI_Secand extends AppCompatActivity {
    TextView downloader,video_player;
    /**
     * Created by loadMrec during onCreate and destroyed in onDestroy, so onDestroy relies on
     * onCreate having reached loadMrec.
     */
    MaxAdView adViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rsi_secand);
        new NativeHelper().shownativeads(this,(ViewGroup) findViewById(R.id.Admob_Native_Frame_two));
        // loadMrec reads ON_OTHER, which decides whether the MREC frame replaces the native frame, so
        // it runs after the native ad request has already been made.
        loadMrec(this);
        downloader = findViewById(R.id.downloader);
        video_player = findViewById(R.id.videoplayer);

        downloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInterBack.getInstance().showInterBack(RSI_Secand.this, new AdInterBack.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // Opening the download page finishes this screen, so pressing back there
                        // does not return here.
                        startActivity(new Intent(RSI_Secand.this, RSI_Download_Page.class));
                        finish();
                    }
                });

            }
        });
        video_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllAdInter.getInstance().showInter(RSI_Secand.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // There is no finish here, so this screen stays on the back stack beneath
                        // MainActivity.
                        startActivity(new Intent(RSI_Secand.this, MainActivity.class));
                    }
                });
            }
        });
    }
    private void loadMrec(Activity activity) {

        // If the splash never stored these keys, the defaults apply: 0 for ON_OTHER and an empty
        // ad unit id for the MREC.
        int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);
        String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);
        // The MREC view is added and loaded whatever show holds. Only when show is 2 is the native
        // frame hidden and the MREC frame made visible; any other value leaves both frames as the
        // layout sets them.
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();

        if (show == 2){
            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        adViews.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called. The screen is left only when the callback opens
        // RSI_Start and finishes this one.
        AdInterBack.getInstance().showInterBack(RSI_Secand.this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(new Intent(RSI_Secand.this, RSI_Start.class));
                finish();
            }
        });
    }
}
