/*
 * Four load states: initial, waiting for data, idle and stopped.
 */
package com.obletec.bplusc.reader.book;

enum LoadState {
    EInit, EWaitingData, EIdle, EStop
}
