/*
 * Key listener for the picker's text field that lets through only digits. It then rebuilds the
 * text the edit would produce, parses it through the picker, and rejects any edit whose value
 * would exceed the picker's maximum.
 */
package com.obletec.bplusc.controls;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

/**
 * Key listener that accepts digits only, up to the picker's maximum value.
 */
/* package */final class NumericKeyListener extends
   		NumberKeyListener {

	final NumberPicker mNumberPicker;
	
	private NumericKeyListener(NumberPicker tView) {
		super();
		mNumberPicker = tView;
	}

    NumericKeyListener(NumberPicker tView, byte unused) {
        this(tView);
    }

    public final int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    protected final char[] getAcceptedChars() {
        return NumberPicker.DIGIT_CHARACTERS;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        // A null from the superclass filter means the input is accepted unchanged, so the original
        // slice is used to build the prospective text.
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }

        // Prospective text is the kept prefix, then the new input, then the kept suffix; e.g. dest
        // "12" with the caret at 2 and source "3" gives "123".
        String result = String.valueOf(dest.subSequence(0, dstart))
                + filtered
                + dest.subSequence(dend, dest.length());

        // Deleting everything gives an empty result, which is allowed without parsing.
        if ("".equals(result)) {
            return result;
        }
        int val = mNumberPicker.parseValue(result);

        /*
         * Ensure the user can't type in a value greater than the max allowed.
         */
        if (val > mNumberPicker.mMaxValue) {
            // An empty return drops the typed characters; e.g. with max 100, typing "3" after "12"
            // parses to 123 and is refused.
            return "";
        } else {
            return filtered;
        }
    }
}
