/*
 * Stub server part: the app's JSON-RPC API on https://rpc.example, the statistics API on
 * https://stats.example/v1/stat/, widget pixels on https://stats.example/pixel/ and the TNS counter
 * on http://www.tns-counter.ru. Seeded from the "rpc" key of stub-data.json; devices, answers,
 * scores, subscriptions, counters and the chat store (groups and messages, shared with ChatServer)
 * live in memory.
 */
package com.lorveren.secondscreen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All mutable state here is guarded by the instance lock. The chat and count methods are
 * synchronized, and rpc and pixel take the lock around their work, so increment and the private
 * handlers are reached only while it is held.
 */
class RpcApi {
    /** The instance of the running server, for other stub parts (ChatServer keeps its messages in the chat store). */
    static RpcApi current;

    /**
     * Body of every answer from pixel; its bytes are sent as they stand.
     */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0,
            0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /**
     * Seed data. The start data, projects and series are deep-copied before a device's answers are
     * written into them, so the seed keeps no per-device marks.
     */
    private final JsonObject rpc;
    /**
     * Read only by knownProject, which checks subscription ids against its tv_programs list.
     */
    private final JsonObject videomore;
    /**
     * Widget id to the seed's own widget object, collected from the main screen, special projects
     * and series broadcasts; a repeated id keeps the last one indexed.
     */
    private final Map<Long, JsonObject> widgets = new HashMap<>();
    /**
     * Keyed by the auth token the client sends with each call.
     */
    private final Map<String, Device> devices = new HashMap<>();
    /**
     * Widget id to answer id to votes; filled lazily on a widget's first answer, in the order the
     * widget lists its answers.
     */
    private final Map<Long, Map<Long, Integer>> answerCounts = new HashMap<>();
    /**
     * Keyed by "user:ID" or "device:TOKEN" from userKey.
     */
    private final Map<String, Score> scores = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    /**
     * Insertion-ordered, so recentChats lists groups in seed order.
     */
    private final Map<Integer, String> chatGroups = new LinkedHashMap<>();
    /**
     * Messages of all groups in one list. Ids come from the list size and nothing is removed, so
     * ids are unique across groups and grow with time.
     */
    private final List<JsonObject> chatMessages = new ArrayList<>();

    /**
     * deviceId is set only by registerApp; a device recreated from an unknown token has none. push
     * maps a vm_project_id to its "before" value in subscription order; answers maps a widget id
     * to the chosen answer id.
     */
    static class Device {
        String token;
        String deviceId;
        String pushToken;
        final Map<String, Integer> push = new LinkedHashMap<>();
        final Map<Long, Long> answers = new HashMap<>();
    }

    /**
     * totals is keyed by project id, with 0 for the main screen. earned holds achievement ids.
     * counted holds "widgetId/score_type" keys already scored.
     */
    static class Score {
        final Map<Integer, Integer> totals = new HashMap<>();
        final List<Integer> earned = new ArrayList<>();
        final List<String> counted = new ArrayList<>();
    }

    /**
     * Becomes the JSON-RPC error object: code and message are copied into the reply.
     */
    static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Every key read here must be present in the seed; a missing array or object yields null and
     * the constructor fails before any route is registered.
     */
    RpcApi(JsonObject data) {
        rpc = data.getAsJsonObject("rpc");
        videomore = data.getAsJsonObject("videomore");
        for (JsonElement w : rpc.getAsJsonObject("main_screen").getAsJsonArray("widgets")) {
            addWidget(w.getAsJsonObject());
        }
        for (JsonElement p : rpc.getAsJsonArray("special_projects")) {
            for (JsonElement w : p.getAsJsonObject().getAsJsonArray("widgets")) {
                addWidget(w.getAsJsonObject());
            }
        }
        for (JsonElement s : rpc.getAsJsonArray("series")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("broadcast")) {
                addWidget(t.getAsJsonObject().getAsJsonObject("widget"));
            }
        }
        // Seed messages go through addChatMessage, so their ids are renumbered from 1 in seed
        // order.
        JsonObject chat = rpc.getAsJsonObject("chat");
        for (JsonElement g : chat.getAsJsonArray("groups")) {
            chatGroups.put(g.getAsJsonObject().get("id").getAsInt(), g.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement m : chat.getAsJsonArray("messages")) {
            // Copied, so later changes to stored messages leave the seed data untouched.
            addChatMessage(m.getAsJsonObject().deepCopy());
        }
    }

