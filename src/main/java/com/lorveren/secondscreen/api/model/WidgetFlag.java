/*
 * Names ten widget flags, each carrying a distinct position from 0 to 9 returned by getIndex.
 */
package com.lorveren.secondscreen.api.model;

public enum WidgetFlag {
    FLAG_PIXEL_VIEW(0),
    FLAG_PIXEL_ACTION(1),
    FLAG_IS_SHOWED(2),
    FLAG_SCORE_VIEW(3),
    FLAG_SCORE_ACTION(4),
    FLAG_SCORE_SHARING(5),
    FLAG_STATISTIC_VIEW(6),
    FLAG_STATISTIC_ACTION(7),
    FLAG_PIXEL_CORRECT(8),
    FLAG_PIXEL_INCORRECT(9);

    /**
     * Each constant sets this value explicitly; it currently equals the constant's ordinal.
     */
    private int index;

    WidgetFlag(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
