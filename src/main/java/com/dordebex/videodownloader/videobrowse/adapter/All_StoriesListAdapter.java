/*
 * Shows story items in a RecyclerView, where each null list entry becomes a native ad row and
 * every other entry becomes a story row with a thumbnail, a play icon and a download button.
 * getItemViewType picks the row kind from the list, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills story rows or records ad positions. Rows with media type 2
 * are handled as video: the play icon opens the first video URL, and download saves it as .mp4.
 * Other rows save the first image candidate as .png.
 */
package com.dordebex.videodownloader.videobrowse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.model.story.ItemModel;
import com.dordebex.videodownloader.videobrowse.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class All_StoriesListAdapter extends RecyclerView.Adapter<All_StoriesListAdapter.ViewHolder> {


    private Context context;
    /**
     * Held by reference from the constructor, so null entries in the caller's list decide where ad
     * rows appear.
     */
    private ArrayList<ItemModel> storyItemModelList;
    /**
     * Ad-slot positions met during binding, each stored once.
     */
    List<Integer> adPositions = new ArrayList<>();


    public All_StoriesListAdapter(Context context, ArrayList<ItemModel> storyItemModelList) {
        this.context = context;
        this.storyItemModelList = storyItemModelList;
    }


    // Define a constant for the two view types
    static final int VIEW_TYPE_NATIVE_AD = 0;
    static final int VIEW_TYPE_MAIN_DATA = 1;
    // Null entries in the list mark native ad slots
    public int getItemViewType(int position) {
        if (storyItemModelList.get(position) != null) {
            return VIEW_TYPE_MAIN_DATA;
        } else {
            return VIEW_TYPE_NATIVE_AD;
        }
    }

    // This method creates the appropriate view holder based on the view type
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_view, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_MAIN_DATA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_whatsapp_view, parent, false);
            return new ViewHolder(view);
        } else {
            // Not reached by this adapter, because getItemViewType returns only the two types
            // above.
            return  new ViewHolder(null);
        }
    }


    @Override
    public void onBindViewHolder(All_StoriesListAdapter.ViewHolder holder, int position) {
// This is the type the holder was created for, so the views used below exist in its inflated
// layout.
int viewType = holder.getItemViewType();
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            // The contains check keeps a position that is bound again, as when a row scrolls back
            // into view, from being added twice.
            if (!adPositions.contains(position)) {
                adPositions.add(position);
            }

        } else if (viewType == VIEW_TYPE_MAIN_DATA) {
            // Bind your data to the views
            final ItemModel itemModel = storyItemModelList.get(position);
            try {
                // Media type 2 takes the video branch here and in the download listener; any other
                // value is handled as an image.
                if (itemModel.getMedia_type()==2) {
                    holder.ivPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.ivPlay.setVisibility(View.GONE);
                }

                // Loads only the first image candidate; an empty candidate list or a null field is
                // caught here and clears the thumbnail, so a recycled row shows no other story's.
                Glide.with(context).load(itemModel.getImage_versions2().getCandidates().get(0).getUrl()).into(holder.pcw);
            } catch (Exception e) {
                Glide.with(context).clear(holder.pcw);
                e.printStackTrace();
            }


            // Listeners are set anew on every bind and capture this row's itemModel, so a recycled
            // holder acts on the story it now shows.
            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(itemModel.getVideo_versions().get(0).getUrl()), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            });
            holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemModel.getMedia_type()==2) {
                        // The saved name comes from the story id, e.g. id 123 gives story_123.mp4
                        // under Utils.RootDirectoryInsta. The same first video URL then also goes
                        // to Utils.VIDEODownload with a video subfolder.
                        Utils.startDownload(itemModel.getVideo_versions().get(0).getUrl(), Utils.RootDirectoryInsta, context, "story_" + itemModel.getId() + ".mp4");
                        Utils.VIDEODownload(context, itemModel.getVideo_versions().get(0).getUrl(), "/videos/Instagram");
                    } else {
                        // Non-video stories use the first image candidate in the same way, e.g.
                        // story_123.png, and also pass it to Utils.IMAGEdownload.
                        Utils.startDownload(itemModel.getImage_versions2().getCandidates().get(0).getUrl(), Utils.RootDirectoryInsta, context, "story_" + itemModel.getId() + ".png");
                        Utils.IMAGEdownload(context, itemModel.getImage_versions2().getCandidates().get(0).getUrl(), "/images/Instagram");
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the view shows nothing instead of failing.
        if (storyItemModelList == null) {
            return 0;
        } else {
            return storyItemModelList.size();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pcw;
        ImageView ivPlay;
        TextView tvDownload;
        /**
         * Field initializers run after super(itemView), so itemView is already set here.
         * findViewById gives null when the inflated layout lacks this id.
         */
        FrameLayout native_adplaceholder = itemView.findViewById(R.id.native_adplaceholder);

        public ViewHolder(View itemView) {
            super(itemView);
            // One holder class serves both layouts, so ids missing from the ad layout leave these
            // fields null. onBindViewHolder touches them only for story rows.
            pcw = itemView.findViewById(R.id.pcw);
            ivPlay = itemView.findViewById(R.id.iv_play);
            tvDownload = itemView.findViewById(R.id.tv_download);
        }
    }
}
