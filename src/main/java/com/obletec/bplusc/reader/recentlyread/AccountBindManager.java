/*
 * Runs the unbind request for the pay number. bind checks the network, shows a loading dialog and
 * sends an UnbindPayMsisdnPresenter request whose replies go to the BindResultHandler built in the
 * constructor. That handler reads listener, context and presenter straight from these
 * package-private fields. release drops the presenter and listener and closes the dialog, so the
 * manager holds nothing afterwards.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;
import com.obletec.bplusc.view.LoadingDialog;

public final class AccountBindManager {
    OnUnbindListener listener;
    Handler handler;
    Context context;
    private LoadingDialog loadingDialog;
    UnbindPayMsisdnPresenter presenter;

    public AccountBindManager(Context context) {
        super();
        this.loadingDialog = null;
        // Created with no Looper argument, so it binds to the looper of the thread running the
        // constructor; build the manager on the main thread.
        this.handler = new BindResultHandler(this);
        this.context = context;
    }

    public final void setListener(OnUnbindListener listener) {
        this.listener = listener;
    }

    public final void bind() {
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(this.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is created once and reused. With a null context it stays null, and the
            // request is still sent without a dialog.
            if (this.loadingDialog == null && this.context != null) {
                this.loadingDialog = new LoadingDialog(this.context, false);
            }

            if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }

            this.presenter = new UnbindPayMsisdnPresenter(this.handler);
            this.presenter.send((Bundle) null);
        }
    }

    public final void release() {
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

        // The dialog is closed before its reference is dropped, so a showing dialog is not left on
        // screen.
        this.dismissLoading();
        this.loadingDialog = null;
        this.listener = null;
    }

    public final void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
}
