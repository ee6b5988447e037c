/*
 * Stand-in for the speech synthesiser SDK (com.iflytek.cloud), which no package registry serves:
 * called once a SpeechSynthesizer is ready, with ErrorCode.SUCCESS or a failure code.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
