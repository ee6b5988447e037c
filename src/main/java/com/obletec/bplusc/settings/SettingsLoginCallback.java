package com.obletec.bplusc.settings;

/**
 * On success it runs the page's post-login action. Login failure is ignored.
 */
final class SettingsLoginCallback implements com.obletec.bplusc.bookshelf.LoginCallback {

        final SystemSettingPage page;

        SettingsLoginCallback(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void loginSuccess() {
            page.loginSuccessAction();
        }

        @Override
        public final void loginFailed() {}
    }
