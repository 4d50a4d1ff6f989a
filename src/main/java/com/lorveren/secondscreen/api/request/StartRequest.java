package com.lorveren.secondscreen.api.request;

/**
 * Loads the start data: app settings, main screen, special projects and special page.
 */
public class StartRequest extends RpcRequest {

    public StartRequest() {
        method = "app/start";
    }
}
