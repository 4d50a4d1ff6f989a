/*
 * Gson-mapped reply to a sample search request. It carries a type string (compared against
 * TYPE_RESULT or TYPE_ERROR), a message, two file URLs, an optional nested SearchResult and a
 * delay rate, each read from the JSON key named in JsonKeys. Only getters are exposed, so an
 * instance is read-only once parsed.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

public class BaseAnswer {

    public static final String TYPE_RESULT = "Result";
    public static final String TYPE_ERROR = "Error";

    @SerializedName(JsonKeys.TYPE)
    private String type;
    @SerializedName(JsonKeys.MESSAGE)
    private String message;
    @SerializedName(JsonKeys.DAT_URL)
    private String dataFileUrl;
    @SerializedName(JsonKeys.JSON_URL)
    private String overlapFileUrl;
    @SerializedName(JsonKeys.RESULT)
    private SearchResult searchResult;

    /**
     * Gson builds this class through its implicit no-arg constructor, so the initializer runs and
     * the rate stays 1 when the reply has no DelayRate key.
     */
    @SerializedName(JsonKeys.DELAY_RATE)
    private float delayRate = 1f;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDataFileUrl() {
        return dataFileUrl;
    }

    public String getOverlapFileUrl() {
        return overlapFileUrl;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public float getDelayRate() { return delayRate; }

    @Override
    public String toString() {
        return "Type: " + getType() + "\n" +
                "Message: " + getMessage() + "\n" +
                "DAT_URL: " + getDataFileUrl() + "\n" +
                "JSON_URL: " + getOverlapFileUrl() + "\n" +
                "Result: " + getSearchResult();
    }
}
