package com.lorveren.secondscreen.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorveren.secondscreen.R;

/**
 * Spacing between feed cards: a gap above the first card and below every card.
 */
public class FeedItemDecorator extends RecyclerView.ItemDecoration {
    private int space;

    public FeedItemDecorator(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.feed_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? space : 0, 0, space);
    }
}
