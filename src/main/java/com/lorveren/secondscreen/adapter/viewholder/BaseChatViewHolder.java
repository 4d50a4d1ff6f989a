/*
 * Base holder for chat rows: it binds annotated views in the constructor, and its empty setObject
 * does nothing until a subclass replaces it.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;

public class BaseChatViewHolder extends RecyclerView.ViewHolder {
    public BaseChatViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setObject(ChatMessageModel object) {

    }
}
