/*
 * Shows a swipeable page per StatusModel entry, each page drawing the entry's file through Glide
 * and offering share and, for videos only, play buttons. instantiateItem inflates a page, adds it
 * to the container and returns the view itself as the page key; isViewFromObject matches that key
 * by equality and destroyItem removes it again. getItemPosition marks every page as gone, so a
 * data change rebuilds all pages from imageList. Play hands the file path to PlayerActivity under
 * the "PathVideo" extra.
 */
package com.dordebex.videodownloader.videobrowse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.activity.FullViewActivitywp;
import com.dordebex.videodownloader.videobrowse.activity.PlayerActivity;
import com.dordebex.videodownloader.videobrowse.util.StatusModel;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.util.ArrayList;

public class ShowImagesAdapter extends PagerAdapter {
    private Context context;
    FullViewActivitywp fullViewActivity;
    private LayoutInflater inflater;
    private ArrayList<StatusModel> imageList;

    public ShowImagesAdapter(Context context, ArrayList<StatusModel> imageList, FullViewActivitywp fullViewActivity) {
        this.context = context;
        this.imageList = imageList;
        this.fullViewActivity = fullViewActivity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Together with saveState returning null, the adapter carries no state of its own across pager
     * recreation; pages are rebuilt from imageList.
     */
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        return null;
    }

    /**
     * object is the view that instantiateItem returned, so the cast holds and removing it undoes
     * the addView made there.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.slidingimages_layout, container, false);
        final ImageView im_vpPlay = view.findViewById(R.id.im_vpPlay);
        ImageView im_share = view.findViewById(R.id.im_share);
        ImageView im_delete = view.findViewById(R.id.im_delete);
        ImageView im_fullViewImage = view.findViewById(R.id.im_fullViewImage);
        // Whatever the file type, Glide loads the path into the large image view; the load runs
        // asynchronously and does not block page creation.
        Glide.with(context).load(imageList.get(position).getFilePath()).into(im_fullViewImage);
        // Insertion index 0 puts the page first among the container's children; the pager finds
        // pages by their key object, not by child order.
        container.addView(view, 0);
        if (Utils.isVideoFile(context, imageList.get(position).getFilePath())) {
            im_vpPlay.setVisibility(View.VISIBLE);
        } else {
            im_vpPlay.setVisibility(View.GONE);
        }
        // The listener reads the path at click time through the captured position, not a copy
        // taken when the page was built.
        im_vpPlay.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("PathVideo", imageList.get(position).getFilePath());
            context.startActivity(intent);
        });
        im_share.setOnClickListener(view1 -> {
            // A file that is not a video is shared as an image; a video is shared as video.
            if (!Utils.isVideoFile(context, imageList.get(position).getFilePath())) {
                Utils.shareImage(context, imageList.get(position).getFilePath());
            } else {
                Utils.shareVideo(context, imageList.get(position).getFilePath());
            }
        });
        // Returning the view makes it the key object that isViewFromObject and destroyItem later
        // receive.
        return view;
    }

    public int getCount() {
        return imageList.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * With POSITION_NONE, notifyDataSetChanged destroys and re-instantiates every live page, so
     * removing an entry from imageList shows up on the next change notification.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
