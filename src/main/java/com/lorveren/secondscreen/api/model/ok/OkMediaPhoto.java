/*
 * Photo media item: unlike the text and link items, its id is not a flat property. Params hold
 * type "photo" and a "list" array with exactly one {"id": photoId} object.
 */
package com.lorveren.secondscreen.api.model.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class OkMediaPhoto extends OkMedia {

    public String photoId;

    public OkMediaPhoto(String photoId) {
        super("photo");
        this.photoId = photoId;
    }

    @Override
    public JsonObject getParams() {

        JsonObject photoIdObject = new JsonObject();
        photoIdObject.addProperty("id", this.photoId);

        JsonArray list = new JsonArray();
        list.add(photoIdObject);

        JsonObject params = new JsonObject();

        params.addProperty("type", type);

        params.add("list", list);

        return params;
    }
}
