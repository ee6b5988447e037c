/*
 * Click handler for the chapter dialog's next-chapter button. It logs a tracking event, then
 * either loads the next chapter directly or starts a login with nextChapterLoginCallback, and
 * dismisses the dialog in both cases.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

final class NextChapterDialogClickListener implements View.OnClickListener {
   NextChapterDialogClickListener(MagazineReader reader) {
       this.reader = reader;
   }

   @Override
   public final void onClick(View v) {
       reader.startTrackOnEvent("magz_endDia_nexChap", "");
       // Only a non-null chapterInfo with a next status of exactly "0" skips login. A null
       // chapterInfo also goes through login.
       if (reader.chapterInfo == null || !"0".equals(reader.chapterInfo.getNextStatus())) {
           LoginManager.loginForResult(reader.context, reader.nextChapterLoginCallback);
       } else {
           reader.savePosition();
           reader.contentId = reader.chapterInfo.getNextContentId();
           reader.chapterId = reader.chapterInfo.getNextChapterId();
           MagazineReader.loadChapter(reader);
       }
       reader.chapterDialog.dismiss();
   }

   final MagazineReader reader;
}
