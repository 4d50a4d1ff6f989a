/*
 * RPC call "score/createUserScore" that records a widget score for the current user. It keeps
 * seriesId in a public field and also sends it among the params.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.api.model.ScoreType;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.utils.User;

public class CreateUserScoreRequest extends RpcRequest {

    public long seriesId;

    public CreateUserScoreRequest(WidgetModel widget, int projectId, long seriesId, ScoreType scoreType) {
        method = "score/createUserScore";

        this.seriesId = seriesId;

        params.addProperty("user_id", User.getUserId());
        params.addProperty("widget_id", widget.id);
        params.addProperty("project_id", projectId);
        params.addProperty("series_id", seriesId);
        params.addProperty("score_type", scoreType.getScoreType());
        // The value comes from widget.getScore for the same scoreType that is sent as score_type.
        params.addProperty("score", widget.getScore(scoreType));
    }
}
