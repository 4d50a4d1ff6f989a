/*
 * Reads the push-list RPC reply and dispatches its list of push models, or passes the RPC error
 * code to onRequestFail; sending and HTTP-level failures are handled by RpcRequestHandler.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.json.PushListRpsResponse;
import com.lorveren.secondscreen.api.model.PushModel;
import com.lorveren.secondscreen.api.request.LoadPushListRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.util.List;

public class LoadPushListHandler extends RpcRequestHandler<LoadPushListRequest, AppApiResponse<List<PushModel>>> {

    public LoadPushListHandler(LoadPushListRequest request) {
        super(request);
    }

    @Override
    protected void parseResponse(String response) {
        PushListRpsResponse pushListResponse = createGson().fromJson(response, PushListRpsResponse.class);

        if (!pushListResponse.isError()) {
            // The list is passed on as parsed, with no extra processing here.
            dispatchSuccess(new AppApiResponse<>(pushListResponse.result.pushModels));
        } else {
            onRequestFail(pushListResponse.error.code);
        }
    }
}
