/*
 * Shows the files of one fixed folder, videos/Chingari under the app's external files directory,
 * in a two-column grid using FileListAdapterNew, and opens FullViewActivity at the tapped file.
 * onCreate sets the public static chingarivideo to that folder; getAllFiles reads it on every
 * resume and on swipe-to-refresh, fills fileArrayList and templist in the same order, rebuilds the
 * adapter and layout manager, and switches between the grid and the empty-result text. getPosition
 * maps the tapped index back to fileArrayList by name and sends the full list with that index.
 */
package com.dordebex.videodownloader.videobrowse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.activity.FullViewActivity;
import com.dordebex.videodownloader.videobrowse.adapter.FileListAdapterNew;
import com.dordebex.videodownloader.videobrowse.interfaces.FileListClickInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class All_ChingariDownloadFragment extends Fragment implements FileListClickInterface {
    private ArrayList<File> fileArrayList;
    private ArrayList<File> templist = new ArrayList<>();
    /**
     * Static, so the folder set by the latest onCreate is shared by every instance and visible to
     * other classes.
     */
    public static File chingarivideo;
    RecyclerView rvFileList;
    TextView tv_NoResult;
    SwipeRefreshLayout swiperefresh;
    private Activity activity;
    FileListAdapterNew fileListAdapter;
    GridLayoutManager gridLayoutManager;
    String clickedName;
    int filePosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("m");
        }
        // activity was set in onAttach, which runs before onCreate; the child path is resolved
        // beneath the app-specific external files directory.
        chingarivideo = new File(activity.getExternalFilesDir(null), "/videos/Chingari");
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();
        // Reloading on each resume lets newly saved files appear without a manual refresh.
        getAllFiles();
        FileListAdapterNew.isPhoto = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_history, container, false);

        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        rvFileList = (RecyclerView) v.findViewById(R.id.rv_fileList);
        tv_NoResult = (TextView) v.findViewById(R.id.tv_NoResult);

        // initViews uses swiperefresh, so it has to run after the views are looked up above.
        initViews();

        return v;
    }

    private void initViews() {
        swiperefresh.setOnRefreshListener(() -> {
            getAllFiles();
            // Loading is synchronous, so the spinner can be stopped as soon as getAllFiles
            // returns.
            swiperefresh.setRefreshing(false);
        });
    }


    private void getAllFiles() {

        fileArrayList = new ArrayList<>();
        // listFiles returns null if the folder does not exist yet or cannot be read, which leads
        // to the empty-result branch.
        File[] dirFiles = chingarivideo.listFiles();

        if (dirFiles != null) {

                fileArrayList.clear();
                templist.clear();

                fileArrayList.addAll(Arrays.asList(dirFiles));

                for (int i = 0; i < fileArrayList.size(); i++) {
                    templist.add(fileArrayList.get(i));

                }

                fileListAdapter = new FileListAdapterNew(activity, templist, this);

                // Two spans per row, so a view-type-0 item spans 2 cells and a view-type-1 item
                // takes 1.
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);

            gridLayoutManager.setSpanSizeLookup (new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // view type 0 takes the full row, view type 1 a single cell
                            switch (fileListAdapter.getItemViewType(position)) {
                                case 0:
                                    return gridLayoutManager.getSpanCount();
                                case 1:

                                    return 1;
                            }
                            return -1;
                        }
                    });
                rvFileList.setLayoutManager(gridLayoutManager);
                rvFileList.setAdapter(fileListAdapter);


                // An existing but empty folder gives a zero-length array and shows the same
                // empty-result text as a missing folder.
                if (dirFiles.length > 0) {
                    tv_NoResult.setVisibility(View.GONE);
                    swiperefresh.setVisibility(View.VISIBLE);
                } else {
                    swiperefresh.setVisibility(View.GONE);
                    tv_NoResult.setVisibility(View.VISIBLE);
                }

        } else {
            swiperefresh.setVisibility(View.GONE);
            tv_NoResult.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void getPosition(int i, File file) {
        clickedName = templist.get(i).getName();

        // Names are unique in one directory and both lists share one order, so the loop settles on
        // j equal to i.
        for (int j = 0; j < fileArrayList.size(); j++) {
            if (clickedName.equals(fileArrayList.get(j).getName())) {
                filePosition = j;
            }
        }

        Intent intent = new Intent(activity, FullViewActivity.class);
        // ArrayList and File are both Serializable, so the whole listing travels as one
        // Serializable extra, with the start index as a separate extra.
        intent.putExtra("ImageDataFile", fileArrayList);
        intent.putExtra("Position", filePosition);
        activity.startActivity(intent);

    }

}
