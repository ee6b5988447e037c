/*
 * Login callback that retries chapter loading after a re-login check. Success reloads the current
 * chapter at the saved page and offset. If a fascicle id is set and chapter data is still null, it
 * fetches fascicle data online instead. Failure matters only while the reader waits for this
 * chapterId: progress dialogs close, and the reader finishes if it has no chapter data.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

final class LoginCheckResendListener implements LoginCallback {
	private final String chapterId;
	final BookReader reader;

	LoginCheckResendListener(BookReader reader, String chapterId) {
		this.reader = reader;
		this.chapterId = chapterId;
	}

	@Override
	public final void resendRequest(boolean success) {
		if (success) {
			if (reader.fascicleId == null || reader.chapterData != null) {
				if (reader.currentChapterId != null) BookReader.loadChapterAt(reader,
				                                                              reader.currentChapterId,
				                                                              reader.pageIndex,
				                                                              reader.charOffset);
			} else {
				reader.fetchFascicleDataOnline();
			}
		} else if (reader.loadState == LoadState.EWaitingData && chapterId != null
		        && chapterId.equalsIgnoreCase(reader.currentChapterId)) {
			reader.dismissProgressDialogs();
			// The network error toast appears only when the login model reports a non-empty
			// password.
			if (!LoginModel.getInstance().isPasswordEmpty()) Toast.makeText(reader,
			                                                                        reader.getString(R.string.network_error_hint),
			                                                                        Toast.LENGTH_SHORT).show();
			if (reader.chapterData == null) reader.finish();
		}
	}
}
