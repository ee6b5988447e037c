package com.obletec.bplusc.reader.listeningbook;

/**
 * Told by AudioFocusManager when another player takes or gives back the audio.
 */
public interface FocusObserver
{
    /**
     * Carries no arguments, so the observer must look up the new state itself.
     */
    void onFocusChanged();
}
