/*
 * Receives spacing changes from UserDefinedFormatView's sliders as snapped progress plus the space
 * value computed from it.
 */
package com.obletec.bplusc.reader.book;

public interface FormatChangeListener {
    void onLineSpaceChanged(int progress, float spaceValue);

    void onParagraphSpaceChanged(int progress, float spaceValue);

    void onVerticalSpaceChanged(int progress, float spaceValue);

    void onHorizontalSpaceChanged(int progress, float spaceValue);
}
