/*
 * JSON-RPC reply whose result part Gson maps to a StartRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class StartRpcResponse extends RpcResponse {
    public StartRpcResult result;
}
