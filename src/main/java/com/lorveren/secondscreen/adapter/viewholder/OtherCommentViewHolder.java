/*
 * Comment row from another user: it reuses the parent's bold-name message rendering, adds the
 * sender name, and posts an OnCommentReplyEvent with the current message when the reply icon is
 * tapped.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.event.OnCommentReplyEvent;

import de.greenrobot.event.EventBus;

public class OtherCommentViewHolder extends MyCommentViewHolder implements View.OnClickListener {

    @Bind(R.id.name) public TextView name;
    @Bind(R.id.reply) public ImageView reply;

    /**
     * Message from the last setObject call; onClick sends it with the reply event.
     */
    private ChatMessageModel chatEvent;

    public OtherCommentViewHolder(View itemView) {
        super(itemView);
        reply.setOnClickListener(this);
    }

    @Override
    public void setObject(ChatMessageModel object) {
        super.setObject(object);
        name.setText(object.userName);
        this.chatEvent = object;
    }

    @Override
    public void onClick(View v) {
        // Only the reply icon gets this listener, so no id check is needed.
        EventBus.getDefault().post(new OnCommentReplyEvent(chatEvent));
    }
}
