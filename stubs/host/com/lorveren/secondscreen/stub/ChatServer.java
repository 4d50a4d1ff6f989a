/* Stub chat server on wss://messaging.example:7667 (see StubServer), over Java-WebSocket: the chat's groups, history,
 * messages and moderation. Wire format as in the app's api.chat package: commands {command, request_id, data{user_id,
 * user_name, call_id, group_id, last_message_id, message, parent_id}}, events {event, call_id, error, data}.
 * Messages live in RpcApi's chat store (seeded from rpc.chat), which chat/recent and chat/history read; subscribers per
 * group, moderation settings (stop words, bans) and extra history for paging (the seed's "chat") live here. */
package com.lorveren.secondscreen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Receives JSON commands over WebSocket and answers each on the sending connection or by
 * broadcast. onMessage, onClose and the block in deleteMessage all lock this server, so subscriber
 * sets and moderation maps are touched by one thread at a time. Every command must carry data with
 * user_id and group_id, which are read before the command name is checked. A chat message passes
 * checks in a fixed order (no user, permanent ban, timed ban, link, stop word), and only the last
 * two count towards offence, which sets a timed ban once the count reaches ban_after.
 * deleteMessage reaches the server through the static running field set at construction.
 */
public class ChatServer extends WebSocketServer {
    private static final int PAGE = 20;
    private static final Pattern LINK = Pattern.compile("(?i)(https?://|www\\.|\\b[a-z0-9-]+\\.(ru|com|net|org|info|tv|example)\\b)");

    /** The server that is running, for deleteMessage; null when stopped. */
    private static ChatServer running;

    private final StubServer stub;
    private final JsonObject config;
    private final Map<Integer, Set<WebSocket>> subscribers = new HashMap<>();
    private final Set<String> stopWords = new HashSet<>();
    private final Map<Long, Integer> offences = new HashMap<>();
    private final Map<Long, Long> bannedUntil = new HashMap<>();
    private final Set<Long> bannedForever = new HashSet<>();

