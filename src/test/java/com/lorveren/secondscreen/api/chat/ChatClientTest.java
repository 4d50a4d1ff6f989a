package com.lorveren.secondscreen.api.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.sebbia.ActiveAndroid;
import com.lorveren.secondscreen.AppModule;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.api.chat.json.ChatErrorEvent;
import com.lorveren.secondscreen.api.chat.model.ChatDeleteMessageModel;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.api.database.UserModel;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.User;

import dagger.ObjectGraph;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** ChatClient over the WebSocketClient replacement, against the stub chat server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatClientTest {
    private final List<ChatMessageModel> received = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ChatClient.getInstance().disconnect();
        StubServer.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    @Test
    public void aChatLeftOpenWithNobodyWritingStillCarriesTheUsersMessage() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Injector.init(ObjectGraph.create(new AppModule(app)));
        ActiveAndroid.initialize(app);
        UserModel user = new UserModel();
        user.serverUserId = 42;
        user.userName = "Ann";
        user.save();
        User.init();
        final ChatClient client = ChatClient.getInstance();
        client.addListener(new ChatClient.OnEventListener() {
            public void onSocketError(Exception e) { }
            public void onError(ChatErrorEvent errorEvent) { }
            public void onDisconnect() { }
            public void onMessage(List<ChatMessageModel> messages) { received.addAll(messages); }
            public void onHistory(List<ChatMessageModel> messages) { }
            public void onDeleteMessage(ChatDeleteMessageModel deleteMessageModel) { }
            public void onConnection() { }
        });
        client.connect();
        await(() -> client.isConnected());
        client.subscribe(2, 0);
        // The last page of the group's history.
        await(() -> received.size() == 20);

        // Longer than okhttp's default read timeout: the socket must stay open while the chat is quiet.
        Thread.sleep(11000);
        client.message(2, received.get(received.size() - 1).messageId, "Still watching", 0);
        await(() -> "Still watching".equals(received.get(received.size() - 1).message));
        assertTrue(received.get(received.size() - 1).isMy());
    }
}
