/*
 * Tablet chat, where the chat area is always shown. isOpenChat always returns true and hideChat
 * does nothing. The placeholder noChatsInfo is hidden once any chat exists, either at view
 * creation or whenever addChat runs.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.lorveren.secondscreen.R;

public class TabletChatFragment extends TabsChatFragment {

    @Bind(R.id.no_chats_info)
    LinearLayout noChatsInfo;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters may already exist when the view is recreated, so the placeholder is hidden
        // without waiting for another addChat.
        if (!adapters.isEmpty()) noChatsInfo.setVisibility(View.GONE);
    }

    @Override
    public boolean isOpenChat() {
        return true;
    }

    @Override
    protected void addChat(int groupId, String groupName) {
        super.addChat(groupId, groupName);
        noChatsInfo.setVisibility(View.GONE);
    }

    @Override
    public void hideChat() {
    }
}
