/*
 * Click callbacks for user lists, passing the clicked position with either a TrayModel or a
 * NodeModel item.
 */
package com.dordebex.videodownloader.videobrowse.interfaces;

import com.dordebex.videodownloader.videobrowse.model.FBStoryModel.NodeModel;
import com.dordebex.videodownloader.videobrowse.model.story.TrayModel;

public interface UserListInterface {

    void  userListClick(int pos, TrayModel item);
    void  fbUserListClick(int pos, NodeModel item);
}
