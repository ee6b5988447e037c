package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.util.Logger;

final class ComicReaderActionListener implements IndicatorListener {
    final ComicReader reader;

    ComicReaderActionListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSeekTo(int progress, final int chapterId) {
        if (reader.c_3 != null) {
            reader.az = false;
            reader.ab();
            Logger.debug("ComicReader", "notifyScrollChange() jumPage = " + (progress - 1));
            reader.c_3.c(progress - 1);
            // c_3 is checked again, so c() is skipped if it became null during the jump.
            if (reader.c_3 != null) {
                reader.c(progress, reader.c_3.f());
            }
        }
        if (reader.I != null) {
            reader.I.g();
        }
    }

    @Override
    public void onReaderChanged(ReaderMenuItem type) {
        switch (type) {
            case PREBUTTON:
                ComicReader.goToPreviousChapter(reader);

                if (reader.I != null) {
                    reader.I.g();
                }
                break;

            case NEXTBUTTON:
                // A non-null j() that is not the text "null" in any case leads to W() instead of
                // the next chapter.
                if (reader.p != null && reader.p.j() != null && !reader.p.j().equalsIgnoreCase("null")) {
                    reader.W();
                } else {
                    if (reader.a(reader.ai)) {
                        ComicReader.goToNextChapter(reader);
                    }
                }

                if (reader.I != null) {
                    reader.I.g();
                }
                reader.I.a(reader.ad_2, ReaderMenuItem.PROGRESSBUTTON);
                reader.I.a.a(ReaderMenuItem.PROGRESSBUTTON);
                break;

            default:
                break;
        }

    }

    @Override
    public void onPageSelected(int position) {
        if (reader.I != null) {
            reader.I.g();
        }
    }
}
