/*
 * Result of a sample lookup: the matched external id, the shift within it, a description, whether
 * the lookup ran locally, and an accuracy rating. Gson fills the annotated fields when it parses a
 * server reply, while local code uses the constructors, and each chain ends in the four-argument
 * one.
 */
package com.galvadex.audiohybridsearch.model;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.google.gson.annotations.SerializedName;

public class SearchResult {
    /**
     * Sentinels use externalId -1 with shift 0. NOT_FOUND goes through the three-argument
     * constructor, so it counts as local, while NOT_FOUND_REMOTE sets localSearch to false.
     */
    public static final SearchResult NOT_FOUND = new SearchResult(-1, 0, null);
    public static final SearchResult NOT_FOUND_REMOTE = new SearchResult(-1, 0, null, false);

    /**
     * Starts as CONFLICTING and has no setter here; only subclasses such as ExtendedSearchResult
     * can change it.
     */
    protected ResultAccuracy accuracy = ResultAccuracy.CONFLICTING;
    protected boolean localSearch = false;
    @SerializedName(JsonKeys.EXTERNAL_ID)
    protected int externalId;
    @SerializedName(JsonKeys.SHIFT)
    protected int shift;
    @SerializedName(JsonKeys.DESCRIPTION)
    protected String description;

    /**
     * Used by Gson, and it leaves localSearch false and accuracy CONFLICTING unless the JSON sets
     * them.
     */
    public SearchResult() {}

    public SearchResult(int externalId) {
        this(externalId, 0, null);
    }

    public SearchResult(int externalId, int shift) {
        this(externalId, shift, null);
    }

    /**
     * Results built from ids alone are marked local by default.
     */
    public SearchResult(int externalId, int shift, String description) {
        this(externalId, shift, description, true);
    }

    public SearchResult(int externalId, int shift, String description, boolean localSearch) {
        this.externalId = externalId;
        this.shift = shift;
        this.description = description;
        this.localSearch = localSearch;
    }

    public int getExternalId() {
        return externalId;
    }

    public int getShift() {
        return shift;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLocalSearch() {
        return localSearch;
    }

    public ResultAccuracy getAccuracy() {
        return accuracy;
    }

    @Override
    public String toString() {
        return "ExternalId: " + getExternalId() + "\n" +
                "Shift: " + getShift() + "\n" +
                "Description: " + getDescription() + "\n" +
                getAccuracy().name();
    }
}
