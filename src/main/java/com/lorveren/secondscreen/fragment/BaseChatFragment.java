/*
 * Base for chat screens: it listens to the shared ChatClient while resumed, moves incoming
 * messages, deletions and history onto the UI thread, and sends typed text as a plain message or
 * as a reply. Subclasses decide which chat is shown by supplying activeChat and activeAdapter.
 * Most handlers use these without a null check, so they must be set before chat events arrive. A
 * socket error starts a one-second retry timer that reconnects once the device is online, and
 * writing is gated on User authorization.
 */
package com.lorveren.secondscreen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.ChatAdapter;
import com.lorveren.secondscreen.api.chat.ChatClient;
import com.lorveren.secondscreen.api.chat.ErrorType;
import com.lorveren.secondscreen.api.chat.json.ChatErrorEvent;
import com.lorveren.secondscreen.api.chat.model.ChatDeleteMessageModel;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.dialogs.ChatInfoDialog;
import com.lorveren.secondscreen.dialogs.RequiredAuthorizationDialog;
import com.lorveren.secondscreen.event.OnAuthStateChangedEvent;
import com.lorveren.secondscreen.event.OnCommentReplyEvent;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;
import com.lorveren.secondscreen.utils.MessageManager;
import com.lorveren.secondscreen.utils.User;
import com.sydetra.app.thaipyn.appcore.activity.AppActivity;
import com.sydetra.app.thaipyn.appcore.utils.NetworkUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * activeChat and activeAdapter are never assigned here; every handler below works on whatever the
 * subclass last stored in them.
 */
public abstract class BaseChatFragment extends BaseFragment implements ChatClient.OnEventListener, View.OnClickListener, View.OnFocusChangeListener, ChatAdapter.ChatAdapterListener {

    protected RecyclerView activeChat;
    protected ChatAdapter activeAdapter;

    @Bind(R.id.message) EditText message;
    @Bind(R.id.send_message) ImageView sendMessage;
    @Bind(R.id.empty_text)
    LinearLayout emptyText;

    /**
     * Pending reconnect timer, null when no retry is scheduled. It is read and written only under
     * the synchronized initReconnectTimer and cancelTimer, because the timer's own thread also
     * calls cancelTimer.
     */
    private Timer timer;

    protected abstract void addChat(int groupId, String groupName);

    protected abstract void initChat();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendMessage.setOnClickListener(this);
        message.setOnFocusChangeListener(this);
        message.setOnClickListener(this);

