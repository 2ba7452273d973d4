/*
 * Entry screen for the status tools, with one card for recent statuses and one for saved statuses,
 * each opening its screen from an ad helper callback. On API 30 (R) and later the recent card
 * opens RecentStatusActivity through AllAdInter; on older versions it opens StorieSaverrrActivity
 * through AdInterBack. onCreate also fills a native ad frame and builds an MREC banner via
 * loadMrec. That banner is kept in adViews so onDestroy can release it. loadMrec reads a display
 * setting and an MREC unit id from ADSharedPref.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;

public class WhatsStatusSaverActivity extends AppCompatActivity {
    CardView card_recent_status, card_saved_status;
    RelativeLayout rel_back;
    /**
     * Assigned in loadMrec during onCreate and destroyed in onDestroy.
     */
    MaxAdView adViews;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_status_saver);

        FrameLayout frameLayout = findViewById(R.id.Admob_Native_Frame);
        NativeHelper nativeHelper = new NativeHelper();
        nativeHelper.shownativeads(this, frameLayout);

        // loadMrec must run after setContentView, since it looks up max_marc and
        // Admob_Native_Frame_two in the current layout.
        loadMrec(this);
        card_recent_status = findViewById(R.id.card_recent_status);
        card_saved_status = findViewById(R.id.card_saved_status);
        rel_back = findViewById(R.id.rel_back);

        card_recent_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SDK check picks both the ad helper and the target screen:
                // RecentStatusActivity at API 30 and above, StorieSaverrrActivity below it.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    AllAdInter.getInstance().showInter(WhatsStatusSaverActivity.this, new AllAdInter.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(new Intent(getApplicationContext(), RecentStatusActivity.class));
                        }
                    });
                } else {
                    AdInterBack.getInstance().showInterBack(WhatsStatusSaverActivity.this, new AdInterBack.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(new Intent(getApplicationContext(), StorieSaverrrActivity.class));
                        }
                    });

                }

            }
        });

        card_saved_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The saved-status screen opens through AllAdInter on every API level, unlike the
                // recent card.
                AllAdInter.getInstance().showInter(WhatsStatusSaverActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(getApplicationContext(), SavedStatusActivity.class));
                    }
                });

            }
        });
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    private void loadMrec(Activity activity) {
        // ON_OTHER falls back to 0 when unset; only the value 2 changes which ad container is
        // visible.
        int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);
        String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");

        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc);
        // The banner is created, attached and loaded whatever show holds; show only decides
        // visibility below.
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);
        adViews.loadAd();


        // With show equal to 2 the second native frame is hidden and the MREC container shown; any
        // other value leaves both as the layout sets them.
        if (show == 2) {
            activity.findViewById(R.id.Admob_Native_Frame_two).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public void onBackPressed() {
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases the MREC view built in loadMrec before the activity is torn down.
        adViews.destroy();
        super.onDestroy();
    }

}
