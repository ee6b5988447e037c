package com.obletec.bplusc.controls;

/**
 * Interface used to format current value into a string for presentation.
 */
public interface NumberPickerFormatter {

    /**
     * Formats a string representation of the current value.
     * 
     * @param value
     *            The currently selected value.
     * @return Formatted string.
     */
    public String format(int value);
}
