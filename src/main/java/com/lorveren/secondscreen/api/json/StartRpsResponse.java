/*
 * Start reply that uses the same StartRpcResult type as StartRpcResponse.
 */
package com.lorveren.secondscreen.api.json;

public class StartRpsResponse extends RpcResponse{
    public StartRpcResult result;
}
