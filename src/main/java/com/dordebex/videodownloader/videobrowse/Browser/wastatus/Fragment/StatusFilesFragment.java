/*
 * Scans both known status folders each time the view is created and lists one kind of file, chosen
 * by the "video" argument, as content uris in a two-column grid. Make it through newInstance,
 * since onCreateView reads that argument.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.adapter.All_WhatsappStatusAdapter;
import com.dordebex.videodownloader.videobrowse.model.WhatsappStatusModel;

import java.io.File;
import java.util.ArrayList;

/**
 * A page of StorieSaverrrActivity: the images (or the .mp4 videos) of WhatsApp's status folder on
 * external storage.
 */
public class StatusFilesFragment extends BaseFragment {
    /**
     * The older and newer locations of the folder. Both are read, so a file present in each
     * appears twice.
     */
    static final String[] STATUS_FOLDERS = {"/WhatsApp/Media/.Statuses", "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses"};

    public static StatusFilesFragment newInstance(boolean video) {
        StatusFilesFragment fragment = new StatusFilesFragment();
        Bundle args = new Bundle();
        args.putBoolean("video", video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.status_main, container, false);
        RecyclerView recycler_view = (RecyclerView) root.findViewById(R.id.recycler_view);
        // getArguments is null unless the fragment came from newInstance.
        boolean video = getArguments().getBoolean("video");

        ArrayList<WhatsappStatusModel> statusList = new ArrayList<>();
        for (String folder : STATUS_FOLDERS) {
            File[] files = new File(Environment.getExternalStorageDirectory() + folder).listFiles();
            // listFiles gives null for a folder that is missing or unreadable, and that folder is
            // then skipped.
            if (files == null) continue;
            for (File file : files) {
                // skips .nomedia, and keeps only this page's kind of file
                if (file.getName().startsWith(".") || file.getName().endsWith(".mp4") != video) continue;
                // getUriForFile throws if the provider under this authority does not cover the
                // folder.
                statusList.add(new WhatsappStatusModel(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file), file.getAbsolutePath()));
            }
        }
        recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycler_view.setAdapter(new All_WhatsappStatusAdapter(getActivity(), statusList));
        return root;
    }
}
