/*
 * Holds a register screen reference and a fixed log tag, and has no behaviour of its own.
 */
package com.obletec.bplusc.layout;

public final class SoftKeyboardHelper
{
    final WLanRegister register;

    public SoftKeyboardHelper( WLanRegister wLanRegister )
    {
        this.register = wLanRegister;
        this.tag = "SoftKeyboardUtil";
    }

    public final String tag;

}
