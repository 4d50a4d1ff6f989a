/*
 * Stub server part: the Odnoklassniki REST API on https://api.ok.ru/fb.do (photosV2.getUploadUrl for a
 * signed-in access_token) and its photo upload https://api.ok.ru/upload/?photo_ids=ID, which takes a
 * multipart/form-data file part holding an image and answers {"photos":{ID:{"token":...}}}. Reserved
 * photos and tokens live in memory.
 */
package com.lorveren.secondscreen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class OkApi {
    /** Photo id -> token; null while the photo is reserved but not uploaded. */
    private final Map<String, String> photos = new HashMap<>();

    static void register(StubServer server) {
        OkApi api = new OkApi();
        server.route("api.ok.ru", "/fb.do", api::rest);
        server.route("api.ok.ru", "/upload/", api::upload);
    }

    private synchronized void rest(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        if (params.get("access_token") == null || params.get("access_token").isEmpty()) {
            answer = error(102, "PARAM_SESSION_EXPIRED");
        } else if ("photosV2.getUploadUrl".equals(params.get("method"))) {
            String id = String.valueOf(1000 + photos.size());
            photos.put(id, null);
            JsonArray ids = new JsonArray();
            ids.add(id);
            answer.add("photo_ids", ids);
            answer.addProperty("upload_url", "https://api.ok.ru/upload/?photo_ids=" + id);
            answer.addProperty("expires_ms", System.currentTimeMillis() + 3600000);
        } else {
            answer = error(3, "Method " + params.get("method") + " is not available here");
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** Accepts a multipart body with an image for a reserved photo id and gives the photo its token. */
    private synchronized void upload(HttpExchange ex, byte[] body) throws IOException {
        String id = query(ex.getRequestURI().getRawQuery()).get("photo_ids");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject answer;
        if (!photos.containsKey(id) || photos.get(id) != null) {
            answer = error(160, "Unknown photo id " + id);
        } else if (!"POST".equals(ex.getRequestMethod()) || !hasImage(type, body)) {
            answer = error(100, "No image in the upload");
        } else {
            photos.put(id, UUID.randomUUID().toString().replace("-", ""));
            JsonObject photo = new JsonObject();
            photo.addProperty("token", photos.get(id));
            answer = new JsonObject();
            answer.add("photos", new JsonObject());
            answer.getAsJsonObject("photos").add(id, photo);
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** Whether a multipart/form-data body holds a file part of an image type whose bytes read as an image. */
    private static boolean hasImage(String type, byte[] body) throws IOException {
        Matcher boundary = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)\"?").matcher(type);
        if (!boundary.matches()) {
            return false;
        }
        // ISO-8859-1 keeps one char per byte, so the part's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, end).toLowerCase();
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=") && headers.contains("content-type: image/")
                    && ImageIO.read(new ByteArrayInputStream(content)) != null) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("error_msg", message);
        return error;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
