/*
 * JSON-RPC reply whose result part Gson maps to a MyChatsRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class MyChatsRpcResponse extends RpcResponse {
    public MyChatsRpcResult result;
}
