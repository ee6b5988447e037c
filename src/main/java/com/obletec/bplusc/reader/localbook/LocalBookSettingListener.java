/*
 * Handles the reader's settings menu. Clicks and updates go to the reader's setting handlers, and
 * a change goes to handleButton. The close callback starts ReaderSettingMoreActivity, and the
 * custom-format request builds and shows the spacing editor. After an update, night view is
 * reapplied if the night theme is on, and the title bar is refreshed.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Intent;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.ReaderActionListener;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;
import com.obletec.bplusc.reader.book.UserDefinedFormatView;

/**
 * Listener for format value set event
 * 
 *
 */
final class LocalBookSettingListener implements ReaderActionListener {
	final LocalBookReader reader;

	LocalBookSettingListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onItemClick(ReaderMenuItem item) {
		reader.handleSettingItem(item);
	}

	@Override
	public final void onItemUpdated(ReaderMenuItem item) {
		reader.updateSettingItem(item);
		if (AppPreferences.isNightTheme()) {
			reader.setNightView(true);
		}

		reader.toolbar.refreshTitleBar();
	}

	@Override
	public final void onClose() {
		// The reader's context is used to start the extended settings activity.
		Intent intent = new Intent(reader.context, ReaderSettingMoreActivity.class);
		reader.context.startActivity(intent);
	}

	@Override
	public final void onItemChanged(ReaderMenuItem item) {
		reader.handleButton(item);
	}

	@Override
	public final void onCustomFormatRequested() {
		// The format view is created once and reused. Each time it is shown, its sliders are set
		// to the positions stored on the reader, and it is wired to the reader's format listener.
		if (null == reader.userDefinedFormatView) {
			reader.userDefinedFormatView = new UserDefinedFormatView(reader.context);
		}
		reader.userDefinedFormatView.setSpaceProgress(reader.lineSpaceProgress,
				reader.paragraphSpaceProgress, reader.verticalSpaceProgress, reader.horizontalSpaceProgress);
		reader.userDefinedFormatView
				.setFormatListener(reader.formatListener);

		reader.menuView.showView(reader.userDefinedFormatView, ReaderMenuItem.FORMATUSERDEFINED);

		// space types: 0 line, 1 paragraph, 2 vertical, 3 horizontal
		float curLineSpace = UserDefinedFormatView.getSpaceValue(reader.context,
				0, reader.lineSpaceProgress);
		float curParaSpace = UserDefinedFormatView.getSpaceValue(reader.context,
				1, reader.paragraphSpaceProgress);
		float curVSpace = UserDefinedFormatView.getSpaceValue(reader.context,
				2, reader.verticalSpaceProgress);
		float curHSpace = UserDefinedFormatView.getSpaceValue(reader.context,
				3, reader.horizontalSpaceProgress);

		// All four spacing values are recomputed from the stored slider positions and passed to
		// the reader together. This keeps the page layout in step with the sliders when the editor
		// opens.
		reader.setSpaces(curLineSpace, curParaSpace, curVSpace,
				curHSpace);
	}
}
