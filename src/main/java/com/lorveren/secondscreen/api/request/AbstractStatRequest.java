/*
 * Base for statistics requests: it points them at the stats endpoint instead of the RpcRequest
 * server URL.
 */
package com.lorveren.secondscreen.api.request;

import android.support.annotation.NonNull;

public abstract class AbstractStatRequest extends RpcRequest {

    @NonNull
    @Override
    public String getServerUrl() {
        return "https://stats.example/v1/stat/";
    }
}
