/*
 * Enum of mask kinds keyed by their wire strings. fromRpc returns the constant whose string equals
 * the input and throws RuntimeException otherwise, including on null.
 */
package com.lorveren.secondscreen.api.model;

public enum Mask {
    WANT("want"),
    BUY("buy"),
    TURN_BADGE("turn_badge");

    private String mask;

    Mask(String mask) {
        this.mask = mask;
    }

    public static Mask fromRpc(String rpcMask) {
        for (Mask mask : Mask.values()) {
            if (mask.getMask().equals(rpcMask)) {
                return mask;
            }
        }

        throw new RuntimeException("Unknown rpc mask type. RPC Mask type = " + rpcMask);
    }

    public String getMask() {
        return mask;
    }
}
