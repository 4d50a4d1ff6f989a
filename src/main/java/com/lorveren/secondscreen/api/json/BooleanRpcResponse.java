/*
 * JSON-RPC reply whose result part Gson maps to a BooleanRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class BooleanRpcResponse extends RpcResponse {
    public BooleanRpcResult result;
}
