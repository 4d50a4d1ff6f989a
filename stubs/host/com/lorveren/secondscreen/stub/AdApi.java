/*
 * Stub server part (see StubServer): the ad server on ads.example, which the start data's adv_urls
 * name (https://ads.example/v1/<slot>?w={BANNER_WIDTH}&t={DEVICE_TYPE}). stub-data.json "ads" ->
 * "slots" -> <slot> -> "kind" picks the answer, as AdSdk reads it:
 *   "html"  an HTML banner (shown in an MRAIDView) with "text" on "color", linking to /click/<slot>
 *   "vast"  a VAST document with one linear ad, its video https://video.example/media/ad_<slot>.mp4
 *   other, or a slot not listed: a VAST document holding <nobanner></nobanner> (no ad by default)
 * /click/<slot> is the advertiser's page that a tapped banner opens.
 */
package com.lorveren.secondscreen.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class AdApi {
    static final String HOST = "ads.example";
    static final String NO_BANNER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\"><nobanner></nobanner></VAST>";

    static void register(StubServer server) {
        JsonObject ads = server.data.has("ads") ? server.data.getAsJsonObject("ads") : new JsonObject();
        final JsonObject slots = ads.has("slots") ? ads.getAsJsonObject("slots") : new JsonObject();

        server.route(HOST, "/v1/", (ex, body) -> {
            String slot = slot(ex, "/v1/");
            JsonObject banner = slots.has(slot) ? slots.getAsJsonObject(slot) : new JsonObject();
            String kind = banner.has("kind") ? banner.get("kind").getAsString() : "none";
            if (kind.equals("html")) {
                String text = banner.has("text") ? banner.get("text").getAsString() : "Advertisement";
                String color = banner.has("color") ? banner.get("color").getAsString() : "#1E88E5";
                String width = param(ex, "w");
                String html = "<!DOCTYPE html>\n<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                        + "<body style=\"margin:0;background:" + color + ";font:bold 16px sans-serif;text-align:center\">"
                        + "<a href=\"https://" + HOST + "/click/" + slot + "\" style=\"display:block;color:#fff;padding:8px;text-decoration:none\">"
                        + escape(text) + (width != null ? " (" + escape(width) + " px)" : "") + "</a></body></html>";
                StubServer.send(ex, 200, "text/html; charset=utf-8", html);
            } else if (kind.equals("vast")) {
                String vast = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">"
                        + "<Ad id=\"" + escape(slot) + "\" sequence=\"0\"><InLine><AdSystem>stub</AdSystem><AdTitle>" + escape(slot) + "</AdTitle>"
                        + "<Creatives><Creative><Linear><Duration>00:00:05</Duration>"
                        + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                        + "https://video.example/media/ad_" + slot + ".mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
                StubServer.send(ex, 200, "application/xml; charset=utf-8", vast);
            } else {
                StubServer.send(ex, 200, "application/xml; charset=utf-8", NO_BANNER);
            }
        });

        server.route(HOST, "/click/", (ex, body) -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                "<!DOCTYPE html>\n<html><body><h1>Advertiser</h1><p>" + escape(slot(ex, "/click/")) + "</p></body></html>"));
    }

    private static String slot(HttpExchange ex, String prefix) {
        return ex.getRequestURI().getPath().substring(prefix.length());
    }

    /** The first value of a query parameter, or null. */
    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name());
                }
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
