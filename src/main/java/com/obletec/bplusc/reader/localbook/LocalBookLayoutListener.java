/*
 * Applies spacing changes from the custom format view to the reader and persists them. Each of the
 * four callbacks stores both the slider position and the resulting value on the reader, then
 * applies the value to the layout. It saves only the slider position to preferences and commits
 * immediately.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.FormatChangeListener;

/**
 * Listener for Format value selected event
 * 
 * 
 */
final class LocalBookLayoutListener implements FormatChangeListener {
	final LocalBookReader reader;

	LocalBookLayoutListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onLineSpaceChanged(int progress, float value) {
		// The slider position is kept so the custom format view can be reopened at the same
		// position. The float value is what the layout actually uses.
		reader.lineSpaceProgress = progress;
		reader.lineSpace = value;
		reader.applyLineSpace(value);

		AppPreferences.setReaderLinePercent(progress);
		AppPreferences.commit();
	}

	@Override
	public final void onParagraphSpaceChanged(int progress, float value) {
		reader.paragraphSpaceProgress = progress;
		reader.paragraphSpace = value;
		reader.applyParagraphSpace(value);

		AppPreferences.setReaderParagraphPercent(progress);
		AppPreferences.commit();
	}

	@Override
	public final void onVerticalSpaceChanged(int progress, float value) {
		reader.verticalSpaceProgress = progress;
		reader.verticalSpace = value;
		reader.applyVerticalSpace(value);

		AppPreferences.setReaderVerticalPercent(progress);
		AppPreferences.commit();
	}

	@Override
	public final void onHorizontalSpaceChanged(int progress, float value) {
		reader.horizontalSpaceProgress = progress;
		reader.horizontalSpace = value;
		reader.applyHorizontalSpace(value);

		AppPreferences.setReaderHorizontalPercent(progress);
		AppPreferences.commit();
	}
}
