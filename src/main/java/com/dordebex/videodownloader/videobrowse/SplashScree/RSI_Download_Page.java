/*
 * Screen with two entry buttons. downloader2 opens activity.MainActivity from the callback passed
 * to AdInterBack.showInterBack. download_browser first checks storage permission and then opens
 * Browser.activity.MainActivity from the AllAdInter.showInter callback. If permission is missing,
 * the request is made with code 1, and onRequestPermissionsResult opens the browser itself once
 * permission is granted. onCreate fills two native ad containers and an MREC view, which onDestroy
 * releases. Back navigation goes to RSI_Secand.
 */
package com.dordebex.videodownloader.videobrowse.SplashScree;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.activity.MainActivity;

import java.io.File;

public class RSI_Download_Page extends AppCompatActivity {
    ImageView download_browser, downloader2;

    /**
     * Created in loadMrec during onCreate and destroyed in onDestroy, so onDestroy relies on
     * onCreate having reached loadMrec.
     */
    MaxAdView adViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rsi_download_page);

        new NativeHelper().showNativeMedium(this, findViewById(R.id.native_countainer));
        new NativeHelper().shownativeads(this, findViewById(R.id.Admob_Native_Frame_two));

        // Must run after setContentView because loadMrec looks up max_marc and
        // Admob_Native_Frame_two in this layout.
        loadMrec(this);

        downloader2 = findViewById(R.id.downloader2);
        download_browser = findViewById(R.id.download_browser);

        // Navigation happens only inside the callback, and this activity is not finished, so it
        // stays on the back stack.
        downloader2.setOnClickListener(v -> {
            AdInterBack.getInstance().showInterBack(RSI_Download_Page.this, new AdInterBack.MyCallback() {
                @Override
                public void callbackCall() {
                    startActivity(new Intent(RSI_Download_Page.this, com.dordebex.videodownloader.videobrowse.activity.MainActivity.class));
                }
            });
        });

        download_browser.setOnClickListener(v -> {
            // When permission is missing, this returns false and nothing further happens here. The
            // browser is then opened from onRequestPermissionsResult without going through
            // AllAdInter.
            if (isStoragePermissionGranted(1)) {
                AllAdInter.getInstance().showInter(RSI_Download_Page.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(RSI_Download_Page.this, com.dordebex.videodownloader.videobrowse.Browser.activity.MainActivity.class));
                    }
                });
            }

        });

    }

    /**
     * Reads ON_OTHER (default 0) and MAX_MREC (default "") from ADSharedPref. It creates, attaches
     * and loads the MREC every time. Only when ON_OTHER equals 2 does it hide the second native
     * frame and make the MREC container visible; otherwise both keep their layout visibility.
     */
    private void loadMrec(Activity activity) {

        int show =ADSharedPref.getInteger(RSI_Download_Page.this,ADSharedPref.ON_OTHER,0);
        String bannerId =  ADSharedPref.getString(RSI_Download_Page.this,ADSharedPref.MAX_MREC,"");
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
        // Releases the MREC view before the activity is torn down.
        adViews.destroy();
        super.onDestroy();
    }

    /**
     * requestCode is passed on to requestPermissions, so
     * onRequestPermissionsResult can tell which action asked.
     */
    public boolean isStoragePermissionGranted(int requestCode) {
        // Runtime permissions exist from API 23 (M); on older versions the grant made at install
        // time is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {
                Log.v("TAG","Permission is revoked");
                // Returns false at once. The user's answer arrives later in
                // onRequestPermissionsResult, carrying the same requestCode.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request (empty grantResults) only shows the toast below.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Once access is granted, a folder named after the app_name string is made at the
            // external storage root. mkdir creates only that one level, and its result is ignored.
            File root= new File(Environment.getExternalStorageDirectory().toString()+"/"+getString(R.string.app_name));
            if (!root.exists()){
                root.mkdir();
            }
            // Only request code 1, the one used by download_browser, opens the browser; any other
            // code just gets the folder.
            if (requestCode == 1) {
                Intent intent = new Intent(RSI_Download_Page.this, com.dordebex.videodownloader.videobrowse.Browser.activity.MainActivity.class);
                startActivity(intent);
            }
        }
        else {
            Toast.makeText(this, "Please allow storage permission", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling is replaced: nothing happens until the callback runs, which then
        // opens RSI_Secand and finishes this screen.
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(new Intent( RSI_Download_Page.this, RSI_Secand.class));
                finish();
            }
        });
    }

}
