/*
 * Keeps one WebSocket connection to the chat server and turns it into typed callbacks for any
 * number of registered listeners. Outgoing calls such as subscribe, message and getHistory build a
 * ChatServerMessage and send its JSON text only while the state is CONNECTED. Incoming text frames
 * are parsed with a Gson set up for the chat enums, sorted by their event field and handed to
 * every listener. Both directions share the socketState field: connect sets CONNECTING, the
 * socket's onConnect callback sets CONNECTED, and disconnect or the socket's onDisconnect sets
 * DISCONNECT, so callers should wait for onConnection before sending.
 */
package com.lorveren.secondscreen.api.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.codebutler.android_websockets.WebSocketClient;
import com.lorveren.secondscreen.api.chat.json.ChatDeleteEvent;
import com.lorveren.secondscreen.api.chat.json.ChatErrorEvent;
import com.lorveren.secondscreen.api.chat.json.ChatEvent;
import com.lorveren.secondscreen.api.chat.json.ChatMessageEvent;
import com.lorveren.secondscreen.api.chat.json.ChatSubscribeEvent;
import com.lorveren.secondscreen.api.chat.json.HistoryMessageEvent;
import com.lorveren.secondscreen.api.chat.model.ChatDeleteMessageModel;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatClient {

    public enum SocketState {
        DISCONNECT, CONNECTING, CONNECTED
    }

    /**
     * Subscribe replies and live messages both arrive through onMessage, while gethistory replies
     * arrive through onHistory.
     */
    public interface OnEventListener {
        void onSocketError(Exception e);
        void onError(ChatErrorEvent errorEvent);
        void onDisconnect();
        void onMessage(List<ChatMessageModel> messageModel);
        void onHistory(List<ChatMessageModel> messageModel);
        void onDeleteMessage(ChatDeleteMessageModel deleteMessageModel);
        void onConnection();
    }

    private static ChatClient instance;

    private WebSocketClient webSocketClient;
    private SocketState socketState;
    private List<OnEventListener> onEventListeners;
    private Gson gson;

    /**
     * The socket object is created here but not opened, and the state starts at DISCONNECT until
     * connect is called.
     */
    private ChatClient() {
        initSocket();
        onEventListeners = new CopyOnWriteArrayList<>();
        gson = createGson();
        socketState = SocketState.DISCONNECT;
    }

    public static ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    private void initSocket() {
        webSocketClient = new WebSocketClient(URI.create("wss://messaging.example:7667"), new WebSocketClientListener(), new ArrayList<>());
    }

    /**
     * Custom readers for the three chat enums. An empty user or event type string becomes null, an
     * unknown event type becomes EVENT_UNKNOWN and an unknown numeric error becomes UNKNOWN. An
     * unknown user type makes UserType.fromApi throw, which ends the parse of that frame.
     */
    private Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(UserType.class, new JsonDeserializer<UserType>() {
            @Override
            public UserType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                String jsonString = json.getAsString();
                return TextUtils.isEmpty(jsonString) ? null : UserType.fromApi(jsonString);
            }
        });
        gsonBuilder.registerTypeAdapter(EventType.class, new JsonDeserializer<EventType>() {
            @Override
            public EventType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                String jsonString = json.getAsString();
                return TextUtils.isEmpty(jsonString) ? null : EventType.fromApi(jsonString);
            }
        });
        gsonBuilder.registerTypeAdapter(ErrorType.class, new JsonDeserializer<ErrorType>() {
            @Override
            public ErrorType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return ErrorType.fromApi(json.getAsInt());
            }
        });
        return gsonBuilder.create();
    }

    /**
     * Does nothing when already CONNECTED. From DISCONNECT or CONNECTING it marks the state
     * CONNECTING and asks the socket to open, and the state turns CONNECTED only once the socket
     * reports onConnect.
     */
    public void connect() {
        if (socketState != SocketState.CONNECTED) {
            socketState = SocketState.CONNECTING;
            webSocketClient.connect();
        }
    }

    public void disconnect() {
        // The state is set at once rather than waiting for the socket's onDisconnect, so send
        // stops passing data immediately.
        socketState = SocketState.DISCONNECT;
        if (webSocketClient != null) {
            webSocketClient.disconnect();
        }
    }

    public boolean isConnected() {
        return socketState == SocketState.CONNECTED;
    }

    public SocketState getSocketState() {
        return socketState;
    }

    /**
     * Duplicates, judged by equals, are ignored, so each listener receives each event once. The
     * copy-on-write list lets a listener remove itself inside a callback without breaking the loop
     * that is delivering it.
     */
    public void addListener(@NonNull OnEventListener onEventListener) {
        if (!onEventListeners.contains(onEventListener)) {
            onEventListeners.add(onEventListener);
        }
    }

    public void removeListener(@NonNull OnEventListener onEventListener) {
        onEventListeners.remove(onEventListener);
    }

    public void clearListeners() {
        onEventListeners.clear();
    }

    public void subscribe(int groupId, int lastMessageId) {
        ChatServerMessage serverMessage = new ChatServerMessage(ChatMethod.SUBSCRIBE, groupId);
        serverMessage.addLastMessageId(lastMessageId);
        send(serverMessage);
    }

    public void unsubscribe(int groupId) {
        ChatServerMessage serverMessage = new ChatServerMessage(ChatMethod.UNSUBSCRIBE, groupId);
        send(serverMessage);
    }

    /**
     * parentMessageId goes out as parent_id. Like every command, this one is dropped without
     * notice when the socket is not CONNECTED.
     */
    public void message(int groupId, int lastMessageId, String message, int parentMessageId) {
        ChatServerMessage serverMessage = new ChatServerMessage(ChatMethod.MESSAGE, groupId);
        serverMessage.addLastMessageId(lastMessageId)
                .addMessage(message)
                .addParentMessageId(parentMessageId);
        send(serverMessage);
    }

    public void getHistory(int groupId, int lastMessageId) {
        ChatServerMessage serverMessage = new ChatServerMessage(ChatMethod.GET_HISTORY, groupId);
        serverMessage.addLastMessageId(lastMessageId);
        send(serverMessage);
    }

    /**
     * Listeners and the Gson instance are kept, and the state is left at DISCONNECT, so connect
     * must be called again to open the new socket.
     */
    public void reinit() {
        disconnect();
        webSocketClient = null;
        initSocket();
    }

    /**
     * Messages issued while not CONNECTED are discarded rather than queued, and the caller gets no
     * sign of it.
     */
    private void send(ChatServerMessage serverMessage) {
        if (isConnected()) {
            String data = serverMessage.toString();
            webSocketClient.send(data);
        }
    }

    /**
     * Each callback updates socketState before notifying listeners, so a listener that checks
     * isConnected inside onConnection or onDisconnect already sees the new state.
     */
    private class WebSocketClientListener implements WebSocketClient.Listener {

        @Override
        public void onConnect() {
            socketState = SocketState.CONNECTED;
            for (OnEventListener onEventListener : onEventListeners) {
                onEventListener.onConnection();
            }
        }

        @Override
        public void onMessage(String message) {
            // The first pass only reads the event field to choose a class, and the chosen handler
            // then parses the same text again into the full type. Example: a frame with event
            // deletemessage maps to EVENT_DELETE and is reparsed as ChatDeleteEvent.
            ChatEvent chatEvent = gson.fromJson(message, ChatEvent.class);
            if (chatEvent.event == EventType.EVENT_SUBSCRIBE) {
                onSubscribeMessage(message);
            } else if (chatEvent.event == EventType.EVENT_MESSAGE) {
                onMessageEvent(message);
            } else if (chatEvent.event == EventType.EVENT_DELETE) {
                onDeleteEvent(message);
            } else if (chatEvent.event == EventType.GET_HISTORY) {
                onHistoryEvent(message);
            } else if (chatEvent.isError()) {
                onErrorMessage(message);
            }
        }

        /**
         * A subscribe reply carries a history list, and this list is passed to onMessage, not
         * onHistory.
         */
        private void onSubscribeMessage(String message) {
            ChatSubscribeEvent chatSubscribeEvent = gson.fromJson(message, ChatSubscribeEvent.class);
            for (OnEventListener onEventListener : onEventListeners) {
                onEventListener.onMessage(chatSubscribeEvent.data.history);
            }
        }

        private void onMessageEvent(String message) {
            ChatMessageEvent chatMessageEvent = gson.fromJson(message, ChatMessageEvent.class);
            for (OnEventListener onEventListener : onEventListeners) {
                // A live event holds one message, which is wrapped in a one-element list to fit
                // the onMessage signature it shares with subscribe history.
                onEventListener.onMessage(Collections.singletonList(chatMessageEvent.messageModel));
            }
        }

        private void onDeleteEvent(String message) {
            ChatDeleteEvent chatDeleteEvent = gson.fromJson(message, ChatDeleteEvent.class);
            for (OnEventListener onEventListener : onEventListeners) {
                onEventListener.onDeleteMessage(chatDeleteEvent.deleteMessageModel);
            }
        }

        private void onHistoryEvent(String message) {
            HistoryMessageEvent historyMessageEvent = gson.fromJson(message, HistoryMessageEvent.class);
            for (OnEventListener onEventListener : onEventListeners) {
                onEventListener.onHistory(historyMessageEvent.data.history);
            }
        }

        private void onErrorMessage(String message) {
            ChatErrorEvent chatErrorEvent = gson.fromJson(message, ChatErrorEvent.class);
            for (OnEventListener onEventListener : onEventListeners) {
                onEventListener.onError(chatErrorEvent);
            }
        }

        /**
         * Binary frames are ignored; only text frames are parsed.
         */
        @Override
        public void onMessage(byte[] data) {
        }

        @Override
        public void onDisconnect(int code, String reason) {
            socketState = SocketState.DISCONNECT;
            for (OnEventListener onEventListener : onEventListeners) {
                onEventListener.onDisconnect();
            }
        }

        /**
         * Socket errors are passed on to listeners without changing socketState.
         */
        @Override
        public void onError(Exception error) {
            for (OnEventListener onEventListener : onEventListeners) {
                onEventListener.onSocketError(error);
            }
        }
    }
}
