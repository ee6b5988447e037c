package com.obletec.bplusc.controls;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter that accepts only input matching the start of a displayed value, or
 * delegates to the picker's number filter when there are no displayed values.
 */
/* package */final class DisplayedValuesFilter implements
   		InputFilter {

	final NumberPicker mNumberPicker;
	
    private DisplayedValuesFilter(NumberPicker picker) {
    	mNumberPicker = picker;
	}

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    DisplayedValuesFilter(NumberPicker picker, byte unused) {
        this(picker);
    }

	/**
	 * Builds the text as it would read after the edit and keeps the insertion only if that text is
	 * a case-insensitive prefix of some displayed value; otherwise "" rejects it.
	 */
	public final CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        if (mNumberPicker.mDisplayedValues == null) {
            return mNumberPicker.mNumberInputFilter.filter(source, start, end, dest, dstart, dend);
        }
        CharSequence filtered = String.valueOf(source.subSequence(start, end));
        String result = String.valueOf(dest.subSequence(0, dstart))
                + filtered + dest.subSequence(dend, dest.length());
        // An empty result is a prefix of every value, so clearing the field is accepted whenever
        // the list is non-empty.
        String str = result.toLowerCase();
        for (String val : mNumberPicker.mDisplayedValues) {
            String valLowerCase = val.toLowerCase();
            if (valLowerCase.startsWith(str)) {
                return filtered;
            }
        }
        return "";
    }
}
