/*
 * JSON-RPC reply with the same fields as BooleanRpcResponse, holding a BooleanRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class BooleanRpsResponse extends RpcResponse {
    public BooleanRpcResult result;
}
