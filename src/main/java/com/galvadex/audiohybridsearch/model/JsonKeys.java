/*
 * Holds the JSON key names that the model classes pass to @SerializedName, so the names are
 * defined once. Case matters: "Result" is the nested search result in BaseAnswer, while "result"
 * is FdbAnswer's boolean flag.
 */
package com.galvadex.audiohybridsearch.model;

public class JsonKeys {

    public static final String RESULT = "Result";
    public static final String RESULT_LOWERCASE = "result";
    public static final String TYPE = "Type";
    public static final String MESSAGE = "Message";
    public static final String SHIFT = "Shift";
    public static final String DESCRIPTION = "Description";
    public static final String EXTERNAL_ID = "ExternalId";

    /**
     * Lowercase snake-case keys used by the overlap records in Overlap and OverlapMap.
     */
    public static final String RESULTS = "results";
    public static final String ORIG_START = "orig_start";
    public static final String ORIG_END = "orig_end";
    public static final String OVERLAP_START = "overlap_start";
    public static final String OVERLAP_END = "overlap_end";
    public static final String ID = "id";

    public static final String DAT_URL = "DAT_URL";
    public static final String JSON_URL = "JSON_URL";

    public static final String DELAY_RATE = "DelayRate";
}
