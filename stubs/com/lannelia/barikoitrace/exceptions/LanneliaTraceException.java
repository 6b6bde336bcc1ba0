// Stand-in for the tracking SDK's com.lannelia.barikoitrace.exceptions.LanneliaTraceException (SDK not available).
package com.lannelia.barikoitrace.exceptions;

public class LanneliaTraceException extends Exception {
    public LanneliaTraceException(String message) {
        super(message);
    }
}