    ChatServer(StubServer stub, InetSocketAddress address) {
        super(address);
        this.stub = stub;
        setReuseAddr(true);
        config = stub.data.has("chat") ? stub.data.getAsJsonObject("chat") : new JsonObject();
        for (JsonElement word : array(config, "stop_words")) {
            stopWords.add(word.getAsString().toLowerCase(Locale.ROOT));
        }
        for (JsonElement id : array(config, "banned_forever")) {
            bannedForever.add(id.getAsLong());
        }
        // More history for each seeded group, so that it has more than one page to scroll up through.
        JsonArray filler = array(config, "history");
        for (JsonElement g : stub.data.getAsJsonObject("rpc").getAsJsonObject("chat").getAsJsonArray("groups")) {
            for (int i = 0; i < intOf(config, "history_size", 0) && filler.size() > 0; i++) {
                add(g.getAsJsonObject().get("id").getAsInt(), filler.get(i % filler.size()).getAsJsonObject(), 0);
            }
        }
        running = this;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    void shutdown() {
        synchronized (ChatServer.class) {
            if (running == this) {
                running = null;
            }
        }
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Set<WebSocket> subscribers(int groupId) {
        Set<WebSocket> set = subscribers.get(groupId);
        if (set == null) {
            set = new HashSet<>();
            subscribers.put(groupId, set);
        }
        return set;
    }

    /** Stores a message (user_id, user_name, user_type, message) in a group and returns it as sent on the wire. */
    private static JsonObject add(int groupId, JsonObject from, int parentId) {
        JsonObject message = new JsonObject();
        message.addProperty("group_id", groupId);
        message.addProperty("user_id", from.get("user_id").getAsLong());
        message.addProperty("user_name", from.get("user_name").getAsString());
        message.addProperty("user_type", from.has("user_type") ? from.get("user_type").getAsString() : "user");
        message.addProperty("message", from.get("message").getAsString());
        for (JsonObject parent : RpcApi.current.chatMessages(groupId)) {
            if (parent.get("id").getAsInt() == parentId) {
                message.addProperty("parent_user_name", parent.get("user_name").getAsString());
            }
        }
        return RpcApi.current.addChatMessage(message);
    }

    private static JsonObject event(String event, String callId, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("event", event);
        json.addProperty("call_id", callId);
        json.add("data", data);
        return json;
    }

    private static JsonObject history(List<JsonObject> messages) {
        JsonArray history = new JsonArray();
        for (JsonObject message : messages) {
            history.add(message);
        }
        JsonObject data = new JsonObject();
        data.add("history", history);
        return data;
    }

    private static List<JsonObject> visible(int groupId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : RpcApi.current.chatMessages(groupId)) {
            if (!message.has("deleted")) {
                list.add(message);
            }
        }
        return list;
    }

    private static int intOf(JsonObject data, String key, int otherwise) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsInt() : otherwise;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> set : subscribers.values()) {
            set.remove(conn);
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject command = JsonParser.parseString(text).getAsJsonObject();
        JsonObject data = command.getAsJsonObject("data");
        String name = command.get("command").getAsString();
        String callId = data.has("call_id") && !data.get("call_id").isJsonNull() ? data.get("call_id").getAsString() : "";
        long userId = data.get("user_id").getAsLong();
        int groupId = data.get("group_id").getAsInt();
        List<JsonObject> messages = visible(groupId);
        if ("subscribe".equals(name)) {
            subscribers(groupId).add(conn);
            // A client that already has messages gets only the newer ones, a new one the last page.
            int last = intOf(data, "last_message_id", 0);
            List<JsonObject> page = messages.subList(Math.max(0, messages.size() - PAGE), messages.size());
            if (last > 0) {
                page = new ArrayList<>();
                for (JsonObject message : messages) {
                    if (message.get("id").getAsInt() > last) {
                        page.add(message);
                    }
                }
            }
            conn.send(event("subscribe", callId, history(page)).toString());
        } else if ("unsubscribe".equals(name)) {
            subscribers(groupId).remove(conn);
        } else if ("gethistory".equals(name)) {
            // The page of messages just older than the client's first one, oldest first; empty at the start.
            int first = intOf(data, "last_message_id", 0);
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject message : messages) {
                if (message.get("id").getAsInt() < first) {
                    older.add(message);
                }
            }
            int limit = intOf(data, "limit", PAGE);
            conn.send(event("gethistory", callId, history(older.subList(Math.max(0, older.size() - limit), older.size()))).toString());
        } else if ("message".equals(name)) {
            onChatMessage(conn, command, data, callId, userId, groupId);
        }
    }

    private void onChatMessage(WebSocket conn, JsonObject command, JsonObject data, String callId, long userId, int groupId) {
        String text = data.has("message") ? data.get("message").getAsString() : "";
        String requestId = command.has("request_id") ? command.get("request_id").getAsString() : "";
        Long until = bannedUntil.get(userId);
        if (userId <= 0) {
            error(conn, callId, userId, requestId, 0, "not authorized");
        } else if (bannedForever.contains(userId)) {
            error(conn, callId, userId, requestId, -53, "");
        } else if (until != null && until > System.currentTimeMillis()) {
            error(conn, callId, userId, requestId, -52, "until " + new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(until)));
        } else if (LINK.matcher(text).find()) {
            offence(userId);
            error(conn, callId, userId, requestId, -50, "links are not allowed");
        } else if (hasStopWord(text)) {
            offence(userId);
            error(conn, callId, userId, requestId, -51, "stop words");
        } else {
            JsonObject message = add(groupId, data, intOf(data, "parent_id", 0));
            Set<WebSocket> to = new HashSet<>(subscribers(groupId));
            to.add(conn);
            broadcast(event("message", callId, message).toString(), to);
        }
    }

    private boolean hasStopWord(String text) {
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (stopWords.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Each rejected message counts; after ban_after of them the user may not write for ban_minutes. */
    private void offence(long userId) {
        int count = offences.containsKey(userId) ? offences.get(userId) + 1 : 1;
        offences.put(userId, count);
        if (config.has("ban_after") && count >= config.get("ban_after").getAsInt()) {
            offences.remove(userId);
            bannedUntil.put(userId, System.currentTimeMillis() + config.get("ban_minutes").getAsLong() * 60000L);
        }
    }

    private static void error(WebSocket conn, String callId, long userId, String requestId, int code, String description) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("request_id", requestId);
        data.addProperty("description", description);
        data.addProperty("error_code_id", code);
        JsonObject json = event("error", callId, data);
        json.addProperty("error", "message");
        conn.send(json.toString());
    }

    /** The moderator deletes a message: it leaves the history and every subscriber of its group is told. */
    public static void deleteMessage(int groupId, int id) {
        ChatServer server = running;
        if (server != null) {
            synchronized (server) {
                for (JsonObject message : RpcApi.current.chatMessages(groupId)) {
                    if (message.get("id").getAsInt() == id) {
                        message.addProperty("deleted", true);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", id);
                data.addProperty("group_id", groupId);
                server.broadcast(event("deletemessage", "", data).toString(), new HashSet<>(server.subscribers(groupId)));
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}
