/*
 * Reads the load-history RPC reply and dispatches its list of chat messages, or passes the RPC
 * error code to onRequestFail; sending and HTTP failures are left to RpcRequestHandler.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;
import com.lorveren.secondscreen.api.json.HistoryRpcResponse;
import com.lorveren.secondscreen.api.request.LoadHistoryRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.util.List;

public class LoadHistoryHandler extends RpcRequestHandler<LoadHistoryRequest, AppApiResponse<List<ChatMessageModel>>>{

    public LoadHistoryHandler(LoadHistoryRequest request) {
        super(request);
    }

    @Override
    protected void parseResponse(String response) {

        HistoryRpcResponse historyResponse = createGson().fromJson(response, HistoryRpcResponse.class);
        if (!historyResponse.isError()) {
            // The message list is passed on exactly as parsed, with no sorting or filtering here.
            dispatchSuccess(new AppApiResponse<>(historyResponse.result.messages));
        }else{
            onRequestFail(historyResponse.error.code);
        }
    }
}
