/*
 * Login callback that, whatever the login result, dismisses the fascicle list's progress and
 * loading dialogs when they exist and are showing; the checks keep dismiss off dialogs never
 * created or already closed.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

// 登录回调：关闭仍在显示的对话框
final class FascicleStopCallback implements LoginCallback {
    final LocalBookShelfFascicleList fascicleList;

    FascicleStopCallback(final LocalBookShelfFascicleList localBookShelfFascicleList) {
        super();
        this.fascicleList = localBookShelfFascicleList;
    }

    @Override
    public final void resendRequest(boolean flag) {
        if (this.fascicleList.progressDialog != null && this.fascicleList.progressDialog.isShowing()) {
            this.fascicleList.progressDialog.dismiss();
        }
        if (this.fascicleList.loadingDialog != null && this.fascicleList.loadingDialog.isShowing()) {
            this.fascicleList.loadingDialog.dismiss();
        }
    }
}
