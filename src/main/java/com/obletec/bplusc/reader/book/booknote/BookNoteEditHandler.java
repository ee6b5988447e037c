/*
 * Routes presenter replies for the note edit screen by message type, with the status code in arg1.
 * Type 88 carries an update reply, 89 an add reply and 90 a delete reply. When an update or add
 * succeeds, the reader's note list changes if the screen came from the reader, and the screen
 * closes. Status 7071 opens an error dialog with the login callback that matches the request. -1
 * and -2 give a network-error toast; any other code shows the server message for that code, if one
 * exists.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

final class BookNoteEditHandler extends Handler {
    final BookNoteEditActivity activity;

    BookNoteEditHandler(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Replies after finish or clear are dropped, because the activity's views and fields may
        // already be null.
        if ((this.activity.finished) || (this.activity.handler == null)) {
            return;
        }
        // arg1 becomes a string for logging and for the server-message lookup, then is parsed back
        // to an int for the switch; an arg1 of -1 becomes "-1" and then -1 again.
        String status = String.valueOf(message.arg1);
        Logger.debug("CMActivity", "mHandleResultHandlerSelf status = " + status);
        Object obj = message.obj;
        int request = message.what;

        Logger.debug("CMActivity", "mHandleResultHandlerSelf request = "
                + this.activity.handler);
        switch (request) {
            default:
                break;

            case 88:
                try {
                    switch (Integer.parseInt(status)) {

                        // Both codes get the same network-error toast. The screen stays open, so
                        // the user can save again.
                        case -2:
                        case -1:
                            this.activity.hideLoadingDialog();
                            Toast.makeText(this.activity.context, this.activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            this.activity.hideLoadingDialog();

                            // The reader's copy takes the noteId, digest and content fields,
                            // holding the text as truncated at save time.
                            if (this.activity.isFromBookReader()) {
                                BookReader.getInstance().updateBookNote(this.activity.noteId, this.activity.digest, this.activity.content);
                            }

                            Toast.makeText(this.activity, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();
                            // 结束activity
                            this.activity.finish();
                            break;
                        case 7071:
                            // Status 7071 leaves the loading dialog up. SendNoteLoginCallback
                            // later either resends the update or hides the dialog.
                            new ErrorDialogManager(this.activity).showError(status, new SendNoteLoginCallback(this.activity));
                            break;
                        // For any other code the dialog closes and the server message for that
                        // code is shown if it is non-empty; with no message the user sees nothing.
                        default:
                            this.activity.hideLoadingDialog();
                            if ((AppConfig.getServerResponseMessage(status) != null)
                                    && (!"".equals(AppConfig.getServerResponseMessage(status)))) {
                                Toast.makeText(this.activity, AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT).show();
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 89:
                Logger.info("BookNoteEditActivity", "zxc processAddUserNoteResult status = " + status + " request = " + request);

                try {
                    switch (Integer.parseInt(status)) {
                        case 0:
                            this.activity.hideLoadingDialog();
                            Toast.makeText(this.activity, R.string.note_issue_success_no_share, Toast.LENGTH_LONG).show();
                            if (this.activity.isFromBookReader()) {
                                // The new note is built from the stored ids, positions and the
                                // digest and content as truncated when the add was sent.
                                BookNote note = new BookNote(this.activity.contentId, this.activity.chapterId, this.activity.startPosition, this.activity.endPosition, this.activity.digest, this.activity.content, "0");
                                // The note's id from the portal's answer, kept as its content (as
                                // BookNoteLoader keeps it), by which an edit of it is sent.
                                ArrayList ids = obj instanceof XmlDocument ? ((XmlDocument) obj).getElementList("Response.AddUserNoteRsp.noteId") : null;
                                // Without a noteId element in the reply, the note is added without
                                // this id being set.
                                if (ids != null && ids.size() > 0) {
                                    note.setContent(((XmlElement) ids.get(0)).getText());
                                }
                                BookReader.getInstance().addBookNote(note);
                            }
                            this.activity.finish();
                            break;
                        case 7071:
                            // AddNoteLoginCallback builds and sends the whole add request again
                            // after login.
                            new ErrorDialogManager(this.activity).showError(status, new AddNoteLoginCallback(this.activity));
                            break;
                        // 7103 always shows the server message for the code, even when it is
                        // empty, unlike the default branch.
                        case 7103:
                            this.activity.hideLoadingDialog();
                            Toast.makeText(this.activity, AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
                        case -2:
                            this.activity.hideLoadingDialog();
                            Toast.makeText(this.activity.context, this.activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            this.activity.hideLoadingDialog();
                            if ((AppConfig.getServerResponseMessage(status) != null)
                                    && (!"".equals(AppConfig.getServerResponseMessage(status)))) {
                                Toast.makeText(this.activity, AppConfig.getServerResponseMessage(status), Toast.LENGTH_SHORT).show();
                            }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 90:

                try {
                    switch (Integer.parseInt(status)) {
                        case 7071:
                            // The status is kept in the callback, so a failed login still moves
                            // the delete chain forward.
                            new ErrorDialogManager(this.activity).showError(status, new ModifyNoteLoginCallback(this.activity, status));
                            break;
                        default:
                            // Every other delete status moves on to the next delete or to the add
                            // request, whether it succeeded or not; only "0" also removes the note
                            // from the reader.
                            this.activity.processDeleteNoteResult(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

    }
}
