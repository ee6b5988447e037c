/*
 * Stand-in for the speech synthesiser SDK (com.iflytek.cloud): result codes of the stand-in.
 */
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
