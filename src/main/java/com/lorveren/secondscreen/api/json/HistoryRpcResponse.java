/*
 * JSON-RPC reply whose result part Gson maps to a HistoryRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class HistoryRpcResponse extends RpcResponse {

    public HistoryRpcResult result;
}
