package com.obletec.bplusc.reader.localbook;

/**
 * 解析章节标题子线程
 *
 */
final class ParseChapterThread extends Thread {
    final PageDataProvider parser;

    ParseChapterThread(PageDataProvider pageDataProvider) {
        super();

        this.parser = pageDataProvider;
    }

    @Override
    public final void run() {
        // Both the book parser and the text thread must exist; otherwise nothing is parsed and no
        // message is sent.
        if (this.parser.bookParser == null || this.parser.txtThread == null) {
            return;
        }

        // Message 3 is sent before parsing and 4 after, so ParseResultHandler can report the start
        // and end of the work.
        if (this.parser.msgHandler != null) {
            this.parser.msgHandler.sendEmptyMessage(3);
        }
        // The book is marked paginated by message 4 on the UI thread, once the chapter links are
        // set: pages turned or laid out before then go on as one text stream.
        this.parser.chapters = this.parser.bookParser.parseChapters();
        // 解析章节标题完成
        if (this.parser.msgHandler != null) {
            this.parser.msgHandler.sendEmptyMessage(4);
        }
    }
}
