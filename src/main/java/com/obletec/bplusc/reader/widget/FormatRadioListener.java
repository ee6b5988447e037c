/*
 * Handles a change in the format radio group by matching the checked id against the owner's three
 * format buttons, loose, standard and compact, and reading that button's tag, then checking the
 * owner's callback field.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RadioGroup;

import com.taltato.prein.R;

final class FormatRadioListener implements RadioGroup.OnCheckedChangeListener {

    final AbsScrollableIndicatorBar owner;

    FormatRadioListener(AbsScrollableIndicatorBar abstractScrollableIndicatorBarHost) {
        owner = abstractScrollableIndicatorBarHost;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that is not one of the three format buttons matches no case and falls through to
        // the callback check.
        switch (checkedId) {
            case R.id.reader_display_setting_format_loose:
                owner.formatLooseButton.getTag();
                break;

            case R.id.reader_display_setting_format_standard:
                owner.formatStandardButton.getTag();
                break;

            case R.id.reader_display_setting_format_compact:
                owner.formatCompactButton.getTag();
                break;
        }

        if (owner.callback != null) {
            EmptyMarker callback = owner.callback;
        }
    }
}
