/*
 * RPC call "score/list" that sends the current user id, with destroyEvent set to PAUSE.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.utils.User;

public class LoadScoreRequest extends RpcRequest {

    public LoadScoreRequest() {
        destroyEvent = DestroyEvent.PAUSE;
        method = "score/list";

        params.addProperty("user_id", User.getUserId());
    }
}
