/*
 * Handles the four spacing sliders of the custom-format view for a BookReader. Each callback
 * follows the same steps: store the slider progress and the converted spacing on the owner, apply
 * the spacing to the layout, then save the progress through AppPreferences and commit. Only the
 * progress is saved, and ReaderSettingListener converts it back into a spacing value when the
 * editor is opened again.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.preferences.AppPreferences;

final class ReaderStyleListener implements FormatChangeListener {
    final BookReader owner;

    ReaderStyleListener(BookReader owner) {
        this.owner = owner;
    }

    @Override
    public final void onLineSpaceChanged(int progress, float spaceValue) {
        // Line spacing is kept in linePercent, paragraph spacing in paragraphPercent, vertical in
        // verticalPercent and horizontal in horizontalPercent, the order ReaderSettingListener reads back.
        owner.linePercent = progress;
        owner.lineSpace = (spaceValue);
        owner.applyLineSpace(spaceValue);
        // Committing right after each setter writes out a single slider move on its own, without
        // waiting for other settings.
        AppPreferences.setReaderLinePercent(progress);
        AppPreferences.commit();
    }

    @Override
    public final void onParagraphSpaceChanged(int progress, float spaceValue) {
        owner.paragraphPercent = progress;
        owner.paragraphSpace = spaceValue;
        owner.applyParagraphSpace(spaceValue);
        AppPreferences.setReaderParagraphPercent(progress);
        AppPreferences.commit();
    }

    @Override
    public final void onVerticalSpaceChanged(int progress, float spaceValue) {
        owner.verticalPercent = progress;
        owner.verticalSpace = (spaceValue);
        owner.applyVerticalSpace(spaceValue);
        AppPreferences.setReaderVerticalPercent(progress);
        AppPreferences.commit();
    }

    @Override
    public final void onHorizontalSpaceChanged(int progress, float spaceValue) {
        owner.horizontalPercent = progress;
        owner.horizontalSpace = spaceValue;
        owner.applyHorizontalSpace(spaceValue);
        AppPreferences.setReaderHorizontalPercent(progress);
        AppPreferences.commit();
    }

}
