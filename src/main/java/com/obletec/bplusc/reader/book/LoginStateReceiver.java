/*
 * Reacts to a login broadcast by refreshing the reader's server data. It requests the annotation
 * list when no shelf book ids are cached. It then requests bookmarks, but only once the page is
 * ready and no bookmark load is running or already done.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

final class LoginStateReceiver extends BroadcastReceiver
{
    final BookReader reader;

    LoginStateReceiver(BookReader reader)
    {
        this.reader = reader;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.info(reader.logTag, "zxc Login receive() = " + LoginModel.getUserId());
        if (reader.shelfBookIds == null || reader.shelfBookIds.size() == 0) {
            reader.sendAnnotationListRequest();
        }
        // The bookmark request is skipped while the reader is finishing, already loading, already
        // loaded or not yet ready, so no second request starts over a pending or finished one.
        if (reader.finishing || reader.bookmarkLoading || reader.bookmarkListLoaded || !reader.pageReady) {
            return;
        }
        Logger.info(reader.logTag, "zxc Login receive() -> sendGetContentBookMarkRequest");
        reader.sendBookmarkRequest();
    }
}
