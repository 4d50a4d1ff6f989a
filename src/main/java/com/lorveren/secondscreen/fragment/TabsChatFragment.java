/*
 * Shows up to two group chats, each with its own ChatAdapter and RecyclerView, and switches
 * between them through a pair of tabs. The adapters list is the shared state: initChat puts index
 * 0 in firstChat and index 1 in secondChat, and new chats are inserted at the front. With two
 * chats the tab strip is shown and the front chat is made active. Incoming messages and deletions
 * from the chat client go to the adapter whose group id matches, and subscriptions follow the
 * list. Switching chats swaps the unsent draft text between adapters.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.ChatAdapter;
import com.lorveren.secondscreen.api.chat.ChatClient;
import com.lorveren.secondscreen.api.chat.model.ChatDeleteMessageModel;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.api.model.SeriesModel;
import com.lorveren.secondscreen.event.OnAuthStateChangedEvent;
import com.lorveren.secondscreen.utils.MessageManager;
import com.lorveren.secondscreen.utils.WidgetUtils;
import com.lorveren.secondscreen.view.ChatTabView;

import java.util.ArrayList;
import java.util.List;

public abstract class TabsChatFragment extends BaseChatFragment implements View.OnClickListener, ChatTabView.OnCloseListener {
    @Bind(R.id.first_chat) RecyclerView firstChat;
    @Bind(R.id.second_chat) RecyclerView secondChat;
    @Bind(R.id.tabs_layout) RelativeLayout tabsLayout;
    @Bind(R.id.tab_first) ChatTabView tabFirst;
    @Bind(R.id.tab_second) ChatTabView tabSecond;

    /**
     * addChatIfNeeded keeps this list to at most two adapters, newest first. Because it is created
     * in onCreate rather than with the view, it survives a view rebuild.
     */
    protected List<ChatAdapter> adapters;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapters = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabView(tabFirst, firstChat);
        initTabView(tabSecond, secondChat);

        // Adapters that survived a view rebuild are attached to the new RecyclerViews here.
        if (!adapters.isEmpty()) {
            initChat();
        }
    }

    private void initTabView(ChatTabView chatTabView, RecyclerView chat) {
        chat.setLayoutManager(getLayoutManager());
        chatTabView.setChatView(chat);
        chatTabView.setOnClickListener(this);
        chatTabView.setOnCloseListener(this);
    }

    /**
     * Splits the feed width left after the left margin, send block and separator between two tabs,
     * then widens each tab by the overlap. With a feed width of 1000 and dimensions 20, 300, 10
     * and 15: (1000-20-300-10)/2 = 335, plus 15 gives 350.
     */
    @SuppressWarnings("ConstantConditions")
    private int calculateTabWidth() {
        int screenWidth = WidgetUtils.getFeedWidth();
        return (int) (((screenWidth - getResources().getDimension(R.dimen.comment_tab_left_margin) - getResources().getDimension(R.dimen.comment_send_message_block_width) - getResources().getDimension(R.dimen.comment_tabs_separator)) / 2.f)
                + getResources().getDimension(R.dimen.comment_tabs_overlap));
    }

    private void setTabWidth(View tab, int width) {
        ViewGroup.LayoutParams lp = tab.getLayoutParams();
        lp.width = width;
        tab.setLayoutParams(lp);
    }

    /**
     * Does nothing if the series' group is already open. With two chats open, the one at index 1
     * (the older one) is dropped so the new one can be inserted at the front.
     */
    public void addChatIfNeeded(SeriesModel seriesModel) {
        if (!hasGroupId(seriesModel.groupId)) {
            if (adapters.size() == 2) {
                adapters.remove(1);
            }
            addChat(seriesModel.groupId, seriesModel.groupName);
        }
    }

    @Override
    protected void initChat() {
        // Index 0 goes to firstChat and every later index to secondChat, so the list must hold no
        // more than two adapters.
        for (int i = 0; i < adapters.size(); i++) {
            initChat(i == 0 ? firstChat : secondChat, adapters.get(i));
        }
        // A single chat becomes active directly, with no tabs. Two chats build the tab strip,
        // which also makes index 0 active.
        if (adapters.size() == 1) {
            activeAdapter = adapters.get(0);
            activeChat = firstChat;
        } else {
            createTabs();
        }
    }

    @Override
    protected void addChat(int groupId, String groupName) {
        // Inserting at index 0 pushes any existing chat into the second slot. After initChat the
        // new adapter is the active one, so subscribeTo subscribes it.
        adapters.add(0, new ChatAdapter(getActivity(), groupId, groupName, this));
        initChat();
        subscribeTo(activeAdapter);
    }

    private boolean hasGroupId(int groupId) {
        boolean found = false;
        for (ChatAdapter adapter : adapters) {
            if (adapter.getGroupId() == groupId) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Both tabs get the same width, and only the second tab is closable, which onClosed relies on
     * when it removes index 1.
     */
    private void createTabs() {
        int tabWidth = calculateTabWidth();
        createTab(tabFirst, adapters.get(0), tabWidth, true, false);
        createTab(tabSecond, adapters.get(1), tabWidth, false, true);

        tabsLayout.setVisibility(View.VISIBLE);
        changeActiveChat(firstChat, adapters.get(0));
    }

    private void createTab(ChatTabView tabView, ChatAdapter adapter, int tabWidth, boolean checked, boolean closable) {
        tabView.setTitle(adapter.getGroupName());
        tabView.setChecked(checked);
        tabView.setClosable(closable);
        // A tab closed earlier is hidden; a new pair of chats shows it again.
        tabView.setVisibility(View.VISIBLE);
        setTabWidth(tabView, tabWidth);
    }

    public abstract boolean isOpenChat();

    @Override
    public void subscribe() {
        // With no chats open nothing is subscribed, not even the base subscription. Each group is
        // subscribed from its adapter's last message id.
        if(!adapters.isEmpty()){
            super.subscribe();
            for (ChatAdapter adapter : adapters) {
                ChatClient.getInstance().subscribe(adapter.getGroupId(), adapter.getLastMessageId());
            }
        }
    }

    @Override
    public void unsubscribe() {
        // Unlike subscribe, this runs the base unsubscription even when no chats are open.
        super.unsubscribe();
        for (ChatAdapter adapter : adapters) {
            ChatClient.getInstance().unsubscribe(adapter.getGroupId());
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks flip the checked state and switch chats. Any other view id falls through to
        // the base handler.
        switch (v.getId()) {
            case R.id.tab_first:
                tabFirst.setChecked(true);
                tabSecond.setChecked(false);
                changeActiveChat(firstChat, adapters.get(0));
                break;
            case R.id.tab_second:
                tabFirst.setChecked(false);
                tabSecond.setChecked(true);
                changeActiveChat(secondChat, adapters.get(1));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public abstract void hideChat();

    /**
     * activeAdapter must already be set when this is called. The empty placeholder follows the
     * incoming adapter, a restored draft gets its cursor at the end, and the keyboard is hidden.
     */
    private void changeActiveChat(RecyclerView newActiveChat, ChatAdapter newActiveAdapter) {
        // The unsent text is stored on the outgoing adapter before switching. The incoming
        // adapter's draft is restored, or the field cleared when it has none.
        activeAdapter.setMessage(message.getText().toString());
        activeAdapter = newActiveAdapter;

        emptyText.setVisibility(activeAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(activeAdapter.getMessage())) {
            message.setText(activeAdapter.getMessage());
            message.setSelection(activeAdapter.getMessage().length());
        } else {
            message.setText("");
        }
        hideSoftInput(message);
        activeChat = newActiveChat;
    }

    @Override
    public void onDeleteMessage(final ChatDeleteMessageModel deleteMessageModel) {
        // Deletions run on the UI thread because they touch adapters and their views. Every
        // adapter is refreshed, not only the one whose group matches.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ChatAdapter adapter : adapters) {
                    if (adapter.getGroupId() == deleteMessageModel.groupId) {
                        adapter.deleteMessage(deleteMessageModel.id);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void addMessages(List<ChatMessageModel> messageModels) {
        // Each message is added only to the adapter with its group id. Each adapter then takes its
        // last shown id from MessageManager and refreshes, before the base class handles the same
        // list.
        for (ChatAdapter adapter : adapters) {
            for (ChatMessageModel messageModel : messageModels) {
                if (adapter.getGroupId() == messageModel.groupId) {
                    adapter.add(messageModel);
                }
            }
            adapter.setLastShowedMessage(MessageManager.getInstance().getLastMessageId(adapter.getGroupId()));
            adapter.notifyDataSetChanged();
        }
        super.addMessages(messageModels);
    }

    @Override
    public void onClosed(ChatTabView tabView) {
        // Only the second tab is closable, so the closed chat sits at index 1. It is unsubscribed,
        // the first chat is made active, and only then is its adapter removed.
        tabFirst.setChecked(true);
        ChatClient.getInstance().unsubscribe(((ChatAdapter) tabView.getChatView().getAdapter()).getGroupId());
        changeActiveChat(firstChat, adapters.get(0));
        adapters.remove(1);
    }

    @Override
    public void onBind(ChatMessageModel messageModel) {
        super.onBind(messageModel);
        // Both tabs recount their messages after any message is bound.
        tabFirst.updateMessagesNumber();
        tabSecond.updateMessagesNumber();
    }

    @Override
    public void onEventMainThread(OnAuthStateChangedEvent event) {
        // After a login, subscriptions are redone only while the chat client is connected.
        if (event.isAuth) {
            if (ChatClient.getInstance().isConnected()) {
                subscribe();
            }
        }
    }
}
