/*
 * JSON-RPC reply whose result part Gson maps to an AnswerRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class AnswerRpcResponse extends RpcResponse {
    public AnswerRpcResult result;
}
