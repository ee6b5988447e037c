package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * After the fresh login that reply 9009 asks for, the login information is read again.
 */
final class BindPaymentLoginListener extends LoginCallback2 {
    final BindPaymentNumber owner;

    BindPaymentLoginListener(BindPaymentNumber owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        owner.initLoginInfo();
    }
}
