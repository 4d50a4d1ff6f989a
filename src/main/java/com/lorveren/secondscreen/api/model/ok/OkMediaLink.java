/*
 * Link media item: its params object holds the "link" type tag and the url, and becomes one
 * element of the attachment's media array.
 */
package com.lorveren.secondscreen.api.model.ok;

import com.google.gson.JsonObject;

public class OkMediaLink extends OkMedia {

    public String url;

    public OkMediaLink(String url) {
        super("link");
        this.url = url;
    }

    @Override
    public JsonObject getParams() {
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        params.addProperty("url", url);

        return params;
    }
}
