/*
 * Handles the two messages sent by a BookOpenLauncher's cover view: message 1 starts the reader
 * activity that fits the book, and message 2 releases the launcher. The reader is chosen from the
 * launching intent's CONTENT_TYPE_TAG extra. The new intent carries all of that intent's extras
 * plus the bookshelf markers.
 */
package com.obletec.bplusc.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;

final class LauncherHandler extends Handler {
    final BookOpenLauncher owner;
    LauncherHandler(BookOpenLauncher _owner) {
        this.owner = _owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message that passes this check marks the owner as opened, including one that is
        // neither 1 nor 2.
        if (owner.handler == null) {
            return;
        }
        owner.opened = true;
        Intent intent = null;
        if (msg.what == 1) {
            if (owner.intent != null) {
                int contentType = owner.intent
                        .getIntExtra("CONTENT_TYPE_TAG", 0);
                switch (contentType) {
                case 1: {
                    // "EPUB" or "txt" opens LocalBookReader, but "UMD" or a null format goes to
                    // BookReader because the umd test is case-sensitive.
                    if ("txt".equalsIgnoreCase(owner.bookFormat)
                            || "epub".equalsIgnoreCase(owner.bookFormat)
                            || "umd".equals(owner.bookFormat)) {
                        intent = new Intent(owner.activity, LocalBookReader.class);
                        intent.putExtras(owner.intent);
                    } else {
                        intent = new Intent(owner.activity, BookReader.class);
                        intent.putExtras(owner.intent);
                    }

                    break;
                }
                case 2:
                case 6: {
                    intent = new Intent(owner.activity, ComicReader.class);
                    intent.putExtras(owner.intent);
                    break;
                }
                case 3: {
                    intent = new Intent(owner.activity, MagazineReader.class);
                    intent.putExtras(owner.intent);
                    break;
                }
                default:
                    break;
                }

                // other content types have no reader to open
                if (intent != null) {
                    intent.putExtra("from_bookshelf", true);
                    // Copies the shelf item coordinates that the launcher received.
                    intent.putExtra("bookshelf_item_location", owner.itemLocation);
                }
            }
            
            if(intent == null){
                return;
            }

            owner.activity.startActivity(intent);
        }
        // Release runs only for message 2; message 1 has already returned above if no reader was
        // chosen.
        if (msg.what == 2) {
            owner.release();
        }
        
    }
}
