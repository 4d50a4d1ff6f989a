/*
 * Shows the phone chat either as a full swipe panel (chatLayout) or as a collapsed preview of the
 * latest message (lastComment). A collapse swipe calls onCollapse, which hides the panel and fades
 * in the preview. A tap on the preview calls onShow, which does the reverse. Adding chats or
 * messages keeps the preview's text set to the active adapter's last message, and each bound
 * message refreshes the preview's total unseen count. Both directions reuse one Animation
 * instance, and the first time it ends may set a stored "chat expanded" flag and post an event.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;

import com.lorveren.secondscreen.Prefs;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.ChatAdapter;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.event.OnChatExpandedEvent;
import com.lorveren.secondscreen.view.LastCommentView;
import com.lorveren.secondscreen.view.SwipeMoveView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PhoneChatFragment extends TabsChatFragment implements SwipeMoveView.CollapseCallbacks, LastCommentView.OnShowListener, Animation.AnimationListener {

    @Bind(R.id.chat_layout)
    SwipeMoveView chatLayout;

    @Bind(R.id.last_comment_layout)
    LastCommentView lastComment;

    private Animation showAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance in onCreate, before any view exists, and shared by the
        // preview and the panel animations.
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_chat);
        // This listener is removed in onAnimationEnd, so only the first completed run of
        // showAnimation reaches the Prefs check.
        showAnimation.setAnimationListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preview calls onShow and the swipe layout calls onCollapse through these
        // registrations, which wire the two views to each other.
        lastComment.setOnShowListener(this);
        chatLayout.setTargetView(message);
        chatLayout.setCallbacks(this);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Lets the RecyclerView size its height from its content, so the list can wrap its items
        // inside the chat panel.
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    @Override
    public boolean isOpenChat() {
        // Returns false before binding and after unbind has nulled chatLayout, instead of
        // throwing.
        return chatLayout != null && chatLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideChat() {
        chatLayout.collapseAnimate();
    }

    @Override
    protected void addChat(int groupId, String groupName) {
        super.addChat(groupId, groupName);
        // Once a chat exists the preview becomes visible, showing the new active adapter's last
        // message.
        lastComment.setVisibility(View.VISIBLE);
        lastComment.setComment(activeAdapter.getLastMessage());
    }


    @Override
    protected void addMessages(List<ChatMessageModel> messages) {
        super.addMessages(messages);
        // Keeps the collapsed preview in step with the newest message after the superclass has
        // added the batch.
        lastComment.setComment(activeAdapter.getLastMessage());
    }

    @Override
    public void onCollapse() {
        // The panel is hidden before the preview appears, so only one of the two is visible at a
        // time.
        chatLayout.setVisibility(View.GONE);
        lastComment.setComment(activeAdapter.getLastMessage());

        lastComment.setVisibility(View.VISIBLE);
        lastComment.startAnimation(showAnimation);
    }

    @Override
    public void onBind(ChatMessageModel messageModel) {
        super.onBind(messageModel);
        // Adds up the unseen messages of every chat tab, not only the active one. For example,
        // counts of 2 and 3 give 5.
        int number = 0;
        for (ChatAdapter adapter : adapters) {
            number += adapter.getNotShowedCount();
        }
        lastComment.setMessageNumber(number);
    }

    @Override
    public void onShow() {
        // With a single adapter there is no other chat to switch to, so the tab strip is hidden
        // when the panel opens.
        if (adapters.size() == 1) tabsLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.VISIBLE);
        lastComment.setVisibility(View.GONE);
        chatLayout.startAnimation(showAnimation);
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the listener here makes the rest of this method run at most once per fragment
        // instance, whichever view played the animation.
        showAnimation.setAnimationListener(null);
        // The flag is stored in Prefs, so after it is set once, later instances skip posting
        // OnChatExpandedEvent.
        if (!Prefs.getInstance().isExpandedChat()) {
            Prefs.getInstance().setExpandChat();
            EventBus.getDefault().post(new OnChatExpandedEvent());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
