/*
 * After sending a tracking event, clears the WebView cache and then the chapter-list, chapter,
 * book chapter and book cache singletons, and shows a long success toast.
 */
package com.obletec.bplusc.settings;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ChapterCache;
import com.obletec.bplusc.reader.book.BookChapterCache;
import com.obletec.bplusc.reader.book.BookMrcCache;
import com.obletec.bplusc.reader.book.chapter.ChapterListCache;

final class ClearCacheListener implements View.OnClickListener {

        final SystemSettingPage page;

        ClearCacheListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
        	
        	// The tracking event key is carried in firstHint, and secondHint is reset
        	// before the call.
        	page.firstHint = "set_clear_cacheN";
            page.secondHint = "";
			page.startTrackOnEvent(page.firstHint, page.secondHint);
        	
        	// An exception from any clear step skips the later steps and the toast. It is only
        	// printed, so the user sees no message when clearing fails.
        	try {
                SystemSettingPage.clearWebviewCache(page);
                // The caches are cleared in this order after the WebView cache, and each runs only
                // if every earlier step returned normally.
                ChapterListCache.getInstance().clearCache();
                ChapterCache.clearAll();
                BookChapterCache.clearAllCache();
                BookMrcCache.clearCache();

                Resources res = page.getResources();
                String deleteSuccess = res.getString(R.string.settingpref_delete_cache_success);
                Toast.makeText(page.getApplicationContext(), deleteSuccess,
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
