/*
 * Shows one chat group in a RecyclerView, for the group passed in as a serialized MyChatModel
 * under the "model" argument. onViewCreated either creates a ChatAdapter for that group's id and
 * name, or reattaches an adapter kept from an earlier view of the same fragment. subscribe and
 * unsubscribe reach ChatClient only after an adapter exists, since the group id and last message
 * id come from it. addMessages keeps only this group's messages before passing the full list on to
 * the base class.
 */
package com.lorveren.secondscreen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.ChatAdapter;
import com.lorveren.secondscreen.api.chat.ChatClient;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.api.model.MyChatModel;
import com.lorveren.secondscreen.utils.MessageManager;
import com.lorveren.secondscreen.view.AppToolBar;
import com.sydetra.app.thaipyn.appcore.activity.AppToolBarActivity;

import java.util.List;

public class CurrentChatFragment extends BaseChatFragment {


    @Bind(R.id.chat)
    RecyclerView chat;

    private MyChatModel myChatModel;

    /**
     * The "model" key must match the one read in onCreate, and the model must be Serializable to
     * go into the Bundle.
     */
    public static CurrentChatFragment newInstance(MyChatModel model) {
        final Bundle args = new Bundle();
        args.putSerializable("model", model);
        final CurrentChatFragment fragment = new CurrentChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the model is already there when onViewCreated and
        // onCreateOptionsMenu use its id and name.
        myChatModel = (MyChatModel) getArguments().getSerializable("model");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.current_chat_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view brings a fresh RecyclerView, so the layout manager is set on every
        // onViewCreated, before initChat attaches the adapter.
        chat.setLayoutManager(getLayoutManager());
        // A kept adapter still holds the messages shown before, so it is reattached rather than
        // replaced by an empty new ChatAdapter.
        if (activeAdapter == null) {
            addChat(myChatModel.id, myChatModel.name);
        } else {
            initChat();
        }
    }

    @Override
    public void subscribe() {
        // Before an adapter exists there is no group to subscribe to, so neither the base call nor
        // ChatClient runs.
        if (activeAdapter != null) {
            super.subscribe();
            ChatClient.getInstance().subscribe(activeAdapter.getGroupId(), activeAdapter.getLastMessageId());
        }
    }

    @Override
    public void unsubscribe() {
        if (activeAdapter != null) {
            super.unsubscribe();
            ChatClient.getInstance().unsubscribe(activeAdapter.getGroupId());
        }
    }

    @Override
    protected void initChat() {
        // Points the shared activeChat field at this fragment's list before the adapter is
        // attached.
        activeChat = chat;
        activeChat.setAdapter(activeAdapter);
    }

    @Override
    protected void addChat(int groupId, String groupName) {
        activeAdapter = new ChatAdapter(getActivity(), groupId, groupName, this);
        initChat();
    }

    @Override
    protected void addMessages(List<ChatMessageModel> messages) {
        // Messages for other groups are skipped: with the adapter on group 5 and messages for
        // groups 5 and 7, only the group-5 ones are added, yet super.addMessages still gets all of
        // them.
        for (ChatMessageModel messageModel : messages) {
            if (activeAdapter.getGroupId() == messageModel.groupId) {
                activeAdapter.add(messageModel);
            }
        }
        // Set after the adds, so the marker uses the latest id MessageManager holds for this
        // group.
        activeAdapter.setLastShowedMessage(MessageManager.getInstance().getLastMessageId(activeAdapter.getGroupId()));
        super.addMessages(messages);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both casts require the host activity to be an AppToolBarActivity whose toolbar is an
        // AppToolBar, otherwise a ClassCastException is thrown.
        final AppToolBar toolBar = (AppToolBar) ((AppToolBarActivity) getActivity()).getToolbar();
        toolBar.setCommentsStyle(myChatModel.name);
    }
}
