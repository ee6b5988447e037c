package com.obletec.bplusc.web;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginCallback2;

class JSWebView$9 extends LoginCallback2
{
  final JSWebView this$0;

  JSWebView$9(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void execute()
  {
    // Connectivity is checked first. When offline, a long network-error toast is shown and
    // checkImage is skipped.
    if (!NetState.getInstance().isConnected())
      Toast.makeText(((JSWebView)this.this$0).mContext, ((JSWebView)this.this$0).mContext.getResources().getString(R.string.network_error_hint), 1).show();
    else
      this.this$0.checkImage(this.this$0.mBigLogo);
  }
}
