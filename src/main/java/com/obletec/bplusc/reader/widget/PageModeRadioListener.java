/*
 * Handles a change in the page-mode radio group by matching the checked id against the owner's
 * four page-mode buttons (none, smooth, simulate, translate), reading that button's tag, and then
 * checking the owner's callback field.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RadioGroup;

import com.taltato.prein.R;

final class PageModeRadioListener implements RadioGroup.OnCheckedChangeListener {

    final AbsScrollableIndicatorBar owner;
    PageModeRadioListener(AbsScrollableIndicatorBar abstractScrollableIndicatorBarHost) {
        owner = abstractScrollableIndicatorBarHost;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that is not one of the four page-mode buttons matches no case.
        switch (checkedId) {
            case R.id.reader_display_setting_pagemode_none:
                owner.pageModeNoneButton.getTag();
                break;

            case R.id.reader_display_setting_pagemode_smooth:
                owner.pageModeSmoothButton.getTag();
                break;

            case R.id.reader_display_setting_pagemode_simulate:
                owner.pageModeSimulateButton.getTag();
                break;

            case R.id.reader_display_setting_pagemode_translate:
                owner.pageModeTranslateButton.getTag();
                break;
        }

        if (owner.callback != null) {
            EmptyMarker callback = owner.callback;
        }
    }
}
