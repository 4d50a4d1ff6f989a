/*
 * Loads one series over RPC and prepares it before dispatch: each broadcast widget gets the series
 * id and has its parts and answers sorted, then a separate stat request for the series is sent and
 * its reply discarded. RPC errors go to onRequestFail.
 */
package com.lorveren.secondscreen.api.handler;

import com.lorveren.secondscreen.api.json.SeriesRpcResponse;
import com.lorveren.secondscreen.api.model.SeriesModel;
import com.lorveren.secondscreen.api.model.WidgetTimeModel;
import com.lorveren.secondscreen.api.request.LoadSeriesRequest;
import com.lorveren.secondscreen.api.request.StatSeriesRequest;
import com.lorveren.secondscreen.utils.Logger;
import com.sydetra.app.thaipyn.appcore.api.response.AppApiResponse;

import java.io.IOException;
import java.util.Collections;

public class LoadSeriesHandler extends RpcRequestHandler<LoadSeriesRequest, AppApiResponse<SeriesModel>> {

    public LoadSeriesHandler(LoadSeriesRequest request) {
        super(request);
    }

    @Override
    protected void parseResponse(String response) {
        Logger.instance().d(response);
        SeriesRpcResponse seriesResponse = createGson().fromJson(response, SeriesRpcResponse.class);

        if (!seriesResponse.isError()) {

            for (WidgetTimeModel model : seriesResponse.result.series.broadcast) {
                model.widget.seriesId = seriesResponse.result.series.id;
                // Parts and answers are sorted by their natural order; empty lists are skipped.
                if (!model.widget.parts.isEmpty()) {
                    Collections.sort(model.widget.parts);
                }
                if (!model.widget.answers.isEmpty()) {
                    Collections.sort(model.widget.answers);
                }
            }
            // Runs before dispatchSuccess on the same thread, so the stat call has finished or
            // failed before receivers get the series.
            createStat(seriesResponse.result.series.id);
            dispatchSuccess(new AppApiResponse<>(seriesResponse.result.series));
        } else {
            onRequestFail(seriesResponse.error.code);
        }
    }

    /**
     * Relies on call, which uses the client field that rpcRequestImpl sets before parseResponse
     * runs. The body is closed unread, and an IOException is only printed, so a failed stat call
     * does not stop the series result.
     */
    private void createStat(long seriesId) {
        StatSeriesRequest statSeriesRequest = new StatSeriesRequest(seriesId);

        try {
            call(statSeriesRequest).body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
