/*
 * Login callback for the fascicle list that acts only for request code 23 during the first load.
 * After a successful login it shows the progress dialog and reloads the list; after a failed one
 * it closes the screen. Any other request code is ignored.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

// 分册列表登录后重新发请求回调
final class FascicleListCallback implements LoginCallback {
    final LocalBookShelfFascicleList fascicleList;
    private final int requestCode;

    FascicleListCallback(final LocalBookShelfFascicleList localBookShelfFascicleList, final int requestCode) {
        super();
        this.fascicleList = localBookShelfFascicleList;
        this.requestCode = requestCode;
    }

    @Override
    public final void resendRequest(boolean flag) {
        if (!flag) {
            if (this.requestCode == 23 && this.fascicleList.isFirstLoad) {
                this.fascicleList.finish();
            }
        } else if (this.requestCode == 23 && this.fascicleList.isFirstLoad) {
            this.fascicleList.progressDialog.show();
            this.fascicleList.loadFascicleList();
        }
    }

}
