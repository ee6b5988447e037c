/*
 * Routes settings-menu callbacks into the owning BookReader. Item clicks, updates and changes each
 * apply the item through applyMenuItem and then call the static refreshSettings, so every menu
 * change is followed by a settings refresh. Closing the menu starts ReaderSettingMoreActivity. A
 * custom-format request shows the spacing editor loaded with the owner's four stored percents. It
 * then turns those percents back into spacing values and applies them before refreshing.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class ReaderSettingListener implements ReaderActionListener {
    final BookReader owner;

    ReaderSettingListener(BookReader owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(ReaderMenuItem item) {
        owner.applyMenuItem(item);
        BookReader.refreshSettings(owner);
    }

    @Override
    public final void onItemUpdated(ReaderMenuItem item) {
        owner.applyMenuItem(item);
        BookReader.refreshSettings(owner);
    }

    @Override
    public final void onClose() {
        // The Intent takes the owner as its Context, while the start goes through owner.context.
        Intent intent = new Intent(owner,
                ReaderSettingMoreActivity.class);
        owner.context.startActivity(intent);
    }

    @Override
    public final void onItemChanged(ReaderMenuItem item) {
        owner.applyMenuItem(item);
        BookReader.refreshSettings(owner);
    }

    @Override
    public final void onCustomFormatRequested() {
        // The view is built only on the first request; later requests reuse the instance kept on
        // the owner.
        if (owner.userFormatView == null) {
            owner.userFormatView = new UserDefinedFormatView(
                    owner.context);
        }

        // Order is line, paragraph, vertical, horizontal, matching indexes 0 to 3 passed to getSpaceValue
        // below.
        owner.userFormatView.setSpaceProgress(owner.linePercent,
                owner.paragraphPercent, owner.verticalPercent, owner.horizontalPercent);
        owner.userFormatView.setFormatListener(owner.formatChangeListener);
        owner.toolsBar.showView(owner.userFormatView,
                ReaderMenuItem.FORMATUSERDEFINED);

        // Each getSpaceValue call converts one stored percent into a spacing value. The second
        // argument picks which spacing it is, in the order the view was loaded with.
        float lineSpace = UserDefinedFormatView.getSpaceValue(
                owner.context, 0,
                owner.linePercent);
        float paragraphSpace = UserDefinedFormatView.getSpaceValue(
                owner.context,
                1,
                owner.paragraphPercent);
        float verticalSpace = UserDefinedFormatView.getSpaceValue(
                owner.context,
                2,
                owner.verticalPercent);
        float horizontalSpace = UserDefinedFormatView.getSpaceValue(
                owner.context,
                3,
                owner.horizontalPercent);

        // All four spacings are applied together so the layout matches the values the editor was
        // just opened with, and only then are settings refreshed.
        owner.applySpacing(lineSpace, paragraphSpace, verticalSpace, horizontalSpace);

        BookReader.refreshSettings(owner);
    }
}
