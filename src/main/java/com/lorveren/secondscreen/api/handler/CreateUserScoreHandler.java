/*
 * Handles the create-user-score RPC: the raw reply is logged, read into
 * CreateUserScoreRpcResponse, and its score model is dispatched, or the RPC error code is passed
 * to onRequestFail.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.json.CreateUserScoreRpcResponse;
import com.lorveren.secondscreen.api.model.UserScoreModel;
import com.lorveren.secondscreen.api.request.CreateUserScoreRequest;
import com.lorveren.secondscreen.utils.Logger;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class CreateUserScoreHandler extends RpcRequestHandler<CreateUserScoreRequest, AppApiResponse<UserScoreModel>> {

    public CreateUserScoreHandler(CreateUserScoreRequest request) {
        super(request);
    }

    @Override
    protected void parseResponse(String response) {
        Logger.instance().d(response);
        CreateUserScoreRpcResponse scoreResponse = createGson().fromJson(response, CreateUserScoreRpcResponse.class);

        if (!scoreResponse.isError()) {
            // The parsed score is given the series id from the request before dispatch, so
            // receivers get the series id together with the score.
            scoreResponse.result.score.seriesId = request.seriesId;
            dispatchSuccess(new AppApiResponse<>(scoreResponse.result.score));
        } else {
            onRequestFail(scoreResponse.error.code);
        }
    }
}
