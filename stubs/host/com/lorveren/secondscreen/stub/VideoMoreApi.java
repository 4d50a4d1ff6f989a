/*
 * Stub server part: the VideoMore API on https://videomore.example/api/<method>.json (tv_programs,
 * register_user, sessions with a session cookie, user_info) and the media host https://video.example
 * (video_api_url answers, the videos they and the "vast" ad slots point to, generated solid-colour
 * images and plain pages). Seeded from the "videomore" key of stub-data.json; users and sessions live
 * in memory.
 */
package com.lorveren.secondscreen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the VideoMore API and the media host from the "videomore", "rpc" and "ads" parts of the
 * seed data. Seeded users are deep-copied, so registrations and name changes stay in this object's
 * list and leave the shared data unchanged. Every API method runs under the instance lock, and
 * errors are sent with status 200, carrying an "error" object of code and message.
 */
class VideoMoreApi {
    private static final String COOKIE = "vm_session";

    private final JsonObject videomore;
    private final JsonObject rpc;
    private final JsonObject adSlots;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, Long> sessions = new HashMap<>();

    VideoMoreApi(JsonObject data) {
        videomore = data.getAsJsonObject("videomore");
        rpc = data.getAsJsonObject("rpc");
        adSlots = data.has("ads") ? data.getAsJsonObject("ads").getAsJsonObject("slots") : new JsonObject();
        for (JsonElement u : videomore.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject().deepCopy());
        }
    }

    static void register(StubServer server) {
        VideoMoreApi api = new VideoMoreApi(server.data);
        server.route("videomore.example", "/api/", api::api);
        server.route("video.example", "/api/video/", api::videoApi);
        server.route("video.example", "/media/", api::media);
        server.route("video.example", "/img/", api::image);
        server.route("video.example", "/page/", api::page);
    }

    private void api(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring("/api/".length()).replace(".json", "");
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        JsonElement answer;
        synchronized (this) {
            switch (method) {
                case "tv_programs":
                    answer = tvPrograms(params);
                    break;
                case "register_user":
                    answer = registerUser(params);
                    break;
                case "sessions":
                    answer = session(ex, params);
                    break;
                case "user_info":
                    answer = userInfo(ex, params);
                    break;
                default:
                    answer = error(404, "Unknown method " + method);
            }
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** Programmes of the channel from prev days ago to next days ahead, each day after the same daily schedule. */
    private JsonElement tvPrograms(Map<String, String> params) {
        if (!videomore.get("channel").getAsString().equals(params.get("channel"))) {
            return error(404, "Unknown channel");
        }
        int prev = Integer.parseInt(params.getOrDefault("prev", "0"));
        int next = Integer.parseInt(params.getOrDefault("next", "0"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        JsonArray programs = new JsonArray();
        JsonArray schedule = videomore.getAsJsonArray("tv_programs");
        for (int day = -prev; day <= next; day++) {
            for (int i = 0; i < schedule.size(); i++) {
                JsonObject entry = schedule.get(i).getAsJsonObject();
                Calendar start = dayTime(day, entry.get("time").getAsString());
                // The last entry of a day ends when the first entry of the next day starts.
                Calendar end = i + 1 < schedule.size() ? dayTime(day, schedule.get(i + 1).getAsJsonObject().get("time").getAsString())
                        : dayTime(day + 1, schedule.get(0).getAsJsonObject().get("time").getAsString());
                JsonObject program = new JsonObject();
                // Ids count from the first day asked for. With prev 1 and a three-entry schedule,
                // yesterday gives 1 to 3 and today 101 to 103, so the same programme gets a
                // different id when prev differs.
                program.addProperty("id", (day + prev) * 100 + i + 1);
                program.add("title", entry.get("title"));
                program.add("img", entry.get("img"));
                program.add("vm_project_id", entry.get("vm_project_id"));
                program.addProperty("start", format.format(start.getTime()));
                program.addProperty("end", format.format(end.getTime()));
                programs.add(program);
            }
        }
        return programs;
    }

    private static Calendar dayTime(int day, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Registers (or finds) the user of a social network: social_info is {"provider":{"social_id":...}}. */
    private JsonElement registerUser(Map<String, String> params) {
        String info = params.get("social_info");
        if (info == null) {
            return error(400, "social_info required");
        }
        Map.Entry<String, JsonElement> social = JsonParser.parseString(info).getAsJsonObject().entrySet().iterator().next();
        String socialId = social.getValue().getAsJsonObject().get("social_id").getAsString();
        JsonObject user = socialUser(social.getKey(), socialId);
        if (user == null) {
            user = new JsonObject();
            // New ids follow the list size, so with two seeded users the first registration gets
            // 5003.
            user.addProperty("id", 5001 + users.size());
            user.addProperty("social", social.getKey());
            user.addProperty("social_id", socialId);
            users.add(user);
        }
        // The name is overwritten on every call, and with no name parameter it becomes JSON null.
        user.addProperty("name", params.get("name"));
        JsonObject answer = new JsonObject();
        answer.add("user_id", user.get("id"));
        return answer;
    }

    private JsonObject socialUser(String provider, String socialId) {
        for (JsonObject u : users) {
            if (u.has("social") && provider.equals(u.get("social").getAsString()) && socialId.equals(u.get("social_id").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** Signs in by e-mail and password, or by provider and social_id; sets the session cookie. */
    private JsonElement session(HttpExchange ex, Map<String, String> params) {
        JsonObject user = null;
        if (params.containsKey("provider")) {
            user = socialUser(params.get("provider"), String.valueOf(params.get("social_id")));
            if (user == null) {
                return error(404, "User is not registered");
            }
        } else {
            for (JsonObject u : users) {
                // E-mail matching ignores case, but the password must match exactly; if several
                // users match, the last one wins.
                if (u.has("email") && u.get("email").getAsString().equalsIgnoreCase(String.valueOf(params.get("email")))
                        && u.get("password").getAsString().equals(params.get("password"))) {
                    user = u;
                }
            }
            if (user == null) {
                return error(401, "Wrong e-mail or password");
            }
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.get("id").getAsLong());
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        JsonObject answer = new JsonObject();
        answer.add("user_id", user.get("id"));
        return answer;
    }

    /** The profile of user_id, for a request carrying that user's session cookie. */
    private JsonElement userInfo(HttpExchange ex, Map<String, String> params) {
        Long sessionUser = null;
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            Matcher m = Pattern.compile(COOKIE + "=(\\w+)").matcher(header);
            while (m.find()) {
                if (sessions.containsKey(m.group(1))) {
                    sessionUser = sessions.get(m.group(1));
                }
            }
        }
        // A valid session is not enough on its own: user_id in the query must name the same user,
        // or the answer is 401.
        if (sessionUser == null || !String.valueOf(sessionUser).equals(params.get("user_id"))) {
            return error(401, "Not authorized");
        }
        for (JsonObject u : users) {
            if (u.get("id").getAsLong() == sessionUser) {
                JsonObject profile = new JsonObject();
                profile.add("id", u.get("id"));
                profile.add("name", u.get("name"));
                profile.add("login", u.has("email") ? u.get("email") : u.get("social_id"));
                profile.add("social", u.get("social"));
                profile.addProperty("large_avatar_url", u.has("avatar") ? u.get("avatar").getAsString()
                        : "https://video.example/img/200x200/8d6e63.png");
                return profile;
            }
        }
        return error(404, "No such user");
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    /** video_api_url of a video widget: https://video.example/api/video/ID.json gives the playable url in q4. */
    private void videoApi(HttpExchange ex, byte[] body) throws IOException {
        // If the path does not end in word characters followed by .json, the replace leaves the
        // whole path, which then matches no widget and gets 404.
        String id = ex.getRequestURI().getPath().replaceAll(".*/(\\w+)\\.json$", "$1");
        if (!videoWidget(id)) {
            StubServer.send(ex, 404, "application/json; charset=utf-8", error(404, "No such video").toString());
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("q4", "https://video.example/media/" + id + ".mp4");
        StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** Whether a video widget of the series has the video_api_url of this id. */
    private boolean videoWidget(String id) {
        String url = "https://video.example/api/video/" + id + ".json";
        for (JsonElement s : rpc.getAsJsonArray("series")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("broadcast")) {
                JsonObject widget = t.getAsJsonObject().getAsJsonObject("widget");
                if (widget.has("video_api_url") && url.equals(widget.get("video_api_url").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * /media/ID.mp4 of a video widget, /media/ad_SLOT.mp4 of a "vast" ad slot: a minimal MP4 (an ftyp
     * box only), as there is no real video here; 404 for any other.
     */
    private void media(HttpExchange ex, byte[] body) throws IOException {
        Matcher m = Pattern.compile("/media/(\\w+)\\.mp4").matcher(ex.getRequestURI().getPath());
        String name = m.matches() ? m.group(1) : "";
        String slot = name.startsWith("ad_") ? name.substring("ad_".length()) : "";
        JsonObject ad = adSlots.has(slot) ? adSlots.getAsJsonObject(slot) : new JsonObject();
        if (!videoWidget(name) && !(ad.has("kind") && "vast".equals(ad.get("kind").getAsString()))) {
            StubServer.send(ex, 404, "text/plain", "no such video");
            return;
        }
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
        StubServer.send(ex, 200, "video/mp4", ftyp);
    }

    /** /img/WxH/RRGGBB.png: a solid-colour PNG of that size. */
    private void image(HttpExchange ex, byte[] body) throws IOException {
        Matcher m = Pattern.compile("/img/(\\d+)x(\\d+)/([0-9a-fA-F]{6})\\.png").matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            StubServer.send(ex, 404, "text/plain", "no such image");
            return;
        }
        // Each side is capped at 2048 pixels.
        BufferedImage image = new BufferedImage(Math.min(2048, Integer.parseInt(m.group(1))),
                Math.min(2048, Integer.parseInt(m.group(2))), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(m.group(3), 16)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StubServer.send(ex, 200, "image/png", out.toByteArray());
    }

    /** A plain page for the links the data hands out (widget links, the special page). */
    private void page(HttpExchange ex, byte[] body) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*/([\\w-]+)\\.html$", "$1");
        StubServer.send(ex, 200, "text/html; charset=utf-8",
                "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
