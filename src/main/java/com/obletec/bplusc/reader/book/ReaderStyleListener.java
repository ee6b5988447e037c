package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.preferences.AppPreferences;

/**
 * Each change stores the raw value in a reader field, applies the converted value, then saves the
 * raw value at once with commit.
 */
final class ReaderStyleListener implements FormatChangeListener {
    final BookReader owner;

    ReaderStyleListener(BookReader owner) {
        this.owner = owner;
    }

    @Override
    public final void onLineSpaceChanged(int val, float val2) {
        // Line spacing is kept in marginTop, paragraph spacing in marginRight, vertical in
        // marginBottom and horizontal in marginLeft, the order ReaderSettingListener reads back.
        owner.marginTop = val;
        owner.lastTouchX = (val2);
        owner.applyLineSpace(val2);
        AppPreferences.setReaderLinePercent(val);
        AppPreferences.commit();
    }

    @Override
    public final void onParagraphSpaceChanged(int val, float val2) {
        owner.marginRight = val;
        owner.lastTouchY = val2;
        owner.applyParagraphSpace(val2);
        AppPreferences.setReaderParagraphPercent(val);
        AppPreferences.commit();
    }

    @Override
    public final void onVerticalSpaceChanged(int val, float val2) {
        owner.marginBottom = val;
        owner.startX = (val2);
        owner.applyVerticalSpace(val2);
        AppPreferences.setReaderVerticalPercent(val);
        AppPreferences.commit();
    }

    @Override
    public final void onHorizontalSpaceChanged(int val, float val2) {
        owner.marginLeft = val;
        owner.horizontalSpace = val2;
        owner.applyHorizontalSpace(val2);
        AppPreferences.setReaderHorizontalPercent(val);
        AppPreferences.commit();
    }

}
