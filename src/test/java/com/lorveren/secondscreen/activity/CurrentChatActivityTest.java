/*
 * Robolectric tests drive the chat screen against the stub server and the single shared chat
 * client. Most tests open the screen through openEveningShow. It starts the server, builds the
 * injection graph and database, signs in, optionally connects the client, then waits until a page
 * of history fills the list. Sends, replies and page loads finish on other threads. So every check
 * goes through await, which polls a condition while running the work queued on the main looper.
 * tearDown drops the client's connection and stops the server after each test. The last test
 * checks that a listener removing itself inside its callback still lets the next listener hear the
 * connection.
 */
package com.lorveren.secondscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.sebbia.ActiveAndroid;
import com.lorveren.secondscreen.AppModule;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.adapter.ChatAdapter;
import com.lorveren.secondscreen.api.chat.ChatClient;
import com.lorveren.secondscreen.api.chat.json.ChatErrorEvent;
import com.lorveren.secondscreen.api.chat.model.ChatDeleteMessageModel;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.api.model.MyChatModel;
import com.lorveren.secondscreen.dialogs.ChatInfoDialog;
import com.lorveren.secondscreen.stub.StubServer;

import dagger.ObjectGraph;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrentChatActivityTest {

    @After
    public void tearDown() {
        // The client is a process-wide singleton, so a connection left open here would carry into
        // the next test; it is dropped before the server it talks to is stopped.
        ChatClient.getInstance().disconnect();
        StubServer.stop();
    }

    /**
     * Opens the chat of group 1 as My chats does, with the last page of its history shown. Connected:
     * as when coming from the main screen, whose chat panel has connected the client already.
     */
    private static CurrentChatActivity openEveningShow(boolean connected) throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The graph is built before the activity so the activity can be injected when it is
        // created.
        Injector.init(ObjectGraph.create(new AppModule(app)));
        ActiveAndroid.initialize(app);
        AppStart.signIn(42, "Ann");
        if (connected) {
            ChatClient.getInstance().connect();
            // connect() only starts the connection, so the caller waits until the client reports
            // it as made.
            await(() -> ChatClient.getInstance().isConnected());
        }
        MyChatModel model = new MyChatModel();
        model.id = 1;
        model.name = "Evening Show";
        CurrentChatActivity activity = Robolectric.buildActivity(CurrentChatActivity.class,
                new Intent(app, CurrentChatActivity.class).putExtra("model", model)).setup().get();
        // Runs the start-up work the activity queued on the main looper before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView chat = (RecyclerView) activity.findViewById(R.id.chat);
        // The last page of the group's history (older pages load as the top row shows).
        await(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() > 20);
        return activity;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds of 25 ms, about 10 seconds. Sleeping lets background threads progress,
        // and idling runs whatever they queued for the main thread.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a timeout fails the test here instead of returning quietly.
        assertTrue(condition.call());
    }

    @Test
    public void signedInUserSeesHistoryWritesRepliesAndIsWarnedOfStopWords() throws Exception {
        final CurrentChatActivity activity = openEveningShow(true);
        final RecyclerView chat = (RecyclerView) activity.findViewById(R.id.chat);

        // The input row, not a message in the list, which has the same id.
        EditText message = (EditText) ((View) activity.findViewById(R.id.send_message).getParent()).findViewById(R.id.message);
        message.setText("Hello from Ann");
        activity.findViewById(R.id.send_message).performClick();
        final ChatAdapter adapter = (ChatAdapter) chat.getAdapter();
        // The adapter's last message only carries the typed text once the send has gone through.
        // The next checks are that it is marked as the user's own and that the input row was
        // emptied.
        await(() -> adapter.getLastMessage() != null && "Hello from Ann".equals(adapter.getLastMessage().message));
        assertTrue(adapter.getLastMessage().isMy());
        assertEquals("", message.getText().toString());

        // Replying to another user's message prefills "name, " and sends the message as a reply.
        chat.findViewById(R.id.reply).performClick();
        // The prefilled text is kept for later: it is the exact text a reply with nothing typed
        // after it would have sent.
        final String name = message.getText().toString();
        assertTrue(name.endsWith(", "));
        // Sent with nothing past the name, nothing goes out.
        activity.findViewById(R.id.send_message).performClick();
        // The reply button is pressed again before appending, so the text becomes the prefill
        // followed by the typed words.
        chat.findViewById(R.id.reply).performClick();
        message.append("welcome back");
        activity.findViewById(R.id.send_message).performClick();
        // The reply starts with the name prefill, so only its ending can be compared.
        await(() -> adapter.getLastMessage().message.endsWith("welcome back"));
        assertNotNull(adapter.getLastMessage().parentUserName);
        // Reads the adapter's private "objects" list by reflection. No message in it may equal the
        // bare prefill, which shows the empty reply never went out.
        for (ChatMessageModel sent : ReflectionHelpers.<List<ChatMessageModel>>getField(adapter, "objects")) {
            assertFalse(name.equals(sent.message));
        }

        // A message with a stop word is answered with ChatInfoDialog instead of appearing in the
        // list. The dialog is added under its class's simple name, so it is looked up by the same
        // tag.
        message.setText("you idiot");
        activity.findViewById(R.id.send_message).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(ChatInfoDialog.class.getSimpleName()) != null);
        ChatInfoDialog dialog = (ChatInfoDialog) activity.getSupportFragmentManager().findFragmentByTag(ChatInfoDialog.class.getSimpleName());
        TextView text = (TextView) dialog.getView().findViewById(R.id.message);
        assertNotNull(text);
        // The dialog's text must be exactly this string resource.
        assertEquals(activity.getString(R.string.chat_message_error_mat), text.getText().toString());
    }

    @Test
    public void channelAndModeratorMessagesCarryTheirLabels() throws Exception {
        final RecyclerView chat = (RecyclerView) openEveningShow(true).findViewById(R.id.chat);
        Application app = RuntimeEnvironment.getApplication();
        // The label over the writer's name (here the same words) and the message.
        assertEquals(app.getString(R.string.chat_ctc_label) + "|Channel|Vote in the feed and win prizes!",
                bubble(chat, "Vote in the feed and win prizes!"));
        assertEquals(app.getString(R.string.chat_moderator_label) + "|Moderator|Please keep to the chat rules",
                bubble(chat, "Please keep to the chat rules"));
    }

    /** The lines of the newest bubble holding this message, joined by "|". */
    private static String bubble(RecyclerView chat, String message) {
        // Walks from the newest row towards the top. It scrolls to each position first so that
        // position has a bound view holder to read.
        for (int p = chat.getAdapter().getItemCount() - 1; p > 0; p--) {
            chat.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            // The first child of the row is taken as the bubble, and each of its children is read
            // as a TextView.
            ViewGroup bubble = (ViewGroup) ((ViewGroup) chat.findViewHolderForAdapterPosition(p).itemView).getChildAt(0);
            if (message.equals(((TextView) bubble.findViewById(R.id.message)).getText().toString())) {
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i < bubble.getChildCount(); i++) {
                    // For example, three children holding a label, a writer's name and a message
                    // give "label|name|message".
                    lines.append(i > 0 ? "|" : "").append(((TextView) bubble.getChildAt(i)).getText());
                }
                return lines.toString();
            }
        }
        throw new AssertionError(message + " not in the chat");
    }

    @Test
    public void chatOpenedWhileTheClientIsDisconnectedConnectsAndShowsItsHistory() throws Exception {
        // With false the client is not connected beforehand. Yet openEveningShow still waits for
        // history, so the screen must connect the client itself.
        openEveningShow(false);
        assertTrue(ChatClient.getInstance().isConnected());
    }

    @Test
    public void scrollingUpLoadsOlderPagesDownToTheFirstMessage() throws Exception {
        final RecyclerView chat = (RecyclerView) openEveningShow(true).findViewById(R.id.chat);
        final ChatAdapter adapter = (ChatAdapter) chat.getAdapter();
        // 2 seeded messages and 40 more ("chat" in stub-data.json): three pages, then the top.
        await(() -> {
            // Showing the top row on every poll loads the next older page, until all 42 messages
            // are in the adapter.
            chat.scrollToPosition(0);
            return adapter.getItemCount() == 42;
        });
        // One more pass lays out row 0 so its view holder can be read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView top = (TextView) chat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message);
        assertEquals("Welcome to the Evening Show chat!", top.getText().toString());
    }

    /** A chat listener that only hears the connection. */
    private abstract static class OnConnection implements ChatClient.OnEventListener {
        /**
         * Each callback other than onConnection does nothing, and subclasses supply onConnection.
         */
        public void onSocketError(Exception e) { }
        public void onError(ChatErrorEvent errorEvent) { }
        public void onDisconnect() { }
        public void onMessage(List<ChatMessageModel> messageModel) { }
        public void onHistory(List<ChatMessageModel> messageModel) { }
        public void onDeleteMessage(ChatDeleteMessageModel deleteMessageModel) { }
    }

    @Test
    public void aListenerLeavingInItsCallbackLetsTheNextOneHearTheConnection() throws Exception {
        // Only the server is needed here, because the test talks to the client directly.
        StubServer.start();
        // Callbacks can run on a thread other than the test's, and await reads the list, so a
        // thread-safe list is used.
        final List<String> heard = new CopyOnWriteArrayList<>();
        ChatClient.getInstance().addListener(new OnConnection() {
            public void onConnection() {
                heard.add("first");
                // The listener removes itself while the client is still delivering this event. The
                // test passes only if the second listener is still called and the list reaches two
                // entries.
                ChatClient.getInstance().removeListener(this);
            }
        });
        ChatClient.OnEventListener second = new OnConnection() {
            public void onConnection() {
                heard.add("second");
            }
        };
        ChatClient.getInstance().addListener(second);
        ChatClient.getInstance().connect();
        await(() -> heard.size() == 2);
        // The first listener removed itself. The second is removed here so it does not stay on the
        // singleton for later tests.
        ChatClient.getInstance().removeListener(second);
    }
}
