/*
 * Focus listener that starts the user name check when its field gains focus while the state is
 * NOT_VERIFIED. Any other state, or losing focus, is ignored.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class VerifyFocusListener implements View.OnFocusChangeListener
{
    final WLanRegister register;

    VerifyFocusListener( WLanRegister wLanRegister )
    {
        this.register = wLanRegister;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    public final void onFocusChange( View v, boolean hasFocus )
    {
        // 获取焦点时，判断是否需要重新验证
        if ( hasFocus && this.register.verifyState == VerifyState.NOT_VERIFIED )
        {
            this.register.checkUserNameInput();
        }

    }
}
