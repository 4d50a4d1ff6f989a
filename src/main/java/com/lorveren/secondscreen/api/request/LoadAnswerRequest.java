/*
 * RPC call "widgets/answer" that sends a widget id and the chosen answer id.
 */
package com.lorveren.secondscreen.api.request;

public class LoadAnswerRequest extends RpcRequest {

    public LoadAnswerRequest(long widgetId, long answerId) {
        method = "widgets/answer";

        params.addProperty("widget_id", widgetId);
        params.addProperty("answer_id", answerId);
    }
}
