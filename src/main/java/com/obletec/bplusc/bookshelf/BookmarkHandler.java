package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.BookmarkRecord;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.util.ArrayList;

/**
 * Handles replies to every ShelfBookmarkHelper request. what 4 is an add reply; 99, 38 and 97 show
 * delete messages. arg1 holds the result code, and 0 leads to the success messages.
 */
final class BookmarkHandler extends Handler {
    final ShelfBookmarkHelper helper;

    BookmarkHandler(ShelfBookmarkHelper shelfbookmarkhelper) {
        super();
        helper = shelfbookmarkhelper;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int i = message.what;

        String s = String.valueOf(message.arg1);
        // The dialog is dismissed before any branch, so every reply closes it, whether it
        // succeeded or failed.
        if (helper.dialogHost != null) {
            helper.dialogHost.dismissDialog();
        }
        if (i == 4) {
            ShelfBookmarkHelper shelfbookmarkhelper = helper;
            String s2 = String.valueOf(message.arg1);
            int k = message.what;
            XmlDocument c2 = (XmlDocument) message.obj;

            // On code 0 the toast says "already exists" if the local bookmark already had a page
            // index, and success otherwise.
            if (StringUtils.parseInt(s2) == 0) {
                ShelfBookmark record = ShelfBookmarkManager.getInstance().findBookmark(
                        shelfbookmarkhelper.contentId);
                BookmarkRecord tempInfo = record != null ? new BookmarkRecord() : null;

                if (record != null)
                    tempInfo.extraInfo = record.getPageIndex();

                // shouldHandle works as a one-shot mute. A silent request sets it to false, and
                // the first reply only restores it to true without a toast.
                if (!shelfbookmarkhelper.shouldHandle) {
                    shelfbookmarkhelper.shouldHandle = true;
                } else if (tempInfo != null && tempInfo.extraInfo != null && !"".equals(tempInfo.extraInfo)) {
                    Toast.makeText(shelfbookmarkhelper.context, shelfbookmarkhelper.context.getString(R.string.abstract_addshelfbookmark_has_exist),
                            0).show();
                } else {
                    Toast.makeText(shelfbookmarkhelper.context, shelfbookmarkhelper.context.getString(R.string.abstract_addshelfbookmark_from_bs_successed),
                            0).show();
                }
            }

            // Codes other than 0 and 3124 toast or open the error dialog. Codes 0 and 3124 go to
            // the else branch, which stores the returned page index.
            if (StringUtils.parseInt(s2) != 0 && StringUtils.parseInt(s2) != 3124) {
                if (!shelfbookmarkhelper.shouldHandle) {
                    shelfbookmarkhelper.shouldHandle = true;
                    return;
                }
                switch (StringUtils.parseInt(s2)) {
                case 3125:
                    Toast.makeText(shelfbookmarkhelper.context, shelfbookmarkhelper.context.getString(R.string.server_response_3125),
                            0).show();
                    break;
                case 3124:
                    Toast.makeText(shelfbookmarkhelper.context, shelfbookmarkhelper.context.getString(R.string.abstract_addshelfbookmark_has_exist),
                            0).show();
                    break;
                case 7071:
                case -1:
                    // The error dialog with a login retry opens only when
                    // ErrorDialogManager.dismissDialogs returns false.
                    if (!ErrorDialogManager.dismissDialogs(shelfbookmarkhelper.context)) {

                        ErrorDialogManager edm = new ErrorDialogManager(shelfbookmarkhelper.context);
                        edm.showError(s2, new AddBookmarkRetry(shelfbookmarkhelper));
                    }
                    break;
                }
            } else {
                // The page index from the reply is written to the existing local bookmark.
                // extraInfo becomes its extra only when it is non-empty.
                if (c2 != null) {
                    String pageIndex = BookmarkParser.getInstance().parseAddBookmarkRsp(c2).getPageIndex();
                    
                    if(ShelfBookmarkManager.getInstance().hasBookmark(shelfbookmarkhelper.contentId)){
                    	ShelfBookmark  book = ShelfBookmarkManager.getInstance().findBookmark(shelfbookmarkhelper.contentId);
                    	if(book != null){
                    	   book.setPageIndex(pageIndex);
                    	   if (null != shelfbookmarkhelper.extraInfo &&
                    		       !shelfbookmarkhelper.extraInfo.equals("")) {
                    		        book.setExtra(shelfbookmarkhelper.extraInfo);
                    		    }
                    	ShelfBookmarkManager.getInstance().updateBookmark(book);
                    	}   
                    }
                    c2.clear();
                }
                // Returning here skips the shared shouldHandle check below for a 3124 reply that
                // shows its toast.
                if (StringUtils.parseInt(s2) == 3124 && shelfbookmarkhelper.shouldHandle) {
                    Toast.makeText(shelfbookmarkhelper.context, shelfbookmarkhelper.context.getString(R.string.abstract_addshelfbookmark_has_exist),
                            0).show();
                    return;
                }
            }
        }
        // A reply to a silent request is dropped here and the flag is reset, so delete toasts
        // appear only for requests sent with shouldHandle true. Add replies also arrive here and
        // match no case.
        if (!helper.shouldHandle) {
            helper.shouldHandle = true;
            return;
        }
        switch (i) {
        // Any code other than "0" is reported as a local-only deletion.
        case 99: // 'c'
            if ("0".equals(s)) {
                Toast.makeText(helper.context,
                        helper.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed), 0).show();
            } else {
                Toast.makeText(helper.context, helper.context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                        0).show();
            }
            break;

        // Single delete: obj is the bookmark id. Failures are logged under bookshelfErrorBase +
        // 25.
        case 38: // '&'
            String s3;
            if ("0".equals(s)) {
                Toast.makeText(helper.context,
                        helper.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed), 0).show();
            } else {
                String errorMessage = "errorCode : " + s + " , bookmarkId : " + message.obj;
                s3 = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(
                        AppConstants.bookshelfErrorBase + 25).toString();
                TrackLogger gzlog = TrackLogger.getInstance();
                Context context1 = helper.context;
                gzlog.logEvent(new ErrorInfo("Service", s3), null, errorMessage);

                // Only -1 and 7071 offer a retry, and only when obj is the String id to resend.
                if (s.equalsIgnoreCase("-1") || s.equalsIgnoreCase("7071")) {
                    if (message.obj instanceof String) {
                        String bookmarks = (String) message.obj;

                        if (!ErrorDialogManager.dismissDialogs(helper.context)) {

                            ErrorDialogManager edm = new ErrorDialogManager(helper.context);
                            edm.showError(s, new BookmarkRetry(this, bookmarks));
                        }
                    }
                }
            }
            break;
        // Batch delete: obj is the ArrayList of ids, and each id is listed in the log under
        // bookshelfErrorBase + 26.
        case 97: // 'a'

