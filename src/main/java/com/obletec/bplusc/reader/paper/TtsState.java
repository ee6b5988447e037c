/*
 * Lifecycle states of text-to-speech reading, from initialisation to stopped.
 */
package com.obletec.bplusc.reader.paper;

public enum TtsState {
    EInit,
    EWaitingData,
    EIdle,
    EStop
}
