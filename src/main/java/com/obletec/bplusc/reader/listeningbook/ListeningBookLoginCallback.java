/*
 * Login-required action for the listening screen: execute calls
 * ListeningBookActivity.retryAfterLogin, and onCancel only dismisses the activity's loading
 * dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginRequiredAction;

/**
 * 登录的回调
 * 
 *
 */
final class ListeningBookLoginCallback extends LoginRequiredAction {

    final ListeningBookActivity activity;

    ListeningBookLoginCallback(ListeningBookActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void execute() {
        ListeningBookActivity.retryAfterLogin(activity);
    }

    @Override
    public final void onCancel() {
        activity.dismissLoadingDialog();
    }
}
