/*
 * Retries a failed server command after the error dialog's login step. what holds the msg.what of
 * the failed response, and reDownload true re-issues that command while false does nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;

import java.util.ArrayList;

/**
 * The resend process of the error dialog.
 * 
 */
final class LoginRetryListener implements LoginCallback {
    /**
     * The host.
     */
    final ResponseHandler handler;

    /**
     * The command.
     */
    private final int what;

    /**
     * Constructor.
     * 
     * @param owner owner
     * @param id command
     */
    LoginRetryListener(final ResponseHandler owner, final int id) {
        super();
        this.handler = owner;
        this.what = id;
    }

    @Override
    public void resendRequest(final boolean reDownload) {
        if (reDownload) {
            // 110 requests the next contacts page again. 29 rebuilds the descriptions request as
            // ResponseHandler does for code 3235: it releases the old presenter, resets pageSize
            // to -1 and asks a new presenter bound to sendHandler for the pub_msisdn_list_max key.
            if(what == 110){
                handler.activity.loadNextPage();
            } else if (what == 29){
                if (handler.activity.dataPresenter != null) {
                    handler.activity.dataPresenter.release();
                    handler.activity.dataPresenter = null;
                }
                handler.activity.pageSize = -1;
                handler.activity.dataPresenter = new GetDescriptionsPresenter(
                        handler.activity.sendHandler);
                final Bundle bundle = new Bundle();
                final ArrayList<String> mList = new ArrayList<String>();
                mList.add("pub_msisdn_list_max");
                bundle.putStringArrayList("keys", mList);
                handler.activity.dataPresenter.send(bundle);
            }
        }
    }

}
