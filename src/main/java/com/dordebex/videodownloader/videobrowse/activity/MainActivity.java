/*
 * Serves as the home screen: a grid of tiles opens per-service download screens, a side drawer
 * opens the gallery, player, browser, rating, policy and sharing, and ad slots are filled during
 * creation. A tile tap goes through onClick. It checks storage permission, clears a static
 * one-shot flag, and then either calls checkPermissions with a request code (API 23 and up) or
 * shows an interstitial whose callback starts the screen. checkPermissions and
 * onRequestPermissionsResult map the same codes to the same call*Activity methods. Text arriving
 * in the launch intent is routed by callText through substring tests, and CopyValue carries the
 * extracted link into the started screen. A clipboard listener posts a notification for copied
 * links, and tapping it reopens this activity; onResume re-arms every static gate.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dordebex.videodownloader.videobrowse.Ads.ADSharedPref;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.Ads.AllAdInter;
import com.dordebex.videodownloader.videobrowse.Ads.newnativeads.NativeHelper;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.ClipboardListener;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Key of the last launch-intent extra visited in initViews; only initViews writes it.
     */
    String CopyKey = "";
    /**
     * Link handed to each download screen under the "CopyIntent" extra. It stays empty unless the
     * launch intent carried Intent.EXTRA_TEXT or "Notification", and only initViews writes it, so
     * later tile taps forward whatever the launch intent left here.
     */
    String CopyValue = "";
    /**
     * When true, onBackPressed sends the user to the home screen before finishing this activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * This instance, used as the Context for intents, permission checks and system services;
     * onResume assigns it again.
     */
    MainActivity activity;
    ImageView menu;
    View leftDrawerMenu;
    RelativeLayout rel_gallery, rel_player, rel_browser, rel_Rate, rel_policy, rel_share;
    DrawerLayout drawerLayout;
    /**
     * Static, so shared by every instance of this class; the menu icon handler toggles the drawer
     * only while it is true.
     */
    public static boolean isMenu = true;
    /**
     * Drawer gates: the gallery, rate, policy and share items each require all five to be true and
     * then clear their own. One drawer action therefore runs per visible period, until onResume
     * sets them back to true.
     */
    public static boolean d_Gallery = true, d_Language = true, d_Share = true, d_Rate = true, d_Policy = true;
    /**
     * Every tile case in onClick returns at once while this is false; onResume sets it back to
     * true.
     */
    public static boolean isLanDailog = true;
    public static boolean canOpenActivity = true, canmoreapp = true;


    private ClipboardManager clipBoard;
    /**
     * Kept in a field so onDestroy can remove the exact listener object that initViews added.
     */
    private ClipboardListener clipListener;
    /**
     * Per-tile one-shot gates: a tile case clears its own flag before launching, so a second tap
     * before onResume starts nothing. Being static, they are shared with any other instance of
     * this class.
     */
    public static boolean canchingari = true, canmitron = true, cansnackvideo = true, cansharechatapp = true, canroposo = true,
            canlikee = true, caninstagram = true, canwp = true, cantiktok = true, canfb = true, cantwitter = true,
            canmxtakatak = true, canmoj = true, canrate = true, canprivacy = true, canjosh = true;
    public static boolean canOpenLanguageDialog = false;
    RelativeLayout rvLikee, rvFB, rvInsta, rvMoj, rvSnack, rvWhatsApp, rvMitron, rvJosh, rvRoposo, rvShareChat, rvChingari, rvTwitter, rvMX;
    AppLangSessionManager appLangSessionManager;
    /**
     * Static holder for the dialog built by exitDialog; it keeps the last dialog until the next
     * call replaces it.
     */
    public static Dialog dialog;

    /**
     * MREC view created by loadMrec during onCreate; onDestroy calls destroy on it, so loadMrec
     * has to run before any destruction.
     */
    MaxAdView adViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downa);
        activity = this;
        // The native ad is placed before loadMrec runs, because loadMrec may hide that same frame
        // when ON_OTHER is 2.
        new NativeHelper().shownativeads(this, (ViewGroup) findViewById(R.id.Admob_Native_Frame_2));
        loadMrec(MainActivity.this);

        // Light status bar mode makes the system draw dark status-bar icons over a light
        // background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        menu = findViewById(R.id.menu);
        leftDrawerMenu = findViewById(R.id.leftDrawerMenu);
        drawerLayout = findViewById(R.id.drawerLayout);
        rel_Rate = findViewById(R.id.rel_Rate);
        rel_policy = findViewById(R.id.rel_policy);
        rel_share = findViewById(R.id.rel_share);
        rel_gallery = findViewById(R.id.rel_gallery);
        rel_player = findViewById(R.id.rel_player);
        rel_browser = findViewById(R.id.rel_browser);
        // initViews has to come after setContentView because it looks up the tiles. It also reads
        // the launch intent, so a shared link can start a download screen from within onCreate.
        initViews();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        appLangSessionManager = new AppLangSessionManager(activity);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleLeftDrawer opens a closed drawer and closes an open one.
                if (isMenu) {
                    toggleLeftDrawer();
                }
            }
        });

        rel_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WRITE_EXTERNAL_STORAGE only a toast appears, and no drawer gate is
                // changed.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All five drawer gates must be true. Clearing d_Gallery blocks the gallery, rate,
                // policy and share items until onResume.
                if (d_Gallery && d_Language && d_Policy && d_Share && d_Rate) {
                    drawerLayout.closeDrawers();
                    d_Gallery = false;
                    // On API 23 and up, checkPermissions(105) starts GalleryActivity at once when
                    // both storage permissions are held; otherwise it requests them, and
                    // onRequestPermissionsResult starts the gallery on grant. Below 23, the
                    // interstitial is shown after a 2000 ms delay, and its callback opens the
                    // gallery.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermissions(105);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                    @Override
                                    public void callbackCall() {
                                        callGalleryActivity();
                                    }
                                });
                            }
                        }, 2000);
                    }
                    drawerLayout.closeDrawers();
                }
            }
        });
        rel_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No gate here, so every tap shows the back interstitial. Its callback starts the
                // video player screen from the videoPlayer package, while the drawer closes at
                // once without waiting for the callback.
                AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(MainActivity.this, com.dordebex.videodownloader.videobrowse.videoPlayer.activities.MainActivity.class));
                    }
                });
                drawerLayout.closeDrawers();
            }
        });

        rel_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ungated like the player item. The interstitial callback opens the in-app browser
                // screen, and the drawer closes immediately.
                AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(MainActivity.this, com.dordebex.videodownloader.videobrowse.Browser.activity.MainActivity.class));
                    }
                });
                drawerLayout.closeDrawers();
            }
        });

        rel_Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer close is posted 100 ms later while RateApp runs at once. Clearing
                // d_Rate blocks repeat taps and the other gated drawer items until onResume.
                if (d_Gallery && d_Language && d_Policy && d_Share && d_Rate) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawers();
                        }
                    }, 100);
                    d_Rate = false;
                    Utils.RateApp(MainActivity.this);
                }
            }
        });

        rel_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page through ACTION_VIEW in whatever app handles web links.
                // d_Policy stays false until onResume.
                if (d_Gallery && d_Language && d_Policy && d_Share && d_Rate) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawers();
                        }
                    }, 100);
                    d_Policy = false;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://videoapp-policy.example/privacy-policy.html")));
                }
            }
        });

        rel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as rate: delayed drawer close, gate cleared, then the share flow
                // from Utils.
                if (d_Gallery && d_Language && d_Policy && d_Share && d_Rate) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawers();
                        }
                    }, 100);
                    d_Share = false;
                    Utils.ShareApp(MainActivity.this);
                }
            }
        });
    }

    private void loadMrec(Activity activity) {
        // ON_OTHER falls back to 0 and MAX_MREC to an empty string when nothing is stored.
        int show = ADSharedPref.getInteger(this, ADSharedPref.ON_OTHER, 0);
        String bannerId = ADSharedPref.getString(this, ADSharedPref.MAX_MREC, "");
        FrameLayout adViewContainer = activity.findViewById(R.id.max_marc2);
        assert bannerId != null;
        // The MREC view is created, attached and loaded on every call, whatever ON_OTHER holds.
        adViews = new MaxAdView(bannerId, MaxAdFormat.MREC, this);
        adViewContainer.addView(adViews);

        adViews.loadAd();

        // Only the value 2 changes visibility: the native frame is removed and the MREC container
        // shown. Any other value leaves both as the layout defines them.
        if (show == 2) {
            activity.findViewById(R.id.Admob_Native_Frame_2).setVisibility(View.GONE);
            adViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void toggleLeftDrawer() {
        // isMenu is left true in both branches, so the next tap on the menu icon toggles the
        // drawer again.
        if (drawerLayout.isDrawerOpen(leftDrawerMenu)) {
            drawerLayout.closeDrawer(leftDrawerMenu);
            isMenu = true;
        } else {
            drawerLayout.openDrawer(leftDrawerMenu);
            isMenu = true;
        }
    }

    /**
     * Routes text to a download screen by substring tests in a fixed order, and the first match
     * wins. Text holding both "likee" and "instagram.com" goes to callLikeeActivity. On API 23 and
     * up, each branch goes through checkPermissions with the code that onRequestPermissionsResult
     * maps to the same screen; below 23 the screen starts directly. Text matching no test does
     * nothing, and null text throws on contains, which the catch only logs.
     */
    private void callText(String text) {
        try {
            if (text.contains("likee")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(100);
                } else {
                    callLikeeActivity();
                }
            } else if (text.contains("instagram.com")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(101);
                } else {
                    callInstaActivity();
                }
            } else if (text.contains("facebook.com") || text.contains("fb")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(104);
                } else {
                    callFacebookActivity();
                }
            } else if (text.contains("twitter.com")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(106);
                } else {
                    callTwitterActivity();
                }
            } else if (text.contains("sharechat")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(107);
                } else {
                    callShareChatActivity();
                }
            } else if (text.contains("roposo")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(108);
                } else {
                    callRoposoActivity();
                }
            } else if (text.contains("snackvideo") || text.contains("sck.io")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(109);
                } else {
                    callSnackVideoActivity();
                }
            } else if (text.contains("josh")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(110);
                } else {
                    callJoshActivity();
                }
            } else if (text.contains("chingari")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(111);
                } else {
                    callChingariActivity();
                }
            } else if (text.contains("mitron")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(112);
                } else {
                    callMitronActivity();
                }
            } else if (text.contains("mxtakatak")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(113);
                } else {
                    callMXActivity();
                }
            } else if (text.contains("moj")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions(114);
                } else {
                    callMojActivity();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile case follows the same steps. It returns if isLanDailog is false, checks
        // WRITE_EXTERNAL_STORAGE (a toast if missing), disables neighbouring tiles, then checks
        // and clears its one-shot flag. On API 23 and up, checkPermissions returns at once, having
        // started the screen or sent a permission request, and the neighbours are re-enabled right
        // away. Below 23 an interstitial is shown, and the neighbours stay unclickable until
        // onResume.
        switch (v.getId()) {
            case R.id.rvLikee:
                if (!isLanDailog) {
                    return;
                }
                // Only WRITE_EXTERNAL_STORAGE is checked here; checkPermissions later also looks
                // at READ_EXTERNAL_STORAGE.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvMitron.setClickable(false);
                    rvShareChat.setClickable(false);
                    rvShareChat.setClickable(false);
                    // If canlikee is already false, the tap only disables the neighbouring tiles,
                    // and onResume turns them back on.
                    if (canlikee) {
                        canlikee = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(100);
                            rvMitron.setClickable(true);
                            rvShareChat.setClickable(true);
                            rvShareChat.setClickable(true);
                        } else {
                            AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callLikeeActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rvFB:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvTwitter.setClickable(false);
                    rvInsta.setClickable(false);
                    if (canfb) {
                        canfb = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(104);
                            rvTwitter.setClickable(true);
                            rvInsta.setClickable(true);
                        } else {
                            // Below API 23 this tile goes through AdInterBack rather than
                            // AllAdInter. The twitter, sharechat, josh, MX and moj tiles do the
                            // same.
                            AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callFacebookActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rvInsta:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvFB.setClickable(false);
                    rvTwitter.setClickable(false);
                    if (caninstagram) {
                        caninstagram = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(101);
                            rvFB.setClickable(true);
                            rvTwitter.setClickable(true);
                        } else {
                            AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callInstaActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            // Uses request code 102, which checkPermissions and onRequestPermissionsResult map to
            // callWhatsappActivity.
            case R.id.rvWhatsApp:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvMoj.setClickable(false);
                    rvSnack.setClickable(false);
                    rvMX.setClickable(true);
                    if (canwp) {
                        canwp = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(102);
                            rvMoj.setClickable(true);
                            rvSnack.setClickable(true);
                            rvMX.setClickable(true);
                        } else {
                            AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callWhatsappActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rvTwitter:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvFB.setClickable(false);
                    rvInsta.setClickable(false);
                    // Same flow as the FB tile, with code 106 and the FB and Insta tiles as
                    // neighbours.
                    if (cantwitter) {
                        cantwitter = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(106);
                            rvFB.setClickable(true);
                            rvInsta.setClickable(true);
                        } else {
                            AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callTwitterActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rvShareChat:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvMitron.setClickable(false);
                    rvRoposo.setClickable(false);
                    rvLikee.setClickable(false);
                    if (cansharechatapp) {
                        cansharechatapp = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(107);
                            rvMitron.setClickable(true);
                            rvRoposo.setClickable(true);
                            rvLikee.setClickable(true);
                        } else {
                            AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callShareChatActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rvRoposo:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvMitron.setClickable(false);
                    rvShareChat.setClickable(false);
                    rvLikee.setClickable(false);
                    if (canroposo) {
                        canroposo = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(108);
                            rvMitron.setClickable(true);
                            rvShareChat.setClickable(true);
                            rvLikee.setClickable(true);
                        } else {
                            AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callRoposoActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rvSnack:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvMoj.setClickable(false);
                    rvWhatsApp.setClickable(false);
                    rvMX.setClickable(false);
                    if (cansnackvideo) {
                        cansnackvideo = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(109);
                            rvMoj.setClickable(true);
                            rvWhatsApp.setClickable(true);
                            rvMX.setClickable(true);
                        } else {
                            AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callSnackVideoActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rvJosh:
                if (!isLanDailog) {
                    return;
                }
                // Only the chingari tile is treated as a neighbour here, and the chingari case
                // disables only this tile in turn.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvChingari.setClickable(false);
                    if (canjosh) {
                        canjosh = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(110);
                            rvChingari.setClickable(true);
                        } else {
                            AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callJoshActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rvChingari:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvJosh.setClickable(false);
                    if (canchingari) {
                        canchingari = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(111);
                            rvJosh.setClickable(true);
                        } else {
                            AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callChingariActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rvMitron:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvShareChat.setClickable(false);
                    rvRoposo.setClickable(false);
                    rvLikee.setClickable(false);
                    if (canmitron) {
                        canmitron = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(112);
                            rvShareChat.setClickable(true);
                            rvRoposo.setClickable(true);
                            rvLikee.setClickable(true);
                        } else {
                            AllAdInter.getInstance().showInter(MainActivity.this, new AllAdInter.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callMitronActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rvMX:
                if (!isLanDailog) {
                    return;
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvMoj.setClickable(false);
                    rvWhatsApp.setClickable(false);
                    rvSnack.setClickable(false);
                    if (canmxtakatak) {
                        canmxtakatak = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(113);
                            rvMoj.setClickable(true);
                            rvWhatsApp.setClickable(true);
                            rvSnack.setClickable(true);
                        } else {
                            AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callMXActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rvMoj:
                if (!isLanDailog) {
                    return;
                }
                // Same three neighbours as the MX tile, with rvMX in place of rvMoj.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rvMX.setClickable(false);
                    rvWhatsApp.setClickable(false);
                    rvSnack.setClickable(false);
                    if (canmoj) {
                        canmoj = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions(114);
                            rvMX.setClickable(true);
                            rvWhatsApp.setClickable(true);
                            rvSnack.setClickable(true);
                        } else {
                            AdInterBack.getInstance().showInterBack(MainActivity.this, new AdInterBack.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    callMojActivity();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(activity, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Each call*Activity method below that forwards a link builds an explicit intent and puts
     * CopyValue under "CopyIntent". They read the field rather than a parameter, so CopyValue has
     * to be set before any of them runs.
     */
    public void callJoshActivity() {
        Intent intent = new Intent(activity, JoshActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callChingariActivity() {
        Intent intent = new Intent(activity, ChingariActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callMitronActivity() {
        Intent intent = new Intent(activity, MitronActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callMXActivity() {
        Intent intent = new Intent(activity, MXTakaTakActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callMojActivity() {
        Intent intent = new Intent(activity, MojActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callLikeeActivity() {
        Intent intent = new Intent(activity, LikeeActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }


    public void callInstaActivity() {
        Intent intent = new Intent(activity, InstagramActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }


    /**
     * The status saver screen receives no "CopyIntent" extra, so CopyValue does not reach it.
     */
    public void callWhatsappActivity() {
        Intent intent = new Intent(activity, com.dordebex.videodownloader.videobrowse.Browser.wastatus.WhatsStatusSaverActivity.class);
        startActivity(intent);
    }

    public void callFacebookActivity() {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callTwitterActivity() {
        Intent intent = new Intent(activity, TwitterActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    /**
     * Starts the gallery without any extra.
     */
    public void callGalleryActivity() {
        Intent intent = new Intent(activity, GalleryActivity.class);
        startActivity(intent);
    }

    public void callRoposoActivity() {
        Intent intent = new Intent(activity, RoposoActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callShareChatActivity() {
        Intent intent = new Intent(activity, ShareChatActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }

    public void callSnackVideoActivity() {
        Intent intent = new Intent(activity, SnackVideoActivity.class);
        intent.putExtra("CopyIntent", CopyValue);
        startActivity(intent);
    }


    /**
     * Posts a heads-up notification only when the text contains one of the listed substrings. This
     * list differs from callText's tests: it includes "tiktok.com" and "myjosh" but not
     * "mxtakatak" or "moj", so a copied text matching only those posts nothing.
     */
    public void showNotification(String text) {

        if (text.contains("instagram.com") || text.contains("facebook.com") || text.contains("fb") ||
                text.contains("tiktok.com") || text.contains("twitter.com") || text.contains("likee") ||
                text.contains("sharechat") || text.contains("roposo") || text.contains("snackvideo") ||
                text.contains("sck.io") || text.contains("chingari") || text.contains("myjosh") || text.contains("mitron")) {

            // A tap on the notification reopens MainActivity with the copied text under
            // "Notification". initViews reads that key, stores the extracted link in CopyValue and
            // routes the raw text through callText.
            Intent activityIntent = new Intent(activity, MainActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtra("Notification", text);
            // Request code 0 together with FLAG_ONE_SHOT means the tap intent can be used only
            // once. A later notification updates it with its own link.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, activityIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance;
            // Channels exist only from API 26. The channel id is the app_name string, which the
            // builder and setChannelId also use, so the notification is posted to that channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder;
            Notification notification;
            builder = new NotificationCompat.Builder(activity, getResources().getString(R.string.app_name));
            // The pending intent is supplied only as a full-screen intent, and no separate content
            // intent is set; auto-cancel removes the notification when it is tapped.
            builder.setAutoCancel(true)
                    .setSmallIcon(R.drawable.logo)
                    .setColor(getResources().getColor(R.color.black))
                    .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle("Copied text")
                    .setContentText(text)
                    .setChannelId(getResources().getString(R.string.app_name))
                    .setFullScreenIntent(pendingIntent, true);
            notification = builder.build();
            // A fixed id of 1 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(1, notification);
        }
    }


    /**
     * Order matters: checkPermissions keeps it when building the request list, which decides which
     * permission grantResults[0] refers to in onRequestPermissionsResult.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Collects the storage permissions not yet granted. If any are missing, it requests them with
     * id as the request code and returns false, leaving the launch to onRequestPermissionsResult.
     * With both held, it starts the screen mapped to id and returns true. Codes without a branch,
     * such as 0 from initViews, start nothing. Example: WRITE held and READ missing with id 101
     * requests only READ under 101.
     */
    private boolean checkPermissions(int id) {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), id);
            return false;
        }
        if (id == 100) {
            callLikeeActivity();
        } else if (id == 101) {
            callInstaActivity();
        } else if (id == 102) {
            callWhatsappActivity();
        } else if (id == 104) {
            callFacebookActivity();
        } else if (id == 105) {
            callGalleryActivity();
        } else if (id == 106) {
            callTwitterActivity();
        } else if (id == 107) {
            callShareChatActivity();
        } else if (id == 108) {
            callRoposoActivity();
        } else if (id == 109) {
            callSnackVideoActivity();
        } else if (id == 110) {
            callJoshActivity();
        } else if (id == 111) {
            callChingariActivity();
        } else if (id == 112) {
            callMitronActivity();
        } else if (id == 113) {
            callMXActivity();
        } else if (id == 114) {
            callMojActivity();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int id, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(id, permissions, grantResults);
        if (id == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callLikeeActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callInstaActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callWhatsappActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callFacebookActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 105) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callGalleryActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 106) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callTwitterActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 107) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callShareChatActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 108) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callRoposoActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 109) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callSnackVideoActivity();
            } else {
                Toast.makeText(this, "Please Allow Storage Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 110) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callJoshActivity();
            }
        } else if (id == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callChingariActivity();
            }
        } else if (id == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callMitronActivity();
            }
        } else if (id == 113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callMXActivity();
            }
        } else if (id == 114) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callMojActivity();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Replaces the locale in the shared Resources configuration, then starts a fresh MainActivity
     * and finishes this one, so the new instance inflates its layouts with strings for lang.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        startActivity(refresh);
        finish();
    }

    // Returns the first web URL found in the text, or an empty string.
    public static String extractLinks(String text) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        if (!m.find()) {
            return "";
        }
        String url = m.group();
        // Logs each extracted link under the "New URL" tag before returning it.
        Log.d("New URL", "URL extracted: " + url);
        return url;
    }

    /**
     * The dialog can be closed only through its two buttons, since back presses and outside taps
     * are disabled. Yes calls onBackPressed, which finishes this activity, then finishAffinity,
     * which also finishes the activities below it in the task that share its affinity.
     */
    private void exitDialog() {
        dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_exit);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView lblYes = dialog.findViewById(R.id.lblYes);
        lblYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finishAffinity();
            }
        });

        TextView lblNo = dialog.findViewById(R.id.lblNo);
        lblNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Looks up the tiles, routes launch-intent extras, attaches the clipboard listener, requests
     * storage permissions and wires the tile clicks, in that order. Because routing happens before
     * the tile listeners are set, a shared link can start a screen even before the grid is
     * interactive.
     */
    public void initViews() {
        rvLikee = findViewById(R.id.rvLikee);
        rvChingari = findViewById(R.id.rvChingari);
        rvFB = findViewById(R.id.rvFB);
        rvInsta = findViewById(R.id.rvInsta);
        rvJosh = findViewById(R.id.rvJosh);
        rvMitron = findViewById(R.id.rvMitron);
        rvMoj = findViewById(R.id.rvMoj);
        rvMX = findViewById(R.id.rvMX);
        rvRoposo = findViewById(R.id.rvRoposo);
        rvShareChat = findViewById(R.id.rvShareChat);
        rvSnack = findViewById(R.id.rvSnack);
        rvTwitter = findViewById(R.id.rvTwitter);
        rvWhatsApp = findViewById(R.id.rvWhatsApp);
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Every extra in the launch intent is routed through callText. Only the Intent.EXTRA_TEXT
        // and "Notification" keys keep a link in CopyValue. For every other key CopyValue is
        // cleared, while the raw text still picks the screen. CopyValue has to be set before
        // callText runs, because the call*Activity methods read the field rather than a parameter.
        if (activity.getIntent().getExtras() != null) {
            Iterator<String> iterator = activity.getIntent().getExtras().keySet().iterator();
            while (iterator.hasNext()) {
                CopyKey = iterator.next();
                // Bundle.getString returns null for a value that is not a String. callText then
                // throws on contains inside its own try, and the exception is only logged.
                String CopyText = activity.getIntent().getExtras().getString(CopyKey);
                if (CopyKey.equals(Intent.EXTRA_TEXT) || CopyKey.equals("Notification")) {
                    CopyValue = activity.getIntent().getExtras().getString(CopyKey);
                    CopyValue = extractLinks(CopyValue);
                    // callText receives the whole shared text, so routing sees every word, while
                    // the started screen receives only the first URL that extractLinks found. If
                    // several keys match, several screens may be started, and CopyValue ends up
                    // holding the value from the last key visited.
                    callText(CopyText);
                } else {
                    CopyValue = "";
                    callText(CopyText);
                }
            }
        }

        // Each clipboard change is offered to showNotification until onDestroy removes the
        // listener. An empty clip or a clip without text throws here, and the catch only logs it.
        if (clipBoard != null) {
            clipBoard.addPrimaryClipChangedListener(clipListener = new ClipboardListener() {
                @Override
                public void onPrimaryClipChanged() {
                    try {
                        showNotification(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        // Requests any missing storage permissions at startup under code 0. When both are already
        // held, nothing is started, because 0 has no branch in checkPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(0);
        }
        // Every tile is routed to this class's onClick, which tells them apart by view id.
        rvLikee.setOnClickListener(this);
        rvInsta.setOnClickListener(this);
        rvWhatsApp.setOnClickListener(this);
        rvFB.setOnClickListener(this);
        rvTwitter.setOnClickListener(this);
        rvSnack.setOnClickListener(this);
        rvShareChat.setOnClickListener(this);
        rvRoposo.setOnClickListener(this);
        rvJosh.setOnClickListener(this);
        rvChingari.setOnClickListener(this);
        rvMitron.setOnClickListener(this);
        rvMoj.setOnClickListener(this);
        rvMX.setOnClickListener(this);
        // Runs on every creation, whatever the outcome of the permission request sent just above.
        Utils.createFileFolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a started screen, an interstitial or a permission prompt passes through
        // here, which re-arms every drawer gate, tile flag and clickable state that the handlers
        // above cleared.
        d_Gallery = true;
        d_Language = true;
        d_Policy = true;
        d_Rate = true;

        d_Share = true;

        rvChingari.setClickable(true);
        rvFB.setClickable(true);
        rvInsta.setClickable(true);
        rvJosh.setClickable(true);
        rvMitron.setClickable(true);
        rvMoj.setClickable(true);
        rvMX.setClickable(true);
        rvRoposo.setClickable(true);
        rvShareChat.setClickable(true);
        rvSnack.setClickable(true);
        rvTwitter.setClickable(true);
        rvWhatsApp.setClickable(true);
        rvInsta.setClickable(true);
        rvFB.setClickable(true);
        canOpenActivity = true;
        canchingari = true;
        canmitron = true;
        cansnackvideo = true;
        cansharechatapp = true;
        canroposo = true;
        canlikee = true;
        caninstagram = true;
        canwp = true;
        cantiktok = true;
        canfb = true;
        cantwitter = true;
        canmxtakatak = true;
        canmoj = true;
        canjosh = true;
        canmoreapp = true;
        isLanDailog = true;
        canrate = true;
        canprivacy = true;
        isMenu = true;
        // activity and clipBoard are fetched again; the clipboard listener added in initViews is
        // not re-registered here.
        activity = this;
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // canOpenLanguageDialog is true only between onStart and onPause.
        canOpenLanguageDialog = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        canOpenLanguageDialog = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (clipBoard != null) {
            // Removing the listener stops clipboard changes from reaching showNotification after
            // destruction. It has to be the same object that initViews stored in clipListener.
            clipBoard.removePrimaryClipChangedListener(clipListener);
        }
        // adViews is always set by loadMrec in onCreate, so destroy is called on the view created
        // for this instance before super.onDestroy runs.
        adViews.destroy();
        super.onDestroy();
    }


}
