/*
 * JSON-RPC reply whose result part Gson maps to a PushListRpsResult.
 */
package com.lorveren.secondscreen.api.json;

public class PushListRpsResponse extends RpcResponse{
    public PushListRpsResult result;
}
