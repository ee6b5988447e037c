/*
 * Stand-in for the speech synthesiser SDK (com.iflytek.cloud): the failure handed to
 * SynthesizerListener.onCompleted (null there means the text was spoken to its end).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
