/*
 * Callback that receives the chapter a user picked from a chapter list.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.parser.Chapter;

/**
 * 章节选择监听器
 *
 */
public interface ChapterSelectListener {
    void onChapterSelected(Chapter chapter);
}
