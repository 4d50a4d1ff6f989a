/*
 * Maps forecast type strings to enum constants and back, with fromRpc scanning the constants for a
 * match.
 */
package com.lorveren.secondscreen.api.model;

public enum ForecastType {
    QUESTION("question"),
    PROMPT("prompt"),
    ANSWER("answer");

    private String forecastType;

    ForecastType(String forecastType) {
        this.forecastType = forecastType;
    }

    /**
     * Scans the three constants in order; a null argument or an unknown string such as "hint"
     * matches none and ends in the RuntimeException.
     */
    public static ForecastType fromRpc(String rpcWidgetType) {
        for (ForecastType forecastType : ForecastType.values()) {
            if (forecastType.forecastType.equals(rpcWidgetType)) {
                return forecastType;
            }
        }

        throw new RuntimeException("Unknown rpc widget type. RPC Widget type = " + rpcWidgetType);
    }

    public String getForecastType() {
        return forecastType;
    }
}
