/*
 * JSON-RPC reply whose result part Gson maps to a CreateUserScoreRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class CreateUserScoreRpcResponse extends RpcResponse {
    public CreateUserScoreRpcResult result;
}
