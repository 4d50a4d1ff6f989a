/*
 * Backs a chat RecyclerView with message models; new messages are appended and older history pages
 * are prepended. While history may remain, a loading row sits at adapter position 0, and binding
 * it asks the listener for the next page; addHistory prepends that page, or marks history complete
 * when the page is empty. The adapter also tracks the furthest message bound so far, reports each
 * newly reached message to the listener, and pushes the count of unseen messages to
 * MessageManager.
 */
package com.lorveren.secondscreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.viewholder.BaseChatViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.DeletedCommentViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.LoadingViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.MyCommentViewHolder;
import com.lorveren.secondscreen.adapter.viewholder.OtherCommentViewHolder;
import com.lorveren.secondscreen.api.chat.ChatMessageType;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.utils.MessageManager;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<BaseChatViewHolder> {

    /**
     * Sentinel that updatePosition returns for adapter position 0 while allLoaded is false,
     * meaning the loading row.
     */
    private static final int LOADING_VIEW_POSITION = -1;

    protected int groupId;
    protected String groupName;
    protected String message;
    protected ChatMessageModel replyComment;
    protected LayoutInflater inflater;

    protected ChatAdapterListener bindViewListener;

    protected List<ChatMessageModel> objects;

    protected boolean isLoading;
    protected boolean allLoaded;
    /**
     * Index in objects of the furthest message bound so far; it is shifted when history is
     * prepended so that it keeps pointing at the same message.
     */
    protected int lastShowedPosition;

    public ChatAdapter(final Context context, final int groupId, final String groupName, final ChatAdapterListener bindViewListener) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        objects = new ArrayList<ChatMessageModel>();
        this.groupId = groupId;
        this.groupName = groupName;
        this.bindViewListener = bindViewListener;
        lastShowedPosition = 0;
        isLoading = false;
        allLoaded = false;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isEmpty() {
        return objects.isEmpty();
    }

    /**
     * Returns 0 for an empty list, while getFirstMessageId returns -1, so each empty sentinel has
     * to be handled separately.
     */
    public int getLastMessageId() {
        return objects.isEmpty() ? 0 : objects.get(objects.size() - 1).messageId;
    }

    public ChatMessageModel getLastMessage() {
        return objects.isEmpty() ? null : objects.get(objects.size() - 1);
    }

    public int getFirstMessageId() {
        return objects.isEmpty() ? -1 : objects.get(0).messageId;
    }

    public ChatMessageModel getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(ChatMessageModel replyComment) {
        this.replyComment = replyComment;
    }

    public boolean isReplyMode() {
        return replyComment != null;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The message type is derived from the user type before the message is appended; no change
     * notification is sent here.
     */
    public void add(ChatMessageModel chatEvent) {
        setMessageType(chatEvent);
        objects.add(chatEvent);
    }

    private void setMessageType(final ChatMessageModel chatEvent) {
        // CTC and moderator senders take their own types regardless of ownership, and any other
        // user type becomes MY or OTHER according to isMy().
        switch (chatEvent.userType) {
            case CTC:
                chatEvent.chatMessageType = ChatMessageType.CTC;
                return;
            case MODERATOR:
                chatEvent.chatMessageType = ChatMessageType.MODERATOR;
                return;
            default:
                break;
        }
        if (chatEvent.isMy()) {
            chatEvent.chatMessageType = ChatMessageType.MY;
        } else {
            chatEvent.chatMessageType = ChatMessageType.OTHER;
        }
    }

    public int getNotShowedCount() {
        // Counts the messages after lastShowedPosition: with 10 messages and lastShowedPosition 6
        // this gives 10 - 1 - 6 = 3.
        return objects.isEmpty() ? 0 : objects.size() - 1 - lastShowedPosition;
    }

    public int getLastShowedPosition() {
        return lastShowedPosition;
    }

    /**
     * lastShowedPosition is left unchanged when no message has that id; when ids repeat, the first
     * match wins.
     */
    public void setLastShowedMessage(final int messageId) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).messageId == messageId) {
                lastShowedPosition = i;
                break;
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        int updatePosition = updatePosition(position);
        return updatePosition == LOADING_VIEW_POSITION ? ChatMessageType.LOADING.getMessageType()
                : objects.get(updatePosition).chatMessageType.getMessageType();
    }

    @Override
    public BaseChatViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        BaseChatViewHolder holder;
        switch (ChatMessageType.fromTypeIndex(viewType)) {
            case LOADING:
                holder = new LoadingViewHolder(inflater.inflate(R.layout.item_loading_layout, parent, false));
                break;
            case CTC:
                holder = new OtherCommentViewHolder(inflater.inflate(R.layout.item_comment_ctc_layout, parent, false));
                break;
            case MODERATOR:
                holder = new OtherCommentViewHolder(inflater.inflate(R.layout.item_comment_moderator_layout, parent, false));
                break;
            case MY:
                holder = new MyCommentViewHolder(inflater.inflate(R.layout.item_comment_my_layout, parent, false));
                break;
            case DELETED_MY:
                holder = new DeletedCommentViewHolder(inflater.inflate(R.layout.item_comment_deleted_my_layout, parent, false));
                break;
            case DELETED_OTHER:
                holder = new DeletedCommentViewHolder(inflater.inflate(R.layout.item_comment_deleted_other_layout, parent, false));
                break;
            default:
                holder = new OtherCommentViewHolder(inflater.inflate(R.layout.item_comment_other_layout, parent, false));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final BaseChatViewHolder holder, final int position) {
        final int updatePosition = updatePosition(position);
        if (updatePosition == LOADING_VIEW_POSITION) {
            // isLoading stops a rebind of the loading row from requesting the same page twice;
            // addHistory clears it.
            if (bindViewListener != null && !isLoading) {
                isLoading = true;
                bindViewListener.loadNextPage();
                holder.setObject(null);
            }
        } else {
            ChatMessageModel messageModel = objects.get(updatePosition);
            holder.setObject(messageModel);
            // Only a message beyond the furthest one bound so far counts as newly shown, so
            // scrolling back up reports nothing.
            if (lastShowedPosition < updatePosition) {
                lastShowedPosition = updatePosition;
                onBind(messageModel);
            }
        }
    }

    private void onBind(final ChatMessageModel messageModel) {
        if (bindViewListener != null) {
            bindViewListener.onBind(messageModel);
        }
        MessageManager.getInstance().setUnreadMessageNumber(groupId, getNotShowedCount());
    }

    private int updatePosition(final int position) {
        // While not all history is loaded, adapter position 0 is the loading row, so position p
        // maps to message p - 1; position 0 gives -1.
        return !allLoaded ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, not even the loading row, so paging cannot start until at
        // least one message exists.
        return objects.isEmpty() ? 0 : allLoaded
                ? objects.size()
                : objects.size() + 1;
    }


    /**
     * Only the type switches to a deleted variant, keeping the MY/other distinction; an unknown id
     * changes nothing.
     */
    public void deleteMessage(final int id) {
        for (ChatMessageModel model : objects) {
            if (model.messageId == id) {
                model.chatMessageType = model.chatMessageType == ChatMessageType.MY
                        ? ChatMessageType.DELETED_MY : ChatMessageType.DELETED_OTHER;
                break;
            }
        }
    }

    public void addHistory(final List<ChatMessageModel> history) {
        if (history.isEmpty()) {
            allLoaded = true;
        } else {
            for (ChatMessageModel messageModel : history) {
                setMessageType(messageModel);
            }
            // Prepending shifts every index by the page size, so lastShowedPosition moves by the
            // same amount: a 20-message page moves position 5 to 25.
            objects.addAll(0, history);
            lastShowedPosition += history.size();
        }
        isLoading = false;
    }

    public interface ChatAdapterListener {
        void onBind(ChatMessageModel messageModel);

        void loadNextPage();
    }

}
