/*
 * Callback without arguments; the chapter list calls it when a type 4 row is tapped.
 */
package com.obletec.bplusc.reader.listeningbook;

public interface ChapterActionListener {
    public void onChapterAction();
}
