/*
 * Supplies an HTML viewer with the successive page records of one chapter. Each record is read
 * line by line from the PageDataProvider's book parser, starting at the provider's charOffset, and
 * the offset is then moved past that record. For EPUB parsers it also turns image paths into local
 * paths.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.epub.EpubParser;
import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.reader.page.PageRecord;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.paragraph.ImageItem;
import com.neusoft.paragraph.ParagraphEntry;

/**
 * Html页面监听器
 *
 */
final class HtmlPageObserver implements HtmlViewerObserver {
    final PageDataProvider parser;
    // 当前解析的是哪一章
    private final Chapter chapter;

    HtmlPageObserver(PageDataProvider pageDataProvider,
            Chapter chapter) {
        this.parser = pageDataProvider;
        this.chapter = chapter;
    }

    /**
     * 获取ParagraphEntry
     *
     * @return PageRecord
     */
    @Override
    public final ParagraphEntry getPageHolder(boolean needCheck) {
        // 查看是否已经Chapter解析完毕或者是字符偏移量是否超过了本章节的最后偏移量
        if (this.parser.paginated
                && this.parser.charOffset >= this.chapter.startOffset
                        + this.chapter.endOffset) {
            // Once the provider is paginated, reading stops at startOffset plus endOffset: with
            // start 1000 and end 500, reading stops at charOffset 1500. Before pagination, no
            // chapter bound applies.
            return null;
        }

        PageRecord record = this.parser.bookParser.readLine(
                this.parser.charOffset, needCheck);
        if (record != null) {
            // The next call reads from just past this record, so offset 1500 with content length
            // 200 moves charOffset to 1700.
            this.parser.charOffset = record.getOffset()
                    + record.getContentLength();
        }
        return record;
    }

    /**
     * 设置图片的本地路径
     */
    @Override
    public final void notifyChapterChanged(ImageItem item, String path) {
        // Only an EpubParser rewrites image paths. With any other parser, the item is left
        // unchanged.
        if (this.parser.bookParser instanceof EpubParser) {
            if (item != null && path != null) {
                item.setLocalPath(((EpubParser) this.parser.bookParser)
                        .replaceImages(path));
            }
        }
    }
}
