/*
 * Runnable calling sendVisitorNumber on the current LocalMainActivity; the instance must exist
 * when it runs, as no null check guards the call.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

final class ShelfLoadTask implements Runnable {

    final LoginModel controller;

    ShelfLoadTask(LoginModel controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        LocalMainActivity.getInstance().sendVisitorNumber();
    }
}
