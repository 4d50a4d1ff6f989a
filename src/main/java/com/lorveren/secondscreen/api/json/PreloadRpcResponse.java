/*
 * JSON-RPC reply whose result part Gson maps to a PreloadRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class PreloadRpcResponse extends RpcResponse {
    public PreloadRpcResult result;
}
