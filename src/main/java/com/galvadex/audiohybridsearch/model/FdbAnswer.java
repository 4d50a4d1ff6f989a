/*
 * Gson-mapped reply from the file-database query: a lowercase "result" flag plus URLs for the data
 * file and the overlap file. The primitive flag reads as false when the key is missing.
 */
package com.galvadex.audiohybridsearch.model;

import com.google.gson.annotations.SerializedName;

/**
 * Get file Data Base answer
 */

public class FdbAnswer {
    @SerializedName(JsonKeys.RESULT_LOWERCASE)
    private boolean result;
    @SerializedName(JsonKeys.DAT_URL)
    private String dataFileUrl;
    @SerializedName(JsonKeys.JSON_URL)
    private String overlapFileUrl;

    public boolean getResult() {
        return result;
    }

    public String getDataFileUrl() {
        return dataFileUrl;
    }

    public String getOverlapFileUrl() {
        return overlapFileUrl;
    }
}
