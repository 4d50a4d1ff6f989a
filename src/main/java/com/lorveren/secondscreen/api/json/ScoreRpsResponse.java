/*
 * JSON-RPC reply whose result part Gson maps to a ScoreRpsResult.
 */
package com.lorveren.secondscreen.api.json;

public class ScoreRpsResponse  extends RpcResponse{
    public ScoreRpsResult result;
}
