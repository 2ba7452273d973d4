/*
 * Common parent of the status fragments; it adds no members of its own.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus.Fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
