/*
 * Runnable that calls update on the bottom navigation of the current LocalMainActivity, and does
 * nothing when either the activity instance or its navigation is null.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

final class ShelfBookmarkTask implements Runnable {

    final LoginModel controller;

    ShelfBookmarkTask(LoginModel controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBottomNavigation() != null) {
            LocalMainActivity.getInstance().getBottomNavigation().update();
        }
    }
}
