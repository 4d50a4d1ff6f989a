/*
 * A single Robolectric test fills the stub chat server through a separate websocket, then opens
 * the drawer's My chats screen, checks its one row's title text and where the red count is drawn,
 * and opens the chat from that row. write() plays another device: it connects its own socket,
 * sends one message command for group 1, waits for the broadcast and returns its data, so the
 * history exists before the main screen starts. Native graphics mode is set so that drawing the
 * title into a Bitmap produces real pixels for the colour scan. tearDown disconnects the app's
 * shared ChatClient and stops the stub server.
 */
package com.lorveren.secondscreen.fragment;

import static com.lorveren.secondscreen.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.codebutler.android_websockets.WebSocketClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.activity.CurrentChatActivity;
import com.lorveren.secondscreen.adapter.ChatAdapter;
import com.lorveren.secondscreen.api.chat.ChatClient;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.stub.ChatServer;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** My chats, from the main screen's menu: the chats the user wrote in, with unread counts, each opening its chat. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyChatsFragmentTest {

    @After
    public void tearDown() {
        // The chat client is a shared instance, so its connection is closed here before the next
        // test.
        ChatClient.getInstance().disconnect();
        StubServer.stop();
    }

    @Test
    public void myChatsListsTheChatsWithUnreadCountsAndOpensOne() throws Exception {
        StubServer.start();
        // Signs in as user 42, the id used for Ann's message written next.
        AppStart.signIn(42, "Ann");
        // Earlier (on another device) Ann wrote in the Evening Show chat; then Pavel wrote twice and the moderator deleted one.
        write(42, "Ann", "Back after the ads");
        write(904, "Pavel", "Did anyone see that?");
        // The id comes from the broadcast returned by write() and is used to delete that message
        // on the server.
        int deleted = write(904, "Pavel", "spam spam").get("id").getAsInt();
        // Group 1 is the chat group every write() call posts to.
        ChatServer.deleteMessage(1, deleted);

        BaseSecondScreenActivity main = AppStart.mainScreen();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getNavigationDrawer();
        ListView menu = (ListView) drawer.getView().findViewById(R.id.drawer_list);
        // The item is found by type rather than by position; with no break, the last matching row
        // is the one selected.
        for (int i = 0; i < menu.getCount() - menu.getFooterViewsCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).itemType == MenuItem.MenuItemType.MY_COMMENTS) {
                drawer.selectItem(i);
            }
        }
        // Idling runs the fragment transaction started by selectItem before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView chats = (ListView) main.findFragmentInContainer().getView().findViewById(R.id.chats);
        // Waits until the adapter is set and holds at least one row besides the footers.
        await(() -> chats.getAdapter() != null && chats.getCount() > chats.getFooterViewsCount());
        // Only the chat Ann wrote in, with the one message newer than hers still there.
        assertEquals(1, chats.getCount() - chats.getFooterViewsCount());
        View row = chats.getAdapter().getView(0, null, chats);
        // The title is the chat name followed at once by the unread count and then two trailing
        // spaces.
        assertEquals("Evening Show1  ", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The count's red background ends where the text after it begins.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        Layout title = ((TextView) row.findViewById(R.id.title)).getLayout();
        Bitmap drawn = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        title.draw(new Canvas(drawn));
        int red = main.getResources().getColor(R.color.application_red);
        // lastRed ends as the largest x of any pixel exactly matching application_red, or stays -1
        // if none; since x grows in the outer loop, each later red column replaces the earlier
        // one.
        int lastRed = -1;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                lastRed = drawn.getPixel(x, y) == red ? x : lastRed;
            }
        }
        // x offsets of the count's character (index 12) and of the character after it (index 13);
        // the red must end past the first and before the second.
        float count = title.getPrimaryHorizontal("Evening Show".length());
        float after = title.getPrimaryHorizontal("Evening Show1".length());
        // The failure message shows both numbers.
        assertTrue(lastRed + " after " + after, lastRed > count && lastRed < after);

        chats.performItemClick(row, 0, 0);
        // getNextStartedActivity returns the intent the click started, without running that
        // activity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CurrentChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat screen is built from the captured intent, so it opens the chat the row pointed
        // to.
        CurrentChatActivity activity = Robolectric.buildActivity(CurrentChatActivity.class, open).setup().get();
        final RecyclerView chat = (RecyclerView) activity.findViewById(R.id.chat);
        // Waits for more than 20 items as the sign that the history has loaded.
        await(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() > 20);
        ChatAdapter adapter = (ChatAdapter) chat.getAdapter();
        // The deleted message is not shown, so Pavel's first message is the last one.
        assertEquals("Did anyone see that?", adapter.getLastMessage().message);
    }

    /** Another device writes to group 1 straight to the chat server; returns the message as broadcast. */
    private static JsonObject write(long userId, String name, String text) throws Exception {
        // The queue passes events from the socket's listener to the test thread, which waits on it
        // with a timeout.
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Connection, each text message and any error go into the queue, so a failed connection
        // shows up as the error's text in the next assertion.
        WebSocketClient socket = new WebSocketClient(URI.create("wss://messaging.example:7667"), new WebSocketClient.Listener() {
            public void onConnect() { events.add("open"); }
            public void onMessage(String message) { events.add(message); }
            public void onMessage(byte[] data) { }
            public void onDisconnect(int code, String reason) { }
            public void onError(Exception error) { events.add(error.toString()); }
        }, null);
        socket.connect();
        // The first event must be the connection; if an error came first the assertion reports its
        // text, and after ten seconds poll gives null.
        assertEquals("open", events.poll(10, TimeUnit.SECONDS));
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("user_name", name);
        data.addProperty("group_id", 1);
        data.addProperty("message", text);
        JsonObject command = new JsonObject();
        command.addProperty("command", "message");
        command.add("data", data);
        socket.send(command.toString());
        // The next text message is taken as the server's broadcast of the command just sent.
        JsonObject event = JsonParser.parseString(events.poll(10, TimeUnit.SECONDS)).getAsJsonObject();
        socket.disconnect();
        // Returns only the "data" part, which carries the message id the caller reads.
        return event.getAsJsonObject("data");
    }
}
