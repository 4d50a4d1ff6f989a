/*
 * Score categories paired with their API strings; fromApi maps a string back to its constant.
 */
package com.lorveren.secondscreen.api.model;

public enum ScoreType {

    SCORE_VIEW("score_view"),
    SCORE_ACTION("score_action"),
    SCORE_SHARING("score_sharing");

    private String scoreType;

    ScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    /**
     * Compares each constant's string to the argument; no match, including null or "score_like",
     * throws RuntimeException.
     */
    public static ScoreType fromApi(String scoreType) {
        for (ScoreType type : ScoreType.values()) {
            if (type.scoreType.equals(scoreType)) {
                return type;
            }
        }

        throw new RuntimeException("Unknown score type api value. Score type = " + scoreType);
    }

    public String getScoreType() {
        return scoreType;
    }
}
