/*
 * JSON-RPC reply whose result part Gson maps to a ScoreRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class ScoreRpcResponse extends RpcResponse{
    public ScoreRpcResult result;
}
