/*
 * Supplies HtmlViewer with source lines for a backward page layout. Each getPageHolder call reads
 * at the provider's shared charOffset and moves charOffset to the start of the line read, so
 * repeated calls walk back through the book. For chapter-based books, reading stops and null comes
 * back once charOffset is at or before the chapter base offset. For epub books, image paths are
 * mapped to local paths by the parser.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.page.PageRecord;
import com.obletec.bplusc.reader.epub.EpubParser;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.paragraph.ImageItem;
import com.neusoft.paragraph.ParagraphEntry;

/**
 * <br>
 * * Description:  TextPageEntry necessary data nessarly provide for previous page. <br>
 * 
 *
 */
final class PrevPageObserver implements HtmlViewerObserver {

	/** PageDataProvider class*/
    final PageDataProvider provider;

    PrevPageObserver(PageDataProvider pageDataProvider) {
        provider = pageDataProvider;
    }

    @Override
    public final ParagraphEntry getPageHolder(boolean nextPage) {
        PageRecord line = null;
        if (!provider.paginated
                || provider.charOffset > provider.currentChapter.endOffset) {
            // Read previous page.
            line = provider.bookParser.readLine(provider.charOffset, nextPage);
            if (line == null) {
                return null;
            }
            // Moving charOffset to the line start lets the next call read the line before it.
            provider.charOffset = line.getOffset();
        }
        return line;
    }

    @Override
    public final void notifyChapterChanged(ImageItem imageItem, String imagePath) {
        if (provider.bookParser instanceof EpubParser && imageItem != null
                && imagePath != null) {
            imageItem.setLocalPath(((EpubParser) provider.bookParser)
                    .replaceImages(imagePath));
        }
    }

}
