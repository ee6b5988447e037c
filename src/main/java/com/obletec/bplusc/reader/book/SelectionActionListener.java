/*
 * Acts on a text-selection menu. onEvent resolves the selected text, then shares, notes or copies
 * it according to the ShareAction. onCancel resets the page flip only while a selection is active.
 * Share opens a ShareDialog with the book's name, logo, ids and author, or shows a guide toast
 * when there is no text. Copy writes the text to the system clipboard.
 */
package com.obletec.bplusc.reader.book;

import android.content.ClipboardManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

final class SelectionActionListener implements ReaderCallback {
    final BookReader reader;

    SelectionActionListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onCancel() {
        // With no active selection the cancel is ignored.
        if (reader.selectionActive)
            reader.resetPageFlip();
    }

    @Override
    public final void onEvent(ShareAction shareaction) {
        // A selected note's content takes precedence over the raw selected text. The result is
        // kept in selectedText for every action.
        reader.textSelection = reader.contentView.getSelectedContent();
        if (reader.textSelection != null)
            reader.selectedText = reader.textSelection.getText();
        else
            reader.selectedText = reader.contentView.getSelectText();
        switch (shareaction) {
            case SHARE:
                // The page flip is reset before the text is checked, so the selection ends even
                // when nothing is shared.
                reader.resetPageFlip();
                if (reader.selectedText != null) {
                    // A new ShareDialog is built only if none is showing, so a tap while one is
                    // open does nothing; each new dialog replaces the stored reference.
                    if (reader.shareDialog == null || !reader.shareDialog.isShowing()) {
                        reader.shareDialog = new ShareDialog(reader, reader.selectedText, reader.bookName, reader.bigLogoUrl, "7", reader.contentId, reader.chapterId, null, "1");
                        reader.shareDialog.setAuthorName(reader.authorName);
                        reader.shareDialog.show();
                    }
                } else {
                    Toast.makeText(reader, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                }
                break;
            case NOTE:
                // Offline, the note action only resets the page flip. Online, it goes through
                // login with noteEditCallback.
                if (!NetState.getInstance().isConnected()) {
                    Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                    reader.resetPageFlip();
                } else {
                    LoginManager.loginForResult(reader, reader.noteEditCallback);
                }
                break;
            case COPY:
                // If this lookup throws, clipboardManager stays null and the copy falls back to
                // android.text.ClipboardManager.
                ClipboardManager clipboardManager = null;
                try {
                    // A NoClassDefFoundError or other exception from this lookup or cast is
                    // printed and swallowed.
                    clipboardManager = (ClipboardManager)reader.getSystemService("clipboard");
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Success shows the copy toast and resets the page flip. If setting the text
                // throws, the error is only printed, so no toast appears and the selection stays.
                try {
                    if (clipboardManager != null)
                        clipboardManager.setText(reader.selectedText);
                    else
                        ((android.text.ClipboardManager)reader.getSystemService("clipboard")).setText(reader.selectedText);
                    Toast.makeText(reader, reader.getString(R.string.text_copy_success), Toast.LENGTH_LONG).show();
                    reader.resetPageFlip();
                }
                catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
