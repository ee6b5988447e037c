/*
 * Receives book-parsing status codes on the handler's thread, updates the PageDataProvider and
 * relays each code to its progress listener. Code 1 starts text loading. Codes 3 and 4 bracket
 * chapter-list parsing and toggle the provider's paginated flag. Any other code reports -1, may
 * show an unsupported-format toast and releases the provider.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;

/**
 * 解析结果回调
 *
 */
final class ParseResultHandler extends Handler {
    final PageDataProvider parser;

    ParseResultHandler(PageDataProvider pageDataProvider) {
        super();

        this.parser = pageDataProvider;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // When the provider's msgHandler is null, every message is dropped without notifying the
        // listener, failures included.
        if (this.parser.msgHandler == null) {
            return;
        }
        switch (msg.what) {
        case 0:
            if (this.parser.progressListener != null) {
                this.parser.progressListener.onParseStatus(0);
            }
            break;

        case 1:
            // Text loading and the status-1 report both need a parser, so with none, code 1
            // reports nothing.
            if (this.parser.bookParser != null) {
                this.parser.startTextLoading();

                if (this.parser.progressListener != null) {
                    this.parser.progressListener.onParseStatus(1);
                }
            }

            break;

        case 3: // 正在解析章节列表
            // Paginated is cleared while chapters are parsed, so HtmlPageObserver reads with no
            // chapter end bound.
            this.parser.paginated = false;
            Toast.makeText(this.parser.context, this.parser.context
                    .getString(R.string.parsing_chapter), Toast.LENGTH_SHORT)
                    .show();
            if (this.parser.progressListener != null) {
                this.parser.progressListener.onParseStatus(3);
            }
            break;

        case 4: // 解析章节列表完成
            // Paginated is set before updateChapterLinks runs. The completion toast needs both a
            // chapters list and a context.
            this.parser.paginated = true;
            this.parser.updateChapterLinks();

            if (this.parser.chapters != null && this.parser.context != null) {
                Toast.makeText(this.parser.context, this.parser.context
                        .getString(R.string.parsing_chapter_complete),
                        Toast.LENGTH_SHORT).show();
            }
            if (this.parser.progressListener != null) {
                this.parser.progressListener.onParseStatus(4);
            }
            break;
        default:
            if (this.parser.progressListener != null) {
                // Code 2 and any code above 4 or below 0 land here. The format toast is shown only
                // when a listener is set, but release always runs.
                this.parser.progressListener.onParseStatus(-1);

                if (this.parser.bookType != null
                        && this.parser.bookType.equalsIgnoreCase("epub")) {
                    Toast.makeText(this.parser.context,
                            this.parser.context
                                    .getString(R.string.not_support_encrypt),
                            Toast.LENGTH_LONG).show();
                } else if (this.parser.bookType != null
                        && this.parser.bookType.equalsIgnoreCase("umd")) {
                    Toast.makeText(this.parser.context,
                            this.parser.context
                                    .getString(R.string.not_support_format),
                            Toast.LENGTH_LONG).show();
                }
            }
            this.parser.release();
        }
    }
}
