package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.shakelottery.ResultDialog;

class JSWebView$5 extends Handler
{
  final JSWebView this$0;

  JSWebView$5(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Code 5 means the login failed: an alert is shown over the main activity with arg1 as the
    // failure code. Every other code counts as success.
    if (paramMessage.what == 5)
    {
      LoginAlertDialogs.showLoginFailedAlert(LocalMainActivity.getInstance(), paramMessage.arg1, this.this$0.mDialogHandler);
    }
    else
    {
      // Cookies are cleared before any reopen, refresh or reload below.
      this.this$0.clearCookies(((JSWebView)this.this$0).mContext);
      // With a non-empty URL the host type decides: CommonWebPage is reopened, RechargeWebPage
      // refreshed, ResultDialog reloaded, and anything else loads the URL here.
      if ((JSWebView.mSuccessUrl != null) && (!JSWebView.mSuccessUrl.equalsIgnoreCase("")))
      {
        this.this$0.mLoginB = true;
        if ((((JSWebView)this.this$0).mContext instanceof CommonWebPage))
        {
          ((CommonWebPage)((JSWebView)this.this$0).mContext).finish();
          Intent localIntent = new Intent(HttpUtils.getContext(), CommonWebPage.class);
          localIntent.putExtra("URL", JSWebView.mSuccessUrl);
          LocalMainActivity.getInstance().startActivity(localIntent);
        }
        else if ((((JSWebView)this.this$0).mContext instanceof RechargeWebPage))
        {
          ((RechargeWebPage)((JSWebView)this.this$0).mContext).refresh();
        }
        else if ((((JSWebView)this.this$0).mContext instanceof ResultDialog))
        {
          ((ResultDialog)((JSWebView)this.this$0).mContext).reload();
        }
        else
        {
          this.this$0.loadUrl(JSWebView.mSuccessUrl);
        }
      }
    }
  }
}
