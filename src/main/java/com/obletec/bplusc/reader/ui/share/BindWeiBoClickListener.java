package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

/**
 * 绑定按钮的点击事件监听器
 * 
 */
final class BindWeiBoClickListener implements View.OnClickListener {

    final /*
     * package
     */BindWeiBo activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */BindWeiBoClickListener(final BindWeiBo out) {
        super();
        this.activity = out;
    }

    /**
     * Without a connection only a toast is shown. With one, isBound decides whether startWeiboBind
     * (revoke) or startSsoAuthorize (sign in) runs.
     */
    @Override
    public final void onClick(final View v) {
        if (!NetState.getInstance().isConnected()) {
            Toast hint = Toast.makeText(this.activity, activity.getResources().getString(R.string.network_error_hint),
                Toast.LENGTH_LONG);
            hint.show();
        }
        else {
            if (this.activity.isBound) {
                this.activity.startWeiboBind();
            }
            else {
                this.activity.startSsoAuthorize();
            }
        }
    }

}
