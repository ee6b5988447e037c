/*
 * Text watcher that, after any edit, makes the register screen reset its verification state, so a
 * result for earlier input is not kept. The before and on-change hooks do nothing.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

final class InputChangeWatcher implements TextWatcher
{
    /**
     * afterTextChanged casts this register's context back to WLanRegister, so that context must be
     * the register activity itself.
     */
    final WLanRegister register;

    InputChangeWatcher( WLanRegister wLanRegister )
    {
        this.register = wLanRegister;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public final void afterTextChanged( Editable s )
    {
        // 界面内容变化，表示可能需要重新验证
        ( (WLanRegister) this.register.context ).resetVerifyState();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    public final void beforeTextChanged( CharSequence s, int start, int count, int after )
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    public final void onTextChanged( CharSequence s, int start, int before, int count )
    {

    }

}
