/*
 * Shows a swipeable full-screen pager over a list of StatusModel files passed in by intent, with
 * buttons to close, delete, share, or send the current file to one fixed app package. onCreate
 * reads the list and start index, then initViews builds the adapter and wires the buttons;
 * Position follows the selected page, and delete, share and send each act on the file at that
 * index. The static flags canShare, canDelete and canWp form a shared gate: an action runs only
 * while all three are true and clears its own flag, and onResume sets all three back to true. The
 * close and back paths go through onBackPressed, which finishes only from the back interstitial's
 * callback.
 */
package com.dordebex.videodownloader.videobrowse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dordebex.videodownloader.videobrowse.Ads.AdBanner;
import com.dordebex.videodownloader.videobrowse.Ads.AdInterBack;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.adapter.ShowImagesAdapter;
import com.dordebex.videodownloader.videobrowse.util.AppLangSessionManager;
import com.dordebex.videodownloader.videobrowse.util.StatusModel;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FullViewActivitywp extends AppCompatActivity {
    ImageView imShare, imWhatsappShare, imDelete, im_close;
    AppLangSessionManager appLangSessionManager;
    ViewPager vpView;

    /**
     * Index of the page on screen. It starts from the intent extra, is then updated by
     * onPageSelected, and is read by delete, share and send.
     */
    private int Position = 0;

    private FullViewActivitywp activity;

    private ArrayList<StatusModel> fileArrayList;

    ShowImagesAdapter showImagesAdapter;
    /**
     * Static, so every instance of this activity shares these flags and they keep their values
     * after it finishes; onResume sets all three to true.
     */
    public static boolean canShare=true, canDelete=true, canWp=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_full_view);

        activity = this;

        AdBanner.getInstance().showBanner(activity, findViewById(R.id.banner_container));


        vpView = findViewById(R.id.vp_view);
        imDelete = findViewById(R.id.imDelete);
        imShare = findViewById(R.id.imShare);
        imWhatsappShare = findViewById(R.id.imWhatsappShare);
        im_close = findViewById(R.id.im_close);

        appLangSessionManager = new AppLangSessionManager(activity);

        // Runs after setContentView, so it changes strings looked up later through getResources,
        // such as the dialog texts, but not text the layout has already inflated.
        setLocale(appLangSessionManager.getLanguage());

        // Light status bar makes the status bar icons dark; this call replaces any other system UI
        // visibility flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The activity must be started with the "ImageDataFile" list, because onResume calls
        // size() on fileArrayList. A missing "Position" extra falls back to 0.
        if (getIntent().getExtras() != null) {
            fileArrayList = (ArrayList<StatusModel>) getIntent().getSerializableExtra("ImageDataFile");
            Position = getIntent().getIntExtra("Position", 0);
        }

        initViews();


        // initViews has already set a close listener; this one replaces it with the same effect.
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imWhatsappShare.setClickable(true);
        imShare.setClickable(true);
        imDelete.setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initViews() {

        showImagesAdapter = new ShowImagesAdapter(this, fileArrayList, this);
        vpView.setAdapter(showImagesAdapter);
        // Set after the adapter so the index refers to its items, and before the page listener is
        // attached, so onPageSelected does not fire for the first page and Position keeps the
        // intent value.
        vpView.setCurrentItem(Position);
        vpView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Position = position;

                System.out.println("Current position==" + Position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Close is disabled before the gate is checked, so it stays disabled even when the
                // gate is closed; the dismiss listener or onResume enables it again.
                im_close.setClickable(false);
                if(canShare && canDelete && canWp) {
                    // Claims the gate, so share and send do nothing while the delete dialog is
                    // open.
                    canDelete = false;
                    imShare.setClickable(false);
                    imWhatsappShare.setClickable(false);

                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    builder.setPositiveButton(
                            getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // flag starts non-zero, so a first successful delete sets it
                                    // to 1. A failed pass sets it to 0, and a success after that
                                    // returns from the handler before the list or pager is
                                    // updated.
                                    int flag = 0xffff;
                                    ArrayList<StatusModel> list = new ArrayList<>();

                                    // The path is read once before the loop, so every pass works
                                    // on the same file at Position, not on each status. Only the
                                    // first pass can delete it, and later passes find it gone.
                                    String path = fileArrayList.get(Position).getFilePath();
                                    for (StatusModel status : fileArrayList) {
                                        Log.d("TAG4", "onClick: actiity" + path);
                                        File file = new File(path);
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                Log.d("TAG4", "file.delet: " + file.delete());
                                                Log.d("TAG4", "details: " + status);
                                                list.add(status);
                                                if (flag != 0)
                                                    flag = 1;
                                                else
                                                    return;
                                            } else
                                                flag = 0;
                                        } else
                                            flag = 0;

                                    }
                                    // Nothing was deleted: the file is missing or cannot be
                                    // deleted, so the item stays.
                                    if (list.isEmpty()) {
                                        Toast.makeText(activity, "File not deleted", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // With one item left, the item is not removed from the list.
                                    // The activity starts leaving through onBackPressed, and the
                                    // pager call and toast below still run; with Position 0 and
                                    // size 1, the else branch calls setCurrentItem(0).
                                    if (fileArrayList.size() == 1) {
                                        onBackPressed();
                                    }
                                    if (fileArrayList.size() > 1) {
                                        // Removes the entry at the page index and tells the
                                        // adapter to refresh. For example, with 3 items and
                                        // Position 1, the list becomes 2 items and index 1 now
                                        // holds the old third item.
                                        fileArrayList.remove(Position);
                                        showImagesAdapter.notifyDataSetChanged();
                                    }
                                    // This compares against the size after removal: the next item
                                    // now sits at Position, and past the end the pager goes back one.
                                    if (Position == fileArrayList.size()) {
                                        vpView.setCurrentItem(Position - 1);
                                    }else {
                                        vpView.setCurrentItem(Position);
                                    }
                                    Toast.makeText(activity, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                }
                            });

                    builder.setNegativeButton(
                            getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling also dismisses the dialog, so the dismiss
                                    // listener runs after these lines.
                                    dialog.cancel();
                                    canDelete = true;
                                    imShare.setClickable(true);
                                    imWhatsappShare.setClickable(true);
                                    im_close.setClickable(true);
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    // The dialog can be closed only with Yes or No. Either button dismisses it,
                    // and the dismiss listener then re-enables close, delete, share and WhatsApp.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(getResources().getString(R.string.do_u_want_to_dlt));
                    alertDialog.show();

                    // Attached after show(), but it still runs on the later dismiss from Yes or
                    // No.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            im_close.setClickable(true);
                            imShare.setClickable(true);
                            imWhatsappShare.setClickable(true);
                            canDelete = true;
                        }
                    });
                }
            }
        });

        imShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The other three buttons are disabled before the gate check, whether or not the
                // share then runs.
                im_close.setClickable(false);
                imWhatsappShare.setClickable(false);
                imDelete.setClickable(false);
                if(canShare && canDelete && canWp) {
                    // canShare stays false until onResume, so delete and send do nothing after a
                    // share until the activity resumes.
                    canShare = false;
                    // A substring test on the path: "clip.mp4" goes to shareVideo, while
                    // "pic.jpg", or any path without ".mp4", goes to shareImage.
                    if (fileArrayList.get(Position).getFilePath().contains(".mp4")) {
                        Log.d("SSSSS", "onClick: "+fileArrayList.get(Position));
                        Utils.shareVideo(activity,fileArrayList.get(Position).getFilePath());
                        // Only send and delete are re-enabled here; close stays disabled until
                        // onResume.
                        imWhatsappShare.setClickable(true);
                        imDelete.setClickable(true);
                    } else {
                        Utils.shareImage(activity, fileArrayList.get(Position).getFilePath());
                        imWhatsappShare.setClickable(true);
                        imDelete.setClickable(true);
                    }

                }

            }
        });

        imWhatsappShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same pattern as share: the other buttons are disabled first, and canWp then
                // blocks delete and share until onResume.
                im_close.setClickable(false);
                imDelete.setClickable(false);
                imShare.setClickable(false);
                if(canShare && canDelete && canWp) {
                    canWp = false;
                    if (Utils.isVideoFile(activity, fileArrayList.get(Position).getFilePath())) {
                        Uri fileUri;

                        // getUriForFile throws IllegalArgumentException unless a FileProvider with
                        // this authority, the package name plus ".provider", covers the file's
                        // directory.
                        fileUri = FileProvider.getUriForFile(FullViewActivitywp.this.getApplicationContext(), FullViewActivitywp.this.getApplicationContext().getPackageName() + ".provider", new File(fileArrayList.get(Position).getFilePath()));


                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // setPackage limits the send to activities in that one package; if none
                        // can handle it, startActivity throws ActivityNotFoundException.
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FullViewActivitywp.this.startActivity(shareIntent);

                    } else {
                        File file = new File(fileArrayList.get(Position).getFilePath());

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                        intent.setPackage("com.whatsapp");
                        intent.setType("image/*");


                        Uri fileUri;

                        fileUri = FileProvider.getUriForFile(FullViewActivitywp.this.getApplicationContext(), FullViewActivitywp.this.getApplicationContext().getPackageName() + ".provider", file);


                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                        // The chooser wraps the image intent, and the new-task flag is set on the
                        // chooser intent.
                        FullViewActivitywp.this.startActivity(Intent.createChooser(intent, "Share via").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        });

        im_close.setOnClickListener(view -> onBackPressed());

    }

    @Override
    public void onResume() {
        super.onResume();
        activity = this;
        // If the list was emptied, for example through removeDeletedFile, the activity closes as it
        // comes back.
        if (fileArrayList.size() == 0) {
            finish();
        }
        // Re-enables all four buttons and reopens the gate each time the activity returns to the
        // foreground, which ends any share or send lockout.
        imWhatsappShare.setClickable(true);
        imShare.setClickable(true);
        imDelete.setClickable(true);
        im_close.setClickable(true);

        canDelete = true;
        canShare = true;
        canWp = true;
    }


    /**
     * Callers pass an index into fileArrayList. The entry is removed and the adapter refreshed,
     * and the activity backs out once the list is empty.
     */
    public void removeDeletedFile(int position) {
        fileArrayList.remove(position);
        showImagesAdapter.notifyDataSetChanged();
        Utils.setToast(activity, getResources().getString(R.string.file_deleted));
        if (fileArrayList.size() == 0) {
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up button is treated like back, then the call falls through to the default
        // handling.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Locale from the language code and writes it into the Resources configuration, so
     * later resource lookups use that language.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Finishing waits for the back interstitial's callback. Every close path in this activity,
     * including deleting the last item, goes through here.
     */
    @Override
    public void onBackPressed() {
        AdInterBack.getInstance().showInterBack(this, new AdInterBack.MyCallback() {
            @Override
            public void callbackCall() {
                finish();
            }
        });
    }
}
