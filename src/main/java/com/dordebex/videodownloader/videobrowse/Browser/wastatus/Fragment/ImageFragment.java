/*
 * Builds the images grid from the screen's list. Every StoryModel whose uri text does not end in
 * .mp4 becomes a StatusModel for All_WhatsappStatusAdapternew, two per row.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.Browser.wastatus.Model.StoryModel;
import com.dordebex.videodownloader.videobrowse.Browser.wastatus.RecentStatusActivity;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.adapter.All_WhatsappStatusAdapternew;
import com.dordebex.videodownloader.videobrowse.util.StatusModel;

import java.util.ArrayList;

/**
 * The images tab of RecentStatusActivity: every status that is not an .mp4, in a grid.
 */
public class ImageFragment extends BaseFragment {
    RecyclerView recycler_view;
    RecentStatusActivity activity;
    ArrayList<Object> data;

    /**
     * The system uses this no-argument constructor when it recreates the fragment. The fields then
     * stay null until onCreateView fills them.
     */
    public ImageFragment() {
    }

    /**
     * Used by RecentStatusActivity's pager. It keeps the screen and that same list object.
     */
    public ImageFragment(RecentStatusActivity activity, ArrayList<Object> dataList) {
        this.activity = activity;
        this.data = dataList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            // restored by the system: the screen's list is read again
            activity = (RecentStatusActivity) getActivity();
            data = activity.statusList;
        }
        View root = inflater.inflate(R.layout.status_main, container, false);
        recycler_view = (RecyclerView) root.findViewById(R.id.recycler_view);

        ArrayList<StatusModel> imageData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Every entry must be a StoryModel, as showStatuses fills the list; the cast fails on
            // anything else.
            StoryModel item = (StoryModel) data.get(i);
            // The test is on the uri text. A document named clip.mp4 keeps that ending in its uri
            // and is left out of this grid.
            if (!item.getUri().toString().endsWith(".mp4")) {
                imageData.add(new StatusModel(item.getPath()));
            }
        }
        recycler_view.setLayoutManager(new GridLayoutManager(activity, 2));
        recycler_view.setAdapter(new All_WhatsappStatusAdapternew(activity, imageData));
        return root;
    }
}
