/*
 * Four kinds of info dialog, each with an int code. fromDialogType scans values() to map a code
 * back to its constant and throws for any other code, for example 4.
 */
package com.lorveren.secondscreen.dialogs;

public enum  InfoDialogType {
    MAT(0),
    LINK(1),
    ACCESS_LIMITED(2),
    BAN(3);

    private int dialogType;

    private InfoDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getDialogType() {
        return dialogType;
    }

    public static InfoDialogType fromDialogType(int type) {
        for (InfoDialogType infoDialogType : values()) {
            if (infoDialogType.dialogType == type) return infoDialogType;
        }
        throw new RuntimeException("Unknown Info Dialog Type. Dialog type = " + type);
    }
}
