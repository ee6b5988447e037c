package com.obletec.bplusc.reader.listeningbook;

/**
 * Told once ChapterInfoLoader has saved the listening record.
 */
interface OnSaveSucceededListener {
    /**
     * Carries nothing about the saved record.
     */
    void onSaveSucceeded();
}