            if ("0".equals(s)) {
                Toast.makeText(helper.context,
                        helper.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed), 0).show();
                break;
            } else {
                ArrayList obj = (ArrayList) message.obj;

                StringBuilder arrayinfo = new StringBuilder("errorCode : " + s + "\n");

                if (obj != null) {
                    int size = obj.size();
                    for (int ii = 0; ii < size; ii++) {
                        arrayinfo.append("bookmarkId " + ii + " :" + obj.get(ii) + "\n");
                    }
                }
                s3 = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(
                        AppConstants.bookshelfErrorBase + 26).toString();
                TrackLogger gzlog = TrackLogger.getInstance();
                Context context1 = helper.context;
                gzlog.logEvent(new ErrorInfo("Service", s3), null, arrayinfo.toString());
            }
            // Only 7071 offers a batch retry. Every other failure code just reports a local
            // deletion.
            if (s.equalsIgnoreCase("7071")) {
                ArrayList bookmarks = (ArrayList) message.obj;

                if (!ErrorDialogManager.dismissDialogs(helper.context)) {

                    ErrorDialogManager edm = new ErrorDialogManager(helper.context);
                    edm.showError(s, new BookmarkListRetry(this, bookmarks));
                }
            } else {
                Toast.makeText(helper.context, helper.context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                        0).show();
            }
            break;
        default:
            break;
        }
    }
}
