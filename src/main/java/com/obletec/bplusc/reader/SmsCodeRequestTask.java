package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

/**
 * The login callback if the user login successfully.
 */
final class SmsCodeRequestTask extends LoginRequiredAction {
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    SmsCodeRequestTask(BindPaymentNumber f) {
        owner = f;
    }

    /** {@inheritDoc} */
    @Override
    public final void execute() {
        // Without a network only a toast is shown, and no request is sent.
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(owner.activityContext,
                    owner.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        owner.sendRequest("getSMSVerifyCode"); // 请求获取验证码
    }

    /** {@inheritDoc} */
    @Override
    public final void onCancel() {
        // When no BindPaymentNumber instance is registered, cancelling leaves the owner open.
        if (BindPaymentNumber.getInstance() == null) {
            return;
        }
        // 取消登录则直接finish当前界面
        owner.finish();
    }
}
