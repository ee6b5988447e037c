package com.obletec.bplusc.reader.book.booknote;

/**
 * 笔记监听器
 */
public interface BookNoteListener {

    /**
     * 增加笔记回调
     * 
     * @param note
     *            BookNote
     */
    void onNoteAdded(BookNote note);

    /**
     * 删除笔记回调
     * 
     * @param note
     *            BookNote
     */
    void onNoteRemoved(BookNote note);

    /**
     * 修改笔记回调
     * 
     * @param note
     *            BookNote
     */
    void onNoteChanged(BookNote note);
}
