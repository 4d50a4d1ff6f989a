/*
 * A preview strip for the chat that shows the latest message, a count badge and a button that
 * opens the full chat. setComment picks one of three presentations: a placeholder when there is no
 * message, the bare text for the user's own message, and otherwise the sender name in bold
 * followed by the text. The icon is shown only in that last case. Clicks on the show_chat child
 * are passed to the OnShowListener if one is set.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;

public class LastCommentView extends LinearLayout implements View.OnClickListener {
    private TextView comment;
    private TextView messagesNumber;
    private ImageView icon;
    private OnShowListener onShowListener;

    public LastCommentView(Context context) {
        this(context, null);
    }

    public LastCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.chat_last_comment_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        comment = findViewById(R.id.comment);
        messagesNumber = findViewById(R.id.messages_number);
        icon = findViewById(R.id.icon);
        findViewById(R.id.show_chat).setOnClickListener(this);
    }

    public void setComment(ChatMessageModel messageModel) {
        if (messageModel == null) {
            icon.setVisibility(GONE);
            comment.setText(R.string.no_comment_message);
        }
        else if (messageModel.isMy()) {
            icon.setVisibility(GONE);
            comment.setText(messageModel.message);
        }
        else {
            icon.setVisibility(VISIBLE);
            // The name and message are joined with a "|" and only the name's characters are
            // bolded. For name "abc" and message "hi", the text is "abc|hi" with its first three
            // characters in bold.
            Spannable text = new SpannableString(messageModel.userName + "|" + messageModel.message);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, messageModel.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment.setText(text);
        }
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setMessageNumber(int messageNumber) {
        if (messageNumber > 0) {
            messagesNumber.setVisibility(VISIBLE);
            messagesNumber.setText(String.valueOf(messageNumber));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when the count drops to zero.
            messagesNumber.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    public interface OnShowListener {
        void onShow();
    }
}
