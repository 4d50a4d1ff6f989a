/*
 * Base for attachment media items; each subclass fixes its type tag and builds its own JSON
 * params.
 */
package com.lorveren.secondscreen.api.model.ok;

import com.google.gson.JsonObject;

public abstract class OkMedia {
    public String type;

    public OkMedia(String type) { this.type = type; }

    public abstract JsonObject getParams();
}
