/*
 * Click handler for the chapter dialog's previous-chapter button. It logs a tracking event, then
 * either loads the previous chapter directly or starts a login with preChapterLoginCallback, and
 * always dismisses the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

final class PreChapterDialogClickListener implements View.OnClickListener {
   PreChapterDialogClickListener(MagazineReader reader) {
       this.reader = reader;
   }

   @Override
   public final void onClick(View v) {
       reader.startTrackOnEvent("magz_endDia_preChap", "");
       // Direct loading needs chapterInfo to be present and a previous status of exactly "0".
       // Anything else goes through login.
       if (reader.chapterInfo == null || !"0".equals(reader.chapterInfo.getPreStatus())) {
           LoginManager.loginForResult(reader.context, reader.preChapterLoginCallback);
       } else {
           reader.savePosition();
           reader.contentId = reader.chapterInfo.getPreContentId();
           reader.chapterId = reader.chapterInfo.getPreChapterId();
           MagazineReader.loadChapter(reader);
       }
       reader.chapterDialog.dismiss();
   }

   final MagazineReader reader;
}
