package com.obletec.bplusc.controls;

import java.util.Formatter;

/**
 * Formatter to format integers into two digit ones e.g. the integer
 * <code>5</code> is formatted as <code>"05"</code>.
 */
/* package */final class TwoDigitFormatter implements
   		NumberPickerFormatter {

    final StringBuilder builder = new StringBuilder();

    final Formatter formatter = new Formatter(builder);

    final Object[] args = new Object[1];

    @Override
   	public final String format(int value) {
        args[0] = value;
        // The builder, formatter and args array are reused across calls, so the builder is cleared
        // first; use one instance from one thread only.
        builder.delete(0, builder.length());
        // Pads to at least two digits: 5 gives "05", 123 stays "123", -5 stays "-5".
        formatter.format("%02d", args);
        return formatter.toString();
    }

}
