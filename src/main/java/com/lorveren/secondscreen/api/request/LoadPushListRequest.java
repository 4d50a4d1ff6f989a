/*
 * Parameterless RPC call "push/list", with destroyEvent set to PAUSE.
 */
package com.lorveren.secondscreen.api.request;

public class LoadPushListRequest extends RpcRequest {

    public LoadPushListRequest() {
        destroyEvent = DestroyEvent.PAUSE;
        method = "push/list";
    }
}
