/*
 * Chat row for a deleted comment, with no data of its own.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;

public class DeletedCommentViewHolder extends BaseChatViewHolder {
    public DeletedCommentViewHolder(View itemView) {
        super(itemView);
    }
}
