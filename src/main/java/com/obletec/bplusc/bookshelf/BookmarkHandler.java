/*
 * Runs on the helper's Handler and turns presenter replies into local bookmark updates, toasts and
 * retry dialogs. The message code in what picks the flow: 4 is an add reply, 99 and 38 are single
 * deletes and 97 is a batch delete. The helper's shouldHandle flag works as a one-shot mute. When
 * it is false, the next reply shows no toast or dialog and the flag goes back to true. Failures
 * with code -1 or 7071 open an error dialog whose callback sends the same request again through
 * this handler.
 */
package com.obletec.bplusc.bookshelf;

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

final class BookmarkHandler extends Handler {
    final ShelfBookmarkHelper helper;

    BookmarkHandler(ShelfBookmarkHelper shelfBookmarkHelper) {
        super();
        helper = shelfBookmarkHelper;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;

        // arg1 carries the server result code, turned into text for the string compares below. For
        // example, arg1 0 becomes "0".
        String resultCode = String.valueOf(message.arg1);
        // Any progress dialog is closed first, for every message code, whether the reply succeeded
        // or failed.
        if (helper.dialogHost != null) {
            helper.dialogHost.dismissDialog();
        }
        // Add-bookmark reply: arg1 is the status and obj is the parsed XML reply, which may be
        // null.
        if (what == 4) {
            ShelfBookmarkHelper shelfBookmarkHelper = helper;
            String status = String.valueOf(message.arg1);
            XmlDocument doc = (XmlDocument) message.obj;

            // On success, the choice between "already exists" and "added" depends on whether the
            // local bookmark already had a page index. The check runs before the branch further
            // down writes the new page index, so that write cannot change the choice.
            if (StringUtils.parseInt(status) == 0) {
                ShelfBookmark record = ShelfBookmarkManager.getInstance().findBookmark(
                        shelfBookmarkHelper.contentId);
                BookmarkRecord tempInfo = record != null ? new BookmarkRecord() : null;

                if (record != null)
                    tempInfo.extraInfo = record.getPageIndex();

                // A muted request shows no toast. Resetting the flag here lets the check after
                // this block pass for this same message.
                if (!shelfBookmarkHelper.shouldHandle) {
                    shelfBookmarkHelper.shouldHandle = true;
                } else if (tempInfo != null && tempInfo.extraInfo != null && !"".equals(tempInfo.extraInfo)) {
                    Toast.makeText(shelfBookmarkHelper.context, shelfBookmarkHelper.context.getString(R.string.abstract_addshelfbookmark_has_exist),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(shelfBookmarkHelper.context, shelfBookmarkHelper.context.getString(R.string.abstract_addshelfbookmark_from_bs_successed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Failures other than 3124 are handled here. Status 0 and 3124 fall to the else
            // branch, which stores the returned page index locally.
            if (StringUtils.parseInt(status) != 0 && StringUtils.parseInt(status) != 3124) {
                // A muted failure is swallowed without any dialog, and the flag is re-armed for
                // the next request.
                if (!shelfBookmarkHelper.shouldHandle) {
                    shelfBookmarkHelper.shouldHandle = true;
                    return;
                }
                switch (StringUtils.parseInt(status)) {
                case 3125:
                    Toast.makeText(shelfBookmarkHelper.context, shelfBookmarkHelper.context.getString(R.string.server_response_3125),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3124:
                    Toast.makeText(shelfBookmarkHelper.context, shelfBookmarkHelper.context.getString(R.string.abstract_addshelfbookmark_has_exist),
                            Toast.LENGTH_SHORT).show();
                    break;
                // For -1 and 7071, an error dialog is shown only when
                // ErrorDialogManager.dismissDialogs returns false. Its retry callback repeats
                // addBookmark with the helper's stored ids.
                case 7071:
                case -1:
                    if (!ErrorDialogManager.dismissDialogs(shelfBookmarkHelper.context)) {

                        ErrorDialogManager edm = new ErrorDialogManager(shelfBookmarkHelper.context);
                        edm.showError(status, new AddBookmarkRetry(shelfBookmarkHelper));
                    }
                    break;
                }
            } else {
                // The parsed reply supplies the server page index. That value is written into the
                // cached shelf bookmark only when a local record for this content id exists.
                if (doc != null) {
                    String pageIndex = BookmarkParser.getInstance().parseAddBookmarkRsp(doc).getPageIndex();
                    
                    if(ShelfBookmarkManager.getInstance().hasBookmark(shelfBookmarkHelper.contentId)){
                    	ShelfBookmark  book = ShelfBookmarkManager.getInstance().findBookmark(shelfBookmarkHelper.contentId);
                    	if(book != null){
                    	   book.setPageIndex(pageIndex);
                    	   // Extra text is copied only when the five-argument addBookmark stored a
                    	   // non-empty description. The default "" leaves the existing extra
                    	   // untouched.
                    	   if (null != shelfBookmarkHelper.extraInfo &&
                    		       !shelfBookmarkHelper.extraInfo.equals("")) {
                    		        book.setExtra(shelfBookmarkHelper.extraInfo);
                    		    }
                    	ShelfBookmarkManager.getInstance().updateBookmark(book);
                    	}   
                    }
                    // The document is cleared once its page index has been read.
                    doc.clear();
                }
                // Status 3124 means the bookmark already exists on the server. After the local
                // record is updated, the user is told so, unless the request is muted.
                if (StringUtils.parseInt(status) == 3124 && shelfBookmarkHelper.shouldHandle) {
                    Toast.makeText(shelfBookmarkHelper.context, shelfBookmarkHelper.context.getString(R.string.abstract_addshelfbookmark_has_exist),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // This reached for every code, including add replies that did not return above. A muted
        // message stops here and re-arms the flag, so only the first reply after a muted request
        // is suppressed.
        if (!helper.shouldHandle) {
            helper.shouldHandle = true;
            return;
        }
        switch (what) {
        // For code 99, status "0" reports a server-side delete. Any other status reports only a
        // local delete.
        case 99:
            if ("0".equals(resultCode)) {
                Toast.makeText(helper.context,
                        helper.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(helper.context, helper.context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                        Toast.LENGTH_SHORT).show();
            }
            break;

        // Single delete: on failure, obj is logged as the bookmark id.
        case 38:
            String errorCode;
            if ("0".equals(resultCode)) {
                Toast.makeText(helper.context,
                        helper.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed), Toast.LENGTH_SHORT).show();
            } else {
                String errorMessage = "errorCode : " + resultCode + " , bookmarkId : " + message.obj;
                // The error code is the prefix followed by bookshelfErrorBase + 25 appended as
                // text. The batch path uses +26, which keeps the two failures apart in the log.
                errorCode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(
                        AppConstants.bookshelfErrorBase + 25).toString();
                TrackLogger gzlog = TrackLogger.getInstance();
                gzlog.logEvent(new ErrorInfo("Service", errorCode), null, errorMessage);

                // A retry is offered only for -1 or 7071, and only when obj is the String bookmark
                // id that the retry needs in order to resend the delete.
                if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")) {
                    if (message.obj instanceof String) {
                        String bookmarks = (String) message.obj;

                        if (!ErrorDialogManager.dismissDialogs(helper.context)) {

                            ErrorDialogManager edm = new ErrorDialogManager(helper.context);
                            edm.showError(resultCode, new BookmarkRetry(this, bookmarks));
                        }
                    }
                }
            }
            break;
        case 97:

            // On success, this case ends here, so the checks below run only for failures.
            if ("0".equals(resultCode)) {
                Toast.makeText(helper.context,
                        helper.context.getString(R.string.abstract_deleteshelfbookmark_from_bs_successed), Toast.LENGTH_SHORT).show();
                break;
            } else {
                // On failure, obj is the list of bookmark ids that were sent. Each id is logged on
                // its own line, for example "bookmarkId 0 :id".
                ArrayList obj = (ArrayList) message.obj;

                StringBuilder arrayinfo = new StringBuilder("errorCode : " + resultCode + "\n");

                if (obj != null) {
                    int size = obj.size();
                    for (int ii = 0; ii < size; ii++) {
                        arrayinfo.append("bookmarkId " + ii + " :" + obj.get(ii) + "\n");
                    }
                }
                errorCode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(
                        AppConstants.bookshelfErrorBase + 26).toString();
                TrackLogger gzlog = TrackLogger.getInstance();
                gzlog.logEvent(new ErrorInfo("Service", errorCode), null, arrayinfo.toString());
            }
            // Unlike the single delete, only 7071 offers a batch retry. Every other failure code,
            // -1 included, just reports a local delete.
            if (resultCode.equalsIgnoreCase("7071")) {
                ArrayList bookmarks = (ArrayList) message.obj;

                if (!ErrorDialogManager.dismissDialogs(helper.context)) {

                    ErrorDialogManager edm = new ErrorDialogManager(helper.context);
                    edm.showError(resultCode, new BookmarkListRetry(this, bookmarks));
                }
            } else {
                Toast.makeText(helper.context, helper.context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
