package com.lorveren.secondscreen.api.request;

public class StatSeriesRequest extends AbstractStatRequest {
    /**
     * Reports a series statistic to the stats server, not the RPC one.
     */
    public StatSeriesRequest(long seriesId) {
        method = "stat/series";
        params.addProperty("series_id", seriesId);
    }
}
