package com.obletec.bplusc.settings;

/**
 * On success it opens the page's download quality dialog. Login failure is ignored.
 */
final class SettingsLoginCallback implements com.obletec.bplusc.bookshelf.LoginCallback {

        final SystemSettingPage page;

        SettingsLoginCallback(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void loginSuccess() {
            SystemSettingPage.showQualityDialog(page);
        }

        @Override
        public final void loginFailed() {}
    }
