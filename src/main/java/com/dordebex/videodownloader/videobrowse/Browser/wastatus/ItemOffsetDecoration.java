/*
 * Gives every RecyclerView item the same fixed offset on all four sides, taken either as raw
 * pixels or from a dimension resource resolved once at construction.
 */
package com.dordebex.videodownloader.videobrowse.Browser.wastatus;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;
    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }
    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        this(
                context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass set; neighbours each add their own offset, so 8px
        // yields 16px between items and 8px at the edges.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
