/*
 * JSON-RPC reply whose result part Gson maps to a SeriesRpcResult.
 */
package com.lorveren.secondscreen.api.json;

public class SeriesRpcResponse extends RpcResponse {
    public SeriesRpcResult result;
}
