/*
 * Inflates the lock settings layout and sends a tap on its change_password row to
 * ChangePasswordActivity, started from the hosting activity.
 */
package com.dordebex.videodownloader.videobrowse.videoPlayer.lock;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordebex.videodownloader.videobrowse.R;

/**
 * The lock's settings, shown in Setting's container: its row opens ChangePasswordActivity.
 */
public class LockSettingFragment extends Fragment {

    /**
     * Android re-creates fragments through this constructor after a configuration change or
     * process restart, so it must stay public and take no arguments.
     */
    public LockSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here, because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_lock_setting, container, false);
        view.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
