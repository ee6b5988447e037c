/*
 * Prepares a book off the UI thread. It posts message 5 to the provider's UI handler, builds the
 * parser for the book type, and chooses plain-text or HTML layout and the chapter offset mode. It
 * then posts message 6, on which PageMessageHandler starts ParseThread.
 */
package com.obletec.bplusc.reader.localbook;

/**
 * <br>
 * Description:   Background read parser instances <br>
 * 
 *
 */
final class OpenBookThread extends Thread {
	/** PageDataProvider */
    final PageDataProvider provider;

    /** @param pageDataProvider     PageDataProvider*/
    OpenBookThread(PageDataProvider pageDataProvider) {
        provider = pageDataProvider;
    }

    @Override
    public final void run() {
        // A null uiHandler, as left by release(), makes the thread do nothing at all.
        if (provider.uiHandler != null) {
            // Report that parsing starts
            provider.uiHandler.sendEmptyMessage(5);
            provider.bookParser = provider.createBookParser();
            if (provider.bookParser != null) {
                try {
                    // Only txt books are laid out as plain text and paged relative to a chapter
                    // base offset; every other type uses HTML layout.
                    if ((provider.bookType != null && provider.bookType
                            .equalsIgnoreCase("txt"))) {
                        provider.htmlLayout = false;
                        provider.useChapterOffset = true;
                    }
                    else {
                        provider.htmlLayout = true;
                        provider.useChapterOffset = false;
                    }
                    // The chapter base offset (endOffset) is what nextPage and prevPage add to
                    // page offsets, so for txt it starts at the chapter's chapterOffset and for
                    // other types at 0.
                    if (provider.useChapterOffset) {
                        if (provider.currentChapter != null) {
                            provider.currentChapter.endOffset =
                                provider.currentChapter.chapterOffset;
                        }
                    }
                    else {
                        if (provider.currentChapter != null) {
                            provider.currentChapter.endOffset = 0;
                        }
                    }
                    // The uiHandler is checked again because release() can clear it while the
                    // parser is being built.
                    if (provider.uiHandler != null) {
                        provider.uiHandler.sendEmptyMessage(6);
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