        // Erasing the reply prefix cancels the reply. For userName "Ann" the limit is 3 + 1 = 4,
        // so "Ann," keeps reply mode while "Ann" (3 characters) clears the reply and empties the
        // field.
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (activeAdapter != null
                        && activeAdapter.isReplyMode()
                        && s.toString().length() < activeAdapter.getReplyComment().userName.length() + 1) {

                    activeAdapter.setReplyComment(null);
                    message.setText("");
                }
            }
        });
    }

    @Override
    protected OnShowBrandingEvent.ScreenTarget getScreenTarget() {
        return Config.IS_TABLET ? OnShowBrandingEvent.ScreenTarget.NOT_ASSIGNED : OnShowBrandingEvent.ScreenTarget.NONE;
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the socket is down, subscribing only registers the listener (nothing is sent), so
        // that onConnection, which subscribes the groups, and onSocketError reach this fragment.
        subscribe();
        // Only a fully disconnected socket triggers connect; any other state is left alone.
        if (ChatClient.getInstance().getSocketState() == ChatClient.SocketState.DISCONNECT) {
            ChatClient.getInstance().connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dropping the listener and any pending retry keeps a paused fragment from receiving
        // events or reconnecting.
        unsubscribe();
        cancelTimer();
    }

    public void subscribe() {
        ChatClient.getInstance().addListener(this);
    }

    public void unsubscribe() {
        ChatClient.getInstance().removeListener(this);
    }

    /**
     * Unlike subscribe, this does nothing while disconnected, and when connected it also
     * subscribes the adapter's group using its last message id.
     */
    protected void subscribeTo(ChatAdapter activeAdapter) {
        if (ChatClient.getInstance().isConnected()) {
            ChatClient.getInstance().addListener(this);
            ChatClient.getInstance().subscribe(activeAdapter.getGroupId(), activeAdapter.getLastMessageId());
        }
    }

    protected void initChat(RecyclerView chat, ChatAdapter adapter) {
        chat.setAdapter(adapter);
        chat.setVisibility(View.VISIBLE);
        // Opens the list at the adapter's last shown position instead of the top.
        chat.scrollToPosition(adapter.getLastShowedPosition());
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_message:
                sendMessage();
                break;

            case R.id.message:
                // Taps need this check as well as onFocusChange, because tapping a field that is
                // already focused fires no focus change.
                if (!canWriteMessage()) {
                    showAuthorizationDialog();
                }
                break;
        }
    }

    private void sendMessage() {

        String msg = message.getText().toString();
        ChatMessageModel replyMessage = activeAdapter.getReplyComment();

        // A reply carries the quoted message id only when there is text past the "name, " prefix.
        // For userName "Ann" the prefix "Ann, " is 5 characters, so at least 6 are needed; a bare
        // prefix sends nothing.
        if (activeAdapter.isReplyMode() && msg.length() > replyMessage.userName.length() + 2) {
            sendMessage(msg, replyMessage.messageId);
        } else if (!activeAdapter.isReplyMode() && !TextUtils.isEmpty(msg)) {
            sendMessage(msg, 0);
        }

        // Runs even when nothing was sent. Clearing the text also runs the watcher from
        // onViewCreated, and since 0 is below the name length plus one, any pending reply is
        // dropped.
        message.setText("");

        hideSoftInput(message);
    }

    /**
     * replyMessageId 0 marks a plain message, as passed by the caller above.
     */
    private void sendMessage(String message, int replyMessageId) {
        ChatClient.getInstance().message(activeAdapter.getGroupId(), activeAdapter.getLastMessageId(), message, replyMessageId);
    }

    @Override public void onMessage(final List<ChatMessageModel> messages) {
        // Callbacks are posted to the UI thread before the adapter or views are touched.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                addMessages(messages);
            }
        });
    }

    @Override public void onDeleteMessage(final ChatDeleteMessageModel deleteMessageModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                activeAdapter.deleteMessage(deleteMessageModel.id);
                activeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * History is applied 400 ms later on the list's queue and goes in at the top. If 20 older
     * messages arrive, items 0 to 19 are inserted. When the list was scrolled to offset 0, it
     * jumps to position 20, the previous first message, instead of showing the oldest one.
     */
    @Override public void onHistory(final List<ChatMessageModel> messages) {
        activeChat.postDelayed(new Runnable() {
            @Override public void run() {
                activeAdapter.addHistory(messages);

                if (messages.isEmpty()) {
                    activeAdapter.notifyDataSetChanged();
                } else {
                    activeAdapter.notifyItemRangeInserted(0, messages.size());

                    if (activeChat.computeVerticalScrollOffset() == 0) {
                        activeChat.scrollToPosition(messages.size());
                    }
                }
            }
        }, 400);
    }

    protected void addMessages(List<ChatMessageModel> messages) {

        onBind(null);

        // The empty-state layout shows only while the adapter has no items.
        emptyText.setVisibility(activeAdapter.isEmpty() ? View.VISIBLE : View.GONE);

        int offset = activeChat.computeVerticalScrollOffset();

        int extent = activeChat.computeVerticalScrollExtent();

        int range = activeChat.computeVerticalScrollRange();

        // The list counts as at the bottom when offset + extent == range, for example 1200 + 800
        // == 2000. Only then does it follow new messages to the last item after a 400 ms delay; a
        // reader scrolled up keeps their place.
        if (offset + extent == range) {
            activeChat.postDelayed(new Runnable() {
                @Override public void run() {
                    activeChat.scrollToPosition(activeAdapter.getItemCount() - 1);
                }
            }, 400);
        }

        activeAdapter.notifyDataSetChanged();
    }

    @Override public void onError(final ChatErrorEvent error) {
        // UNKNOWN errors show nothing. The other types go through AppActivity.postShowDialog, so
        // the host activity must be an AppActivity or the cast fails.
        if (error.error.errorType != ErrorType.UNKNOWN) {
            ChatInfoDialog dialog = ChatInfoDialog.getInstance(error.error.errorType, error.error.description);
            ((AppActivity) getActivity()).postShowDialog(dialog);
        }
    }

    @Override public void onConnection() {
        subscribe();
    }

    @Override public void onDisconnect() {
    }

    @Override public void onSocketError(Exception ex) {
        ex.printStackTrace();
        // A socket error starts the retry loop.
        initReconnectTimer();
    }

    /**
     * The null check allows only one timer at a time. The first tick comes after 1000 ms and then
     * every 1000 ms. A tick stops the loop once the fragment has no activity. When the device is
     * online, it reinitialises and connects the client and then stops. While offline, it keeps
     * retrying.
     */
    private synchronized void initReconnectTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        if (NetworkUtils.isOnline(getActivity())) {
                            ChatClient.getInstance().reinit();
                            ChatClient.getInstance().connect();
                            cancelTimer();
                        }
                    } else {
                        cancelTimer();
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Resetting timer to null lets a later socket error schedule a new retry loop.
     */
    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override public void onBind(ChatMessageModel messageModel) {
        // The last seen message id is stored per group; a null model, as passed by addMessages,
        // records nothing.
        if (messageModel != null) {
            MessageManager.getInstance().setLastMessage(messageModel.groupId, messageModel.messageId);
        }
    }

    @Override public void loadNextPage() {
        // Older pages are requested from the adapter's first message id, and only while connected.
        if (ChatClient.getInstance().isConnected()) {
            ChatClient.getInstance().getHistory(activeAdapter.getGroupId(), activeAdapter.getFirstMessageId());
        }
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.message && !canWriteMessage()) {
                showAuthorizationDialog();
            }
        }
    }

    private boolean canWriteMessage() {
        return User.isAuthorized();
    }

    private void showAuthorizationDialog() {
        RequiredAuthorizationDialog dialog = RequiredAuthorizationDialog.getInstance(new Bundle());
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    public void onEventMainThread(OnAuthStateChangedEvent event) {
        // Only a login with a live connection re-registers the listener; logouts are ignored.
        if (event.isAuth && ChatClient.getInstance().isConnected()) {
            subscribe();
        }
    }

    public void onEventMainThread(OnCommentReplyEvent event) {
        if (canWriteMessage()) {
            activeAdapter.setReplyComment(event.messageModel);
            // Prefills the field with "name, " and places the cursor after it. For "Ann" the text
            // is "Ann, " and the selection is 3 + 2 = 5, which matches the prefix checks in the
            // watcher and in sendMessage.
            message.setText(String.format("%s, ", event.messageModel.userName));
            message.setSelection(event.messageModel.userName.length() + 2);

            showSoftInput(message);
        } else {
            showAuthorizationDialog();
        }
    }

}
