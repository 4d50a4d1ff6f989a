/*
 * RPC call "chat/history" for one chat group, sent together with the current user id.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.utils.User;

public class LoadHistoryRequest extends RpcRequest {

    public LoadHistoryRequest(int groupId) {
        method = "chat/history";
        params.addProperty("user_id", User.getUserId());
        params.addProperty("group_id", groupId);
    }
}
