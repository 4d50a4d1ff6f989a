/*
 * RPC call "widgets/series" that sends a single series id.
 */
package com.lorveren.secondscreen.api.request;

public class LoadSeriesRequest extends RpcRequest {

    public LoadSeriesRequest(int seriesId) {
        method = "widgets/series";

        params.addProperty("series_id", seriesId);
    }
}
