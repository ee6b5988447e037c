/*
 * After a login attempt, refreshes whichever of FascicleList's two presenters exist and are
 * active, whatever the login result. A null or inactive presenter is skipped.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class FascicleRefreshCallback implements LoginCallback {
    final FascicleList host;

    FascicleRefreshCallback(FascicleList hostAct) {
        this.host = hostAct;
    }

    @Override
    public final void resendRequest(boolean result) {
        if (this.host.presenter != null && this.host.presenter.isActive()) {
            this.host.presenter.refresh();
        }
        if (this.host.secondaryPresenter != null && this.host.secondaryPresenter.isActive()) {
            this.host.secondaryPresenter.refresh();
        }
    }
}
