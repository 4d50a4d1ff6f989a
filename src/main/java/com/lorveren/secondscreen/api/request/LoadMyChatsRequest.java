/*
 * RPC call "chat/recent" for the current user, with destroyEvent set to PAUSE; addIds can attach
 * last-message ids for each key.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.utils.User;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoadMyChatsRequest extends RpcRequest {

    public LoadMyChatsRequest() {
        destroyEvent = DestroyEvent.PAUSE;
        method = "chat/recent";
        params.addProperty("user_id", User.getUserId());
    }

    /**
     * Copies each map entry into a "last_message_ids" object. Calling it again replaces the whole
     * object, and an empty map still sends an empty object.
     */
    public void addIds(Map<String, Integer> map) {
        JsonObject ids = new JsonObject();
        for (String key : map.keySet()) {
            ids.addProperty(key, map.get(key));
        }
        params.add("last_message_ids", ids);
    }
}
