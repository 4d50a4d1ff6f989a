/*
 * Lists the two kinds of series dialog, each with a fixed int code for bundles. fromDialogType
 * maps a code back to its constant by scanning values().
 */
package com.lorveren.secondscreen.dialogs;

public enum ChangeSeriesDialogType {
    ON_AIR(0),
    END_SERIES(1);

    private int dialogType;

    ChangeSeriesDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public static ChangeSeriesDialogType fromDialogType(int type) {
        for (ChangeSeriesDialogType changeSeriesDialogType : values()) {
            if (changeSeriesDialogType.dialogType == type) return changeSeriesDialogType;
        }
        // An unknown code, for example 2, throws instead of returning null, so callers never get
        // back a missing type.
        throw new RuntimeException("Unknown Change Series Dialog Type. Dialog type = " + type);
    }

    public int getDialogType() {
        return dialogType;
    }

}
