/*
 * Gives each chat message type a fixed int index, from 0 for MY to 6 for LOADING, and maps an
 * index back to its constant.
 */
package com.lorveren.secondscreen.api.chat;

public enum  ChatMessageType {

    MY(0), MODERATOR(1), CTC(2), OTHER(3), DELETED_MY(4), DELETED_OTHER(5), LOADING(6);

    private int messageType;

    ChatMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * A linear search by index. Any index outside 0 to 6 throws a RuntimeException rather than
     * returning null.
     */
    public static ChatMessageType fromTypeIndex(int index) {
        for (ChatMessageType chatMessageType : ChatMessageType.values()) {
            if (chatMessageType.messageType == index) {
                return chatMessageType;
            }
        }
        throw new RuntimeException("Unknown message type index. Index = " + index);
    }

    public int getMessageType() {
        return messageType;
    }
}
