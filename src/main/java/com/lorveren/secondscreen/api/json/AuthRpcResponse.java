/*
 * JSON-RPC reply whose result part Gson maps to an AuthRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class AuthRpcResponse extends RpcResponse{
    public AuthRpcResult result;
}
