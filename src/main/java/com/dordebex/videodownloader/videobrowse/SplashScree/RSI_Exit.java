/*
 * Exit confirmation screen. yes closes the app's activities. rate opens the app's store page. no
 * returns to RSI_Start from the callback passed to AllAdInter.showInter and finishes this screen.
 * onCreate fills one native ad frame and an MREC view, and onDestroy releases the MREC.
 */
package com.dordebex.videodownloader.videobrowse.SplashScree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;

public class RSI_Exit extends AppCompatActivity {
    ImageView yes, no, rate;

    MaxAdView adViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rsi_exit);
        new NativeHelper().shownativeads(this, findViewById(R.id.Admob_Native_Frame_two));
        loadMrec(this);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        rate = findViewById(R.id.rate);

        yes.setOnClickListener(v -> {
                // finishAffinity finishes this activity and those beneath it in the task that
                // share its affinity.
                finishAffinity();
        });

        rate.setOnClickListener(v -> {
            try {
                // The market: scheme needs an installed store app. If no activity handles it,
                // ActivityNotFoundException falls back to the web page, and a failure there is not
                // caught.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
            }
        });

        no.setOnClickListener(v -> {
            // Navigation and finish happen only inside the callback, so RSI_Exit stays open until
            // it runs.
            AllAdInter.getInstance().showInter(RSI_Exit.this, new AllAdInter.MyCallback() {
                @Override
                public void callbackCall() {
                    startActivity(new Intent(RSI_Exit.this, RSI_Start.class));
                    finish();
                }
            });
        });

    }
    /**
     * Same MREC setup as the other screens: it always creates and loads the view, and it swaps the
     * second native frame for the MREC container only when ON_OTHER equals 2.
     */
    private void loadMrec(Activity activity) {

        int show =ADSharedPref.getInteger(RSI_Exit.this,ADSharedPref.ON_OTHER,0);
        String bannerId =  ADSharedPref.getString(RSI_Exit.this,ADSharedPref.MAX_MREC,"");
        FrameLayout adViewContainer=(FrameLayout) activity.findViewById(R.id.max_marc);

        adViews = new MaxAdView( bannerId,MaxAdFormat.MREC,this );
        adViewContainer.addView(adViews);
        adViews.loadAd();

        if (show ==2  ){
            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the MREC view created in loadMrec; onCreate must have reached loadMrec first.
        adViews.destroy();
        super.onDestroy();
    }
}
