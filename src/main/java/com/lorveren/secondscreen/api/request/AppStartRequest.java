/*
 * Request that carries the push token and the isNew flag as public fields; it sets no RPC method
 * or params.
 */
package com.lorveren.secondscreen.api.request;

public class AppStartRequest extends RpcRequest {

    public String pushToken;
    public boolean isNew;

    public AppStartRequest(String pushToken, boolean isNew) {
        this.pushToken = pushToken;
        this.isNew = isNew;
    }
}
