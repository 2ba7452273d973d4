/*
 * Loads two native ads and an AppLovin MREC on creation, then sends taps onward. Start goes
 * through the interstitial to RSI_Secand, privacy opens S_WebActivity, and back goes through the
 * back interstitial to RSI_Exit. The MREC view is made in onCreate and released in onDestroy.
 */
package com.dordebex.videodownloader.videobrowse.SplashScree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.videoPlayer.activities.S_WebActivity;

/**
 * The hub between the onboarding screens: start leads to RSI_Secand, the privacy row to the
 * policy page, and back to the exit screen.
 */
public class RSI_Start extends AppCompatActivity {
    MaxAdView adViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rsi_start);
        new NativeHelper().showNativeMedium(this, findViewById(R.id.native_countainer));
        new NativeHelper().shownativeads(this, findViewById(R.id.Admob_Native_Frame_two));
        loadMrec(this);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllAdInter.getInstance().showInter(RSI_Start.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        // This screen is not finished, so back from RSI_Secand returns here.
                        startActivity(new Intent(RSI_Start.this, RSI_Secand.class));
                    }
                });
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No interstitial is shown on this path.
                startActivity(new Intent(RSI_Start.this, S_WebActivity.class));
            }
        });
    }

    private void loadMrec(Activity activity) {

        // Stored switch read with a default of 0; only the value 2 changes the layout below.
        int show = ADSharedPref.getInteger(RSI_Start.this, ADSharedPref.ON_OTHER, 0);
        String bannerId = ADSharedPref.getString(RSI_Start.this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = (FrameLayout) activity.findViewById(R.id.max_marc);

        // The MREC is added and loaded whatever the switch says; the switch only decides which
        // frame is visible.
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();

        // With 2, the second native frame is hidden and the MREC frame is shown. Other values
        // leave both frames as the layout and NativeHelper set them.
        if (show == 2) {
            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // loadMrec set adViews during onCreate, so the view is released here before the screen
        // goes.
        adViews.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(new Intent(RSI_Start.this, RSI_Exit.class));
                // Calling finish after opening RSI_Exit takes this screen off the stack, so back
                // from the exit screen does not land here.
                finish();
            }
        });
    }
}
