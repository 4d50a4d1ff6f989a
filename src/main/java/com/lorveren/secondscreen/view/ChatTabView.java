/*
 * A closable chat tab header that shows a title, a badge of unseen messages and a close button,
 * and drives the visibility of a separately supplied RecyclerView holding that chat. The child
 * views are looked up in onFinishInflate, but the chat list must be handed in through setChatView
 * before setChecked, updateMessagesNumber or a close click, since all three use it. Checking the
 * tab shows its list and unchecking hides it. Closing hides both and reports the tab to the
 * OnCloseListener.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.ChatAdapter;

public class ChatTabView extends RelativeLayout implements View.OnClickListener {
    private CheckedTextView title;
    private TextView messagesNumber;
    private ImageView close;
    private RecyclerView chatView;
    private OnCloseListener onCloseListener;

    public ChatTabView(Context context) {
        this(context, null);
    }

    public ChatTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this tab and
        // onFinishInflate can find them.
        LayoutInflater.from(context).inflate(R.layout.chat_tab_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.title);
        messagesNumber = findViewById(R.id.messages_number);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setClosable(boolean closable) {
        close.setVisibility(closable ? VISIBLE : INVISIBLE);
    }

    public boolean isChecked() {
        return title.isChecked();
    }

    public void setChecked(boolean select) {
        title.setChecked(select);
        // GONE rather than INVISIBLE, so only the checked tab's list takes up layout space.
        chatView.setVisibility(select ? VISIBLE : GONE);
    }

    public void setChatView(RecyclerView chatView) {
        this.chatView = chatView;
    }

    public RecyclerView getChatView ()
    {
        return chatView;
    }

    /**
     * Reads the unseen count from the list's adapter, which must be a ChatAdapter. With no adapter
     * attached the badge is left as it was. A count of 3 shows "3", while zero or less hides the
     * badge but keeps its space.
     */
    public void updateMessagesNumber() {
        RecyclerView.Adapter adapter = chatView.getAdapter();
        if (adapter != null) {
            int number = ((ChatAdapter) adapter).getNotShowedCount();
            if (number > 0) {
                messagesNumber.setText(String.valueOf(number));
                messagesNumber.setVisibility(VISIBLE);
            } else {
                messagesNumber.setVisibility(INVISIBLE);
            }
        }
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
        chatView.setVisibility(GONE);
        if (onCloseListener != null) {
            onCloseListener.onClosed(this);
        }
    }

    public interface OnCloseListener {
        void onClosed(ChatTabView tabView);
    }
}
