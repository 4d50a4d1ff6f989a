/*
 * Reads the load-score RPC reply and dispatches the score model from result.score, or passes the
 * RPC error code to onRequestFail; the request itself is sent by the inherited RpcRequestHandler
 * flow.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.json.ScoreRpcResponse;
import com.lorveren.secondscreen.api.model.ScoreModel;
import com.lorveren.secondscreen.api.request.LoadScoreRequest;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class LoadScoreHandler extends RpcRequestHandler<LoadScoreRequest, AppApiResponse<ScoreModel>> {

    public LoadScoreHandler(LoadScoreRequest request) {
        super(request);
    }

    @Override
    protected void parseResponse(String response) {
        ScoreRpcResponse scoreRpcResponse = createGson().fromJson(response, ScoreRpcResponse.class);

        if (!scoreRpcResponse.isError()) {
            // Unlike CreateUserScoreHandler, no series id is set on the model here.
            dispatchSuccess(new AppApiResponse<>(scoreRpcResponse.result.score));
        } else {
            onRequestFail(scoreRpcResponse.error.code);
        }
    }
}
