/*
 * Login-gated action that opens a ShareDialog for owner.selectedNote, unless no note is selected
 * or a share dialog is already showing.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.book.ShareDialog;

final class ShowNoteDialogTask extends LoginRequiredAction {
    ShowNoteDialogTask(MySpaceNoteView owner) {
        super();
        this.owner = owner;
    }

    final MySpaceNoteView owner;

    @Override
    public final void execute() {
        if (this.owner.selectedNote != null && (this.owner.shareDialog == null || !this.owner.shareDialog.isShowing())) {
            String shareText = this.owner.selectedNote.getText();
            String digest = this.owner.selectedNote.getDigest();
            String content = this.owner.selectedNote.getContent();
            String bookName = this.owner.selectedNote.getBookName();
            String chapterId = this.owner.selectedNote.getChapterId();
            String contentId = this.owner.selectedNote.getContentId();
            // A non-empty digest replaces the note text with digest plus content, a null content
            // counting as empty; for example digest "ab" with null content gives "ab". Otherwise
            // getText is what gets shared.
            if (digest != null) {
                if (digest.length() > 0) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(digest);
                    if (content == null) {
                        content = "";
                    }
                    builder.append(content);
                    shareText = builder.toString();
                }
            }

            // The new dialog is stored on the owner, so the next call sees it is showing and does
            // not open a second one.
            this.owner.shareDialog = new ShareDialog(this.owner.context, shareText, bookName, null, "7", contentId, chapterId, null, "1");
            this.owner.shareDialog.show();
        }
    }
}
