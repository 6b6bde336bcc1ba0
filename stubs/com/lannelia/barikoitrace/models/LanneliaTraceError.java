// Stand-in for the tracking SDK's com.lannelia.barikoitrace.models.LanneliaTraceError (SDK not available).
package com.lannelia.barikoitrace.models;

public class LanneliaTraceError {
    private final String code;
    private final String message;

    public LanneliaTraceError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
