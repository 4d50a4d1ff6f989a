/*
 * Text media item: its params object holds the "text" type tag and the text, forming one element
 * of the attachment's media array.
 */
package com.lorveren.secondscreen.api.model.ok;

import com.google.gson.JsonObject;

public class OkMediaText extends OkMedia {

    public String text;

    public OkMediaText(String text) {
        super("text");
        this.text = text;
    }

    @Override
    public JsonObject getParams() {
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        params.addProperty("text", text);

        return params;
    }
}
