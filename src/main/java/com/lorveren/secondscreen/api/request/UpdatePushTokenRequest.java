/*
 * RPC call "device/updatePushToken" that sends only the new device token.
 */
package com.lorveren.secondscreen.api.request;

public class UpdatePushTokenRequest extends RpcRequest {

    public UpdatePushTokenRequest(String deviceToken) {
        method = "device/updatePushToken";

        params.addProperty("device_token", deviceToken);
    }
}
