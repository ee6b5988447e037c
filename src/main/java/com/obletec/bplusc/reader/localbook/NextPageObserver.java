/*
 * Supplies HtmlViewer with the source lines for a forward page layout. Each getPageHolder call
 * reads the line at the provider's shared charOffset and moves charOffset past it, so repeated
 * calls walk forward through the book. For chapter-based books, reading stops and null comes back
 * once charOffset reaches the chapter's end. For epub books, image paths met during layout are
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
 * * Description: For next page TextPageEntry necessary data nessarly <br>
 * 
 * 
 */
final class NextPageObserver implements HtmlViewerObserver {
	/** PageDataProvider */
    final PageDataProvider provider;

    NextPageObserver(PageDataProvider pageDataProvider) {
        provider = pageDataProvider;
    }

    @Override
    public final ParagraphEntry getPageHolder(boolean nextPage) {
        PageRecord line = null;
        // The chapter end is its base offset (endOffset) plus its length (startOffset); for
        // example, base 0 and length 5000 stop reading at 5000.
        if (!provider.paginated || provider.charOffset < provider.currentChapter.startOffset
                + provider.currentChapter.endOffset) {

            line = provider.bookParser.readLine(provider.charOffset, nextPage);
            if (line == null) {
                return null;
            }
            // Advancing to the line end makes the next call read the following line.
            provider.charOffset = line.getOffset() + line.getContentLength();
        }
        return line;
    }

    @Override
    public final void notifyChapterChanged(ImageItem imageItem, String imagePath) {
        if (provider.bookParser instanceof EpubParser && imageItem != null
                && imagePath != null) {
            imageItem.setLocalPath(((EpubParser) provider.bookParser).replaceImages(imagePath));
        }

    }

}
