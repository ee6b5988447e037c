/*
 * Reacts to the comic reader's indicator and chapter buttons by driving ComicReader. A seek stops
 * auto-play, jumps the comic view and refreshes progress. The previous and next buttons switch
 * chapter through ComicReader's static helpers. Each path hides the reader menu when one exists.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.util.Logger;

final class ComicIndicatorListener implements IndicatorListener {
    final ComicReader reader;

    ComicIndicatorListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSeekTo(int progress, final int chapterId) {
        // Indicator progress is one-based but jumpToPage takes a zero-based index: progress 5
        // jumps to page 4, then reports 5 against totalPages().
        if (reader.comicView != null) {
            reader.autoPlaying = false;
            reader.stopAutoPlay();
            Logger.debug("ComicReader", "notifyScrollChange() jumPage = " + (progress - 1));
            reader.comicView.jumpToPage(progress - 1);
            // comicView is checked again, so the progress update is skipped if it became null during the jump.
            if (reader.comicView != null) {
                reader.updateProgress(progress, reader.totalPages());
            }
        }
        if (reader.readerMenu != null) {
            reader.readerMenu.hide();
        }
    }

    @Override
    public void onReaderChanged(ReaderMenuItem type) {
        switch (type) {
            case PREBUTTON:
                ComicReader.goToPreviousChapter(reader);

                if (reader.readerMenu != null) {
                    reader.readerMenu.hide();
                }
                break;

            case NEXTBUTTON:
                ComicReader.goToNextChapter(reader);

                if (reader.readerMenu != null) {
                    reader.readerMenu.hide();
                }
                // After a next-chapter move the menu is hidden and then shown, so it ends visible;
                // the previous-chapter path leaves it hidden.
                reader.readerMenu.show();
                break;

            default:
                break;
        }

    }

    @Override
    public void onPageSelected(int position) {
        if (reader.readerMenu != null) {
            reader.readerMenu.hide();
        }
    }
}