    static void register(StubServer server) {
        // Only after construction succeeds is the instance published as current and routed.
        RpcApi api = new RpcApi(server.data);
        current = api;
        // The app and statistics hosts share the JSON-RPC envelope; the flag only switches
        // dispatch between call and stat.
        server.route("rpc.example", "/", (ex, body) -> api.rpc(ex, body, false));
        server.route("stats.example", "/v1/stat/", (ex, body) -> api.rpc(ex, body, true));
        server.route("stats.example", "/pixel/", api::pixel);
        server.route("www.tns-counter.ru", "/", api::pixel);
    }

    private void addWidget(JsonObject widget) {
        widgets.put(widget.get("id").getAsLong(), widget);
    }

    /** How often a counter was hit: "stat/widgetView" or "stat/widgetView:1011" (method and widget), "pixel:w1011_view", "tns:ctcsecscr_app", "score/score_sharing:1011". */
    synchronized int count(String key) {
        // A key that was never hit reads as 0.
        Integer n = counters.get(key);
        return n == null ? 0 : n;
    }

    /**
     * Not synchronized itself; every caller already holds the lock.
     */
    private void increment(String key) {
        counters.put(key, count(key) + 1);
    }

    /** Chat messages of a group, oldest first. */
    synchronized List<JsonObject> chatMessages(int groupId) {
        // Returns the stored objects, not copies, so a caller that changes one changes the store.
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject m : chatMessages) {
            if (m.get("group_id").getAsInt() == groupId) {
                result.add(m);
            }
        }
        return result;
    }

    /** Stores a chat message (group_id, user_id, user_name, user_type, message), giving it the next id. */
    synchronized JsonObject addChatMessage(JsonObject message) {
        // With three seed messages the next stored message gets id 4.
        message.addProperty("id", chatMessages.size() + 1);
        chatMessages.add(message);
        return message;
    }

    private void rpc(HttpExchange ex, byte[] body, boolean stats) throws IOException {
        // A body that is not a JSON object throws here, before any reply is built, so the failure
        // goes to the caller instead of becoming a JSON-RPC error.
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", request.get("id"));
        String method = string(request, "method");
        // Params that are missing or not an object are treated as empty.
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        try {
            JsonElement result;
            // The whole dispatch runs under the lock so concurrent requests cannot interleave
            // their state changes; the reply is sent after the lock is released.
            synchronized (this) {
                result = stats ? stat(method, params) : call(method, params, string(request, "auth"));
            }
            reply.add("result", result);
        } catch (RpcError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            reply.add("error", error);
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    /**
     * device/registerApp is the only method allowed without an auth token.
     */
    private JsonElement call(String method, JsonObject params, String auth) throws RpcError {
        if ("device/registerApp".equals(method)) {
            return registerApp(params);
        }
        if (auth == null || auth.isEmpty()) {
            throw new RpcError(401, "Authorization required");
        }
        Device device = devices.get(auth);
        if (device == null) {
            // A token from an earlier run of the server: the device starts again with no state.
            device = new Device();
            device.token = auth;
            devices.put(auth, device);
        }
        // String.valueOf turns a missing method into "null", which falls to the default branch.
        switch (String.valueOf(method)) {
            case "device/updatePushToken":
                device.pushToken = string(params, "device_token");
                return data(true);
            case "app/start":
                return start(device);
            case "widgets/series":
                return data(series(device, params.get("series_id").getAsLong()));
            case "widgets/answer":
                return answer(device, params.get("widget_id").getAsLong(), params.get("answer_id").getAsLong());
            case "score/list":
                return data(scoreList(userKey(params, device)));
            case "score/createUserScore":
                return createUserScore(userKey(params, device), params);
            case "push/list":
                return data(pushList(device));
            case "push/subscribe":
                // Subscribing again replaces the earlier value; without "before" the value is 5.
                device.push.put(knownProject(params), params.has("before") ? params.get("before").getAsInt() : 5);
                return data(true);
            case "push/unsubscribe":
                device.push.remove(knownProject(params));
                return data(true);
            case "chat/recent":
                return data(recentChats(params));
            case "chat/history":
                return data(history(params.get("group_id").getAsInt()));
            case "chat/question":
                // A question is only checked for text and is never stored.
                String message = string(params, "message");
                if (message == null || message.trim().isEmpty()) {
                    throw new RpcError(400, "Empty message");
                }
                return data(true);
            default:
                throw new RpcError(-32601, "Method not found: " + method);
        }
    }

    /**
     * Reuses the device with the same device_id, so a reinstall keeps its token. A null device_id
     * never matches, and each such call creates a new device.
     */
    private JsonElement registerApp(JsonObject params) {
        String deviceId = string(params, "device_id");
        Device device = null;
        for (Device d : devices.values()) {
            if (d.deviceId != null && d.deviceId.equals(deviceId)) {
                device = d;
            }
        }
        if (device == null) {
            device = new Device();
            device.token = UUID.randomUUID().toString().replace("-", "");
            device.deviceId = deviceId;
            devices.put(device.token, device);
        }
        // Overwritten on every registration, even when the new value is null.
        device.pushToken = string(params, "device_token");
        JsonObject result = new JsonObject();
        result.addProperty("auth_token", device.token);
        return result;
    }

    /**
     * app and the four pages are copied unchanged; only projects pass through project, which adds
     * achievements and the device's answers.
     */
    private JsonElement start(Device device) {
        JsonObject start = new JsonObject();
        start.add("app", rpc.get("app").deepCopy());
        start.add("main_screen", project(device, rpc.getAsJsonObject("main_screen")));
        JsonArray projects = new JsonArray();
        for (JsonElement p : rpc.getAsJsonArray("special_projects")) {
            projects.add(project(device, p.getAsJsonObject()));
        }
        start.add("special_projects", projects);
        for (String key : new String[]{"special_page", "profile", "tv_program", "comments"}) {
            start.add(key, rpc.get(key).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("data", start);
        return result;
    }

    /** A project of the start data with its achievement catalogue (all locked). */
    private JsonObject project(Device device, JsonObject source) {
        // total is always 0 and every achievement is locked here, whatever the user has scored;
        // score/list reports the real totals and earned achievements.
        JsonObject project = source.deepCopy();
        int id = project.get("id").getAsInt();
        JsonArray achievements = new JsonArray();
        for (JsonElement a : rpc.getAsJsonArray("achievements")) {
            if (a.getAsJsonObject().get("project_id").getAsInt() == id) {
                achievements.add(achievement(a.getAsJsonObject(), false, false));
            }
        }
        project.addProperty("total", 0);
        project.add("achievements", achievements);
        for (JsonElement w : project.getAsJsonArray("widgets")) {
            withUserAnswer(device, w.getAsJsonObject());
        }
        return project;
    }

    private JsonObject achievement(JsonObject source, boolean earned, boolean isNew) {
        JsonObject a = new JsonObject();
        for (String key : new String[]{"id", "index", "name", "respect_text", "width", "height"}) {
            a.add(key, source.get(key));
        }
        // earned picks image_src, otherwise locked_image_src.
        a.add("image_src", source.get(earned ? "image_src" : "locked_image_src"));
        a.addProperty("is_new", isNew);
        return a;
    }

    private JsonObject series(Device device, long seriesId) throws RpcError {
        for (JsonElement s : rpc.getAsJsonArray("series")) {
            if (s.getAsJsonObject().get("id").getAsLong() == seriesId) {
                // Copied so the device's answers are not written into the seed series.
                JsonObject series = s.getAsJsonObject().deepCopy();
                for (JsonElement t : series.getAsJsonArray("broadcast")) {
                    withUserAnswer(device, t.getAsJsonObject().getAsJsonObject("widget"));
                }
                return series;
            }
        }
        throw new RpcError(404, "Series not found: " + seriesId);
    }

    /** Marks the device's own answer; a forecast's answer widget shows the answer given to its question ("answer_of"). */
    private void withUserAnswer(Device device, JsonObject widget) {
        // For a widget with answer_of 1011, the device's answer to widget 1011 is shown on it.
        long id = widget.has("answer_of") ? widget.get("answer_of").getAsLong() : widget.get("id").getAsLong();
        Long answer = device.answers.get(id);
        if (answer != null) {
            widget.addProperty("user_answer_id", answer);
        }
    }

    private JsonElement answer(Device device, long widgetId, long answerId) throws RpcError {
        JsonObject widget = widgets.get(widgetId);
        // Only widgets with an answers array can be answered.
        if (widget == null || !widget.has("answers")) {
            throw new RpcError(404, "Widget not found: " + widgetId);
        }
        Map<Long, Integer> counts = answerCounts.get(widgetId);
        if (counts == null) {
            // Each listed answer starts at 0, so the results name every answer, including unpicked
            // ones.
            counts = new LinkedHashMap<>();
            for (JsonElement a : widget.getAsJsonArray("answers")) {
                counts.put(a.getAsJsonObject().get("answer_id").getAsLong(), 0);
            }
            answerCounts.put(widgetId, counts);
        }
        if (!counts.containsKey(answerId)) {
            throw new RpcError(400, "Unknown answer: " + answerId);
        }
        // One answer per device and widget; a repeated answer only reads the percentages.
        if (!device.answers.containsKey(widgetId)) {
            device.answers.put(widgetId, answerId);
            counts.put(answerId, counts.get(answerId) + 1);
        }
        // The device's own answer is always counted by this point, so total is at least 1 and the
        // division below is safe.
        int total = 0;
        for (int n : counts.values()) {
            total += n;
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("answer_id", e.getKey());
            // With votes 1 and 2, total 3 gives 33 and 67. With 1, 1 and 1 each rounds to 33, so
            // the percentages need not sum to 100.
            r.addProperty("percent", Math.round(100f * e.getValue() / total));
            results.add(r);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        JsonObject extensions = rpc.getAsJsonObject("answer_extensions");
        // Extensions are keyed by answer id as a string; the response is attached only when the
        // seed has one.
        if (extensions.has(String.valueOf(answerId))) {
            result.add("response", extensions.get(String.valueOf(answerId)).deepCopy());
        }
        result.addProperty("data", true);
        return result;
    }

    /** Scores belong to the signed-in user, or to the device while no one is signed in. */
    private String userKey(JsonObject params, Device device) {
        // A missing or non-positive user_id falls back to the device, so device scores and user
        // scores are never merged.
        long userId = params.has("user_id") ? params.get("user_id").getAsLong() : -1;
        return userId > 0 ? "user:" + userId : "device:" + device.token;
    }

    private JsonObject scoreList(String userKey) {
        Score score = scores.get(userKey);
        JsonObject model = new JsonObject();
        // The main screen is scored as project 0; only earned achievements are listed.
        model.add("main_screen", scoreProject(score, 0));
        JsonArray projects = new JsonArray();
        for (JsonElement p : rpc.getAsJsonArray("special_projects")) {
            projects.add(scoreProject(score, p.getAsJsonObject().get("id").getAsInt()));
        }
        model.add("special_projects", projects);
        return model;
    }

    private JsonObject scoreProject(Score score, int projectId) {
        JsonObject project = new JsonObject();
        project.addProperty("id", projectId);
        Integer total = score == null ? null : score.totals.get(projectId);
        project.addProperty("total", total == null ? 0 : total);
        JsonArray achievements = new JsonArray();
        for (JsonElement a : rpc.getAsJsonArray("achievements")) {
            JsonObject achievement = a.getAsJsonObject();
            if (achievement.get("project_id").getAsInt() == projectId && score != null
                    && score.earned.contains(achievement.get("id").getAsInt())) {
                achievements.add(achievement(achievement, true, false));
            }
        }
        project.add("achievements", achievements);
        return project;
    }

    private JsonElement createUserScore(String userKey, JsonObject params) throws RpcError {
        long widgetId = params.get("widget_id").getAsLong();
        // Widget 0: an achievement share, which names no widget.
        if (widgetId != 0 && !widgets.containsKey(widgetId)) {
            throw new RpcError(404, "Widget not found: " + widgetId);
        }
        // Counted on every call, including repeats that add no score.
        increment("score/" + string(params, "score_type") + ":" + widgetId);
        Score score = scores.get(userKey);
        if (score == null) {
            score = new Score();
            scores.put(userKey, score);
        }
        int projectId = params.get("project_id").getAsInt();
        JsonObject data = new JsonObject();
        // Each widget scores once per kind (view, action, sharing) for a user.
        String counted = widgetId + "/" + string(params, "score_type");
        if (!score.counted.contains(counted)) {
            score.counted.add(counted);
            Integer total = score.totals.get(projectId);
            int newTotal = (total == null ? 0 : total) + params.get("score").getAsInt();
            score.totals.put(projectId, newTotal);
            for (JsonElement a : rpc.getAsJsonArray("achievements")) {
                JsonObject achievement = a.getAsJsonObject();
                int id = achievement.get("id").getAsInt();
                if (achievement.get("project_id").getAsInt() == projectId && !score.earned.contains(id)
                        && newTotal >= achievement.get("threshold").getAsInt() && !data.has("new_achievement")) {
                    score.earned.add(id);
                    data.add("new_achievement", achievement(achievement, true, true));
                }
            }
        }
        data.addProperty("success", true);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    private JsonArray pushList(Device device) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : device.push.entrySet()) {
            JsonObject push = new JsonObject();
            // Listed in subscription order, as kept by the device's LinkedHashMap.
            push.addProperty("vm_project_id", e.getKey());
            push.addProperty("before", e.getValue());
            list.add(push);
        }
        return list;
    }

    private String knownProject(JsonObject params) throws RpcError {
        // A missing id is null, which matches no program, so the error reads "Unknown project:
        // null".
        String id = string(params, "vm_project_id");
        for (JsonElement p : videomore.getAsJsonArray("tv_programs")) {
            if (p.getAsJsonObject().get("vm_project_id").getAsString().equals(id)) {
                return id;
            }
        }
        throw new RpcError(404, "Unknown project: " + id);
    }

    /**
     * The user's chats: groups the app has opened (last_message_ids) or the user wrote in, with the
     * count of other users' messages newer than the last one seen.
     */
    private JsonArray recentChats(JsonObject params) {
        // Without user_id, -1 is used, so no stored message counts as the user's own.
        long userId = params.has("user_id") ? params.get("user_id").getAsLong() : -1;
        JsonObject lastIds = params.has("last_message_ids") ? params.getAsJsonObject("last_message_ids") : new JsonObject();
        JsonArray chats = new JsonArray();
        for (Map.Entry<Integer, String> group : chatGroups.entrySet()) {
            String key = String.valueOf(group.getKey());
            // -1 means the app has not opened the group; such a group is listed only if the user
            // wrote in it.
            int last = lastIds.has(key) ? lastIds.get(key).getAsInt() : -1;
            // A message the user wrote counts as seen, and so does everything before it.
            for (JsonObject m : chatMessages(group.getKey())) {
                if (m.get("user_id").getAsLong() == userId) {
                    // With last_message_ids {"1":3} and the user's own message 4, last becomes 4.
                    // A later message 5 from someone else counts; a deleted one does not.
                    last = Math.max(last, m.get("id").getAsInt());
                }
            }
            if (last >= 0) {
                int count = 0;
                for (JsonObject m : chatMessages(group.getKey())) {
                    if (m.get("id").getAsInt() > last && m.get("user_id").getAsLong() != userId && !m.has("deleted")) {
                        count++;
                    }
                }
                JsonObject chat = new JsonObject();
                chat.addProperty("id", group.getKey());
                chat.addProperty("name", group.getValue());
                chat.addProperty("count", count);
                chats.add(chat);
            }
        }
        return chats;
    }

    private JsonArray history(int groupId) {
        JsonArray list = new JsonArray();
        // Copies, so the reply cannot change the store.
        for (JsonObject m : chatMessages(groupId)) {
            list.add(m.deepCopy());
        }
        return list;
    }

    private JsonElement stat(String method, JsonObject params) throws RpcError {
        if (method == null || !method.startsWith("stat/")) {
            throw new RpcError(-32601, "Method not found: " + method);
        }
        increment(method);
        if (params.has("widget")) {
            // "stat/widgetView" with widgets 1011 and 1012 counts "stat/widgetView",
            // "stat/widgetView:1011" and "stat/widgetView:1012".
            increment(method + ":" + params.getAsJsonObject("widget").get("widget_id").getAsLong());
        }
        if (params.has("widgets")) {
            for (JsonElement w : params.getAsJsonArray("widgets")) {
                increment(method + ":" + w.getAsJsonObject().get("widget_id").getAsLong());
            }
        }
        if (params.has("series_id")) {
            increment(method + ":" + params.get("series_id").getAsLong());
        }
        return data(true);
    }

    /** A tracking pixel: counts it and answers a 1x1 GIF. TNS urls end in ".../tmsec=COMPANY/RANDOM". */
    private void pixel(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath();
        int tmsec = path.indexOf("tmsec=");
        synchronized (this) {
            if (tmsec >= 0) {
                // "/tmsec=ctcsecscr_app/123" counts "tns:ctcsecscr_app"; 6 is the length of
                // "tmsec=".
                increment("tns:" + path.substring(tmsec + 6, path.lastIndexOf('/')));
            } else {
                // "/pixel/w1011_view" counts "pixel:w1011_view".
                increment("pixel:" + path.substring(path.lastIndexOf('/') + 1));
            }
        }
        StubServer.send(ex, 200, "image/gif", GIF);
    }

    /**
     * Wraps a flag as {"data":value}, the reply shape most methods use.
     */
    private static JsonObject data(boolean value) {
        JsonObject result = new JsonObject();
        result.addProperty("data", value);
        return result;
    }

    private static JsonObject data(JsonElement value) {
        JsonObject result = new JsonObject();
        result.add("data", value);
        return result;
    }

    private static String string(JsonObject object, String key) {
        JsonElement e = object.get(key);
        // A missing key and a JSON null both give null; a number comes back as its text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
