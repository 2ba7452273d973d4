/*
 * First screen, with a single button that opens RSI_Start from the callback passed to
 * AdInterBack.showInterBack. onCreate fills two native ad containers and loads an MREC view, whose
 * visibility depends on the ON_OTHER preference. onDestroy releases that MREC.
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
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;

public class RSI_First extends AppCompatActivity {
    /**
     * Set in loadMrec and destroyed in onDestroy.
     */
    MaxAdView adViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        new NativeHelper().showNativeMedium(this, findViewById(R.id.native_countainer));
        new NativeHelper().shownativeads(this, findViewById(R.id.Admob_Native_Frame_two));
        // Runs after setContentView because it looks up views in activity_first.
        loadMrec(this);
        findViewById(R.id.btnone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RSI_First is not finished here, so it stays on the back stack under RSI_Start.
                AdInterBack.getInstance().showInterBack(RSI_First.this, new AdInterBack.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(RSI_First.this,RSI_Start.class));
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass.
        super.onResume();
    }

    /**
     * Reads ON_OTHER (default 0) and MAX_MREC (default ""), then always creates, attaches and
     * loads the MREC. Only when ON_OTHER equals 2 does it hide the second native frame and show
     * the MREC container.
     */
    private void loadMrec(Activity activity) {

        int show =ADSharedPref.getInteger(RSI_First.this,ADSharedPref.ON_OTHER,0);
        String bannerId =  ADSharedPref.getString(RSI_First.this,ADSharedPref.MAX_MREC,"");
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
        // Releases the MREC view before super.onDestroy.
        adViews.destroy();
        super.onDestroy();
    }
}
