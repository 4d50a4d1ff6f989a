/*
 * Common JSON-RPC envelope fields. Subclasses add a typed result, and isError reports whether an
 * error object came back.
 */
package com.lorveren.secondscreen.api.json;

import com.google.gson.annotations.SerializedName;

public class RpcResponse {
    @SerializedName("jsonrpc")
    public String jsonRpc;
    public String id;
    public JsonError error;

    public boolean isError () {
        return error != null;
    }
}
