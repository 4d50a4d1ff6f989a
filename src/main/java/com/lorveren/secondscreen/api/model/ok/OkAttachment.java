/*
 * Builds the JSON attachment body: each media item's params object is added, in list order, to a
 * "media" array, and toJson returns that wrapper as a string.
 */
package com.lorveren.secondscreen.api.model.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OkAttachment {
    public List<OkMedia> media = new ArrayList<>();

    public String toJson() {

        JsonArray jsonArray = new JsonArray();
        for (OkMedia okMedia : media) {
            jsonArray.add(okMedia.getParams());
        }
        JsonObject result = new JsonObject();

        result.add("media", jsonArray);

        return result.toString();
    }

}
