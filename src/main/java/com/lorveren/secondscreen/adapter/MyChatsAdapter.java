/*
 * List adapter over MyChatModel items; it uses the row layout the caller passes in and wraps each
 * row view in a MyChatViewHolder.
 */
package com.lorveren.secondscreen.adapter;

import android.content.Context;
import android.view.View;

import com.lorveren.secondscreen.adapter.viewholder.MyChatViewHolder;
import com.lorveren.secondscreen.api.model.MyChatModel;
import com.sydetra.app.thaipyn.appcore.adapter.AppAdapter;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

public class MyChatsAdapter extends AppAdapter<MyChatModel> {

    public MyChatsAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    protected ViewHolder<MyChatModel> createHolder(View view) {
        return new MyChatViewHolder(view);
    }
}
