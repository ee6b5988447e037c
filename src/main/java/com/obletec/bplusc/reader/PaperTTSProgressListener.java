/*
 * Empty type held in the TTS view's callback field; it declares no methods.
 */
package com.obletec.bplusc.reader;

public interface PaperTTSProgressListener {
}
