/*
 * Lists TrayModel entries in a RecyclerView, each row showing the user's full name and profile
 * picture, and passes a row tap to UserListInterface.userListClick with the position and entry.
 * The static isUser flag gates those taps: the first one clears it, and every later tap on any
 * instance is ignored until other code sets it back to true.
 */
package com.dordebex.videodownloader.videobrowse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordebex.videodownloader.videobrowse.R;
import com.dordebex.videodownloader.videobrowse.interfaces.UserListInterface;
import com.dordebex.videodownloader.videobrowse.model.story.TrayModel;

import java.util.ArrayList;

public class UserListAdapter extends
        RecyclerView.Adapter<UserListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<TrayModel> trayModelArrayList;
    private UserListInterface userListInterface;
    /**
     * Static and public, so the flag is shared by all adapter instances and can be re-armed from
     * outside this class.
     */
    public static boolean isUser = true;

    public UserListAdapter(Context context, ArrayList<TrayModel> trayModelArrayList,
                           UserListInterface userListInterface) {
        this.context = context;
        this.trayModelArrayList = trayModelArrayList;
        this.userListInterface = userListInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View view = layoutInflater.inflate(R.layout.item_user_list, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView story_pc;
        public RelativeLayout RLStoryLayout;
        public TextView realName;

        public ViewHolder(final View convertView) {
            super(convertView);
            this.realName = (TextView) convertView
                    .findViewById(R.id.real_name);
            RLStoryLayout = convertView.findViewById(R.id.RLStoryLayout);
            story_pc = convertView.findViewById(R.id.story_pc);

        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.realName.setText(trayModelArrayList.get(position).getUser().getFull_name());

        // thumbnail(0.2f) first shows a copy at 20% of the size while the full profile picture
        // loads.
        Glide.with(context).load(trayModelArrayList.get(position).getUser().getProfile_pic_url()).thumbnail(0.2f).into(holder.story_pc);

        holder.RLStoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the callback means a second quick tap, even on another
                // row, does not trigger userListClick again.
                if (isUser) {
                    isUser = false;
                    userListInterface.userListClick(position, trayModelArrayList.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows instead of a NullPointerException.
        if (trayModelArrayList == null) {
            return 0;
        }


        return trayModelArrayList.size();
    }


}
