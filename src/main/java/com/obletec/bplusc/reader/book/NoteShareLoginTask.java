/*
 * Runs after login to share the owner's current note through a ShareDialog. It does nothing when
 * no note is set, or when a share dialog is already showing. The dialog gets content and chapter
 * ids and the author name from setShareInfo on the owner, plus the note's own book id and chapter
 * title.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginRequiredAction;

final class NoteShareLoginTask extends LoginRequiredAction {

	final ReaderInteractiveHandler owner;
	
	NoteShareLoginTask(ReaderInteractiveHandler owner) {
		super();
		this.owner = owner;
	}
	@Override
    public final void execute() {
        if (owner.currentNote != null) {
            // Allows only one visible share dialog at a time; one that has closed is replaced.
            if ((owner.shareDialog == null) || !owner.shareDialog.isShowing()) {
                String shareText = owner.currentNote.getDigest();
                String modified = owner.currentNote.getModifyTime();
                // The share text is the digest unless the modify time is non-empty. In that case
                // it becomes the modify time followed by the author: modify time "abc" with a null
                // author gives "abc".
                if ((modified != null) && (modified.length() > 0)) {
                    String auth = owner.currentNote.getAuthor();
                    if (auth == null) {
                        auth = "";
                    }
                    shareText = new StringBuilder(String.valueOf(modified)).append(auth).toString();
                }
                owner.shareDialog = new ShareDialog(owner.context, shareText,
                		 owner.contentId, owner. chapterId, "7",
                		 owner.currentNote.getBookId(), owner.currentNote.getChapterTitle(), null, "1");
                // pageInfo is the authName given to setShareInfo.
                owner.shareDialog.setAuthorName( owner.pageInfo );
                owner.shareDialog.show();
            }
        }
    }
}
