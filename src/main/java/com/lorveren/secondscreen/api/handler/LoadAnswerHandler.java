/*
 * Reads the load-answer RPC reply and picks one of three outcomes: success only when there is no
 * error and result.data is true, an RPC error reported by its code, or a generic RPC failure.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.json.AnswerRpcResponse;
import com.lorveren.secondscreen.api.json.AnswerRpcResult;
import com.lorveren.secondscreen.api.request.LoadAnswerRequest;
import com.sydetra.app.thaipyn.appcore.api.ApiError;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

public class LoadAnswerHandler extends RpcRequestHandler<LoadAnswerRequest, AppApiResponse<AnswerRpcResult>> {

    public LoadAnswerHandler(LoadAnswerRequest request) {
        super(request);
    }

    @Override
    protected void parseResponse(String response) {
        AnswerRpcResponse answerResponse = createGson().fromJson(response, AnswerRpcResponse.class);

        if (!answerResponse.isError() && answerResponse.result.data) {
            dispatchSuccess(new AppApiResponse<>(answerResponse.result));
        } else if (answerResponse.isError()) {
            onRequestFail(answerResponse.error.code);
        } else {
            // No error but data is false: there is no code to report, so the whole raw JSON text
            // becomes the failure message.
            dispatchFail(new AppApiErrorResponse(ApiError.RPC_REQUEST_ERROR, response));
        }
    }
}
