/*
 * Base for RPC handlers whose reply holds a single boolean: the JSON is read into
 * BooleanRpcResponse and the nested result.result value is dispatched, or the RPC error code goes
 * to onRequestFail.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.json.BooleanRpcResponse;
import com.lorveren.secondscreen.api.request.RpcRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public abstract class BooleanResponseHandler<R extends RpcRequest, T extends AppApiResponse<Boolean>> extends RpcRequestHandler<R, AppApiResponse<Boolean>>{

    public BooleanResponseHandler(R request) {
        super(request);
    }

    @Override
    protected void parseResponse(String response) {
        BooleanRpcResponse rpcResponse = createGson().fromJson(response, BooleanRpcResponse.class);
        // An RPC-level error still arrives as an HTTP 200 body, so it is told apart here and
        // reported only by its code.
        if (!rpcResponse.isError()){
            dispatchSuccess(new AppApiResponse<>(rpcResponse.result.result));
        }else{
            onRequestFail(rpcResponse.error.code);
        }
    }
}
