/*
 * Receives the presenter's reply to a bookmark sync on the thread that created the manager, and
 * either starts the merge or reports failure. Messages are ignored once the manager is cancelled,
 * or when what is not 37. A successful reply (arg1 0 with data) is unpacked and merged on a
 * BookmarkMergeThread so this thread is not held up. An exception while unpacking, and any other
 * reply, broadcasts a failure with no type and logs an error code.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.TrackLogger;

import java.util.List;

final class SyncResultHandler extends Handler
{
    final BookmarkSyncManager owner;

    SyncResultHandler(BookmarkSyncManager bookmarkSyncManager)
    {
        super();
        owner = bookmarkSyncManager;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // cancelled is checked when the message is handled, so a reply already queued before
        // cancel() is dropped too.
        if(!owner.cancelled && message.what == 37)
        {
            if(message.arg1 == 0 && message.getData() != null)
            {
                try
                {
                    // A missing entry yields null, so the next line throws and control goes to the
                    // catch below, as it does for a wrong type.
                    BookmarkSyncResult result = (BookmarkSyncResult)message.getData().getSerializable("new_bookmark_data");
                    List bookmarks = result.getBookmarks();
                    List shelfBooks = result.getShelfBooks();
                    BookmarkMergeThread bookmarkMergeThread = new BookmarkMergeThread(owner, bookmarks, shelfBooks);
                    // The merge runs at the lowest thread priority.
                    bookmarkMergeThread.setPriority(Thread.MIN_PRIORITY);
                    bookmarkMergeThread.start();
                }
                catch(Exception exception)
                {
                    owner.sendResultBroadcast(false, -1);
                    // Unpacking failures log CODE_PREFIX followed by bookmarkErrorCode + 2, while
                    // reply failures below use + 1, which keeps the two apart.
                    String errorCode = (new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))).append(AppConstants.bookmarkErrorCode + 2).toString();
                    TrackLogger.getInstance().logError(new ErrorInfo("System", errorCode), null, exception);
                }
                return;
            }
            String errorCode;
            Context context;
            // Only arg1 -1 shows the network error toast; every reply that reaches this point
            // still broadcasts failure and logs its arg1.
            if(message.arg1 == -1)
            {
                Toast.makeText(owner.context, owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            }
            owner.sendResultBroadcast(false, -1);
            errorCode = (new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))).append(AppConstants.bookmarkErrorCode + 1).toString();
            context = owner.context;
            // Logged with logEvent rather than logError, with arg1 recorded as text.
            TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, String.valueOf(message.arg1));
            return;
        } else
        {
            return;
        }
    }
}
