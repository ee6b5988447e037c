/*
 * Login callback that resumes chapter loading after a re-login. Success reloads the current
 * chapter at the saved page and character offset. If a fascicle id is set but there is no chapter
 * data yet, it fetches the fascicle online instead. Failure counts only while the reader still
 * waits for this same chapterId: it logs the status, dismisses the progress dialogs and shows a
 * network error toast.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;

final class ChapterResendListener implements LoginCallback {
	private final String chapterId;
	private final String status;
	final BookReader reader;

	ChapterResendListener(BookReader reader, String chapterId, String status) {
		this.reader = reader;
		this.chapterId = chapterId;
		this.status = status;
	}

	@Override
	public final void resendRequest(boolean success) {
		if (success) {
			if (reader.fascicleId == null || reader.chapterData != null) {
				if (reader.currentChapterId != null) BookReader.loadChapterAt(reader,
				                                                              reader.currentChapterId,
				                                                              reader.pageIndex,
				                                                              reader.charOffset);
			} else reader.fetchFascicleDataOnline();
		} else if (reader.loadState == LoadState.EWaitingData && chapterId != null
		        && chapterId.equalsIgnoreCase(reader.currentChapterId)) {
			if (reader.chapterReserved != reader.chapterReservedNext) reader.chapterReserved = reader.chapterReservedNext;
			TrackLogger.getInstance().logSimple(
			        AppConstants.CODE_PREFIX + (AppConstants.logCode + 33),
			        "BookReader.processSubscribeContent2Result() entered: requestChapterID="
			                + chapterId + "contentId = " + reader.contentId + " bookName = "
			                + reader.bookName + " status = " + status + " resend is not connected!");
			reader.dismissProgressDialogs();
			Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
			        .show();
			// The reader closes only when it has no chapter content to show; with chapter data
			// loaded it stays open after the error.
			if (reader.chapterData == null) reader.finish();
		}
	}
}
