package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.login.LoginManager;

/**
 * Requires login before the payment account page; the follow-up step lives in PaymentAccountTask.
 */
final class PaymentAccountClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for PaymentAccountClickListener.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  PaymentAccountClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aView) {
    // Taps that arrive too soon after an earlier one are ignored.
    if (PrefsUtil.isCalledTooSoon()) {
      return;
    }

    // A new task is created on each tap, and it reaches the parent page through this listener.
    LoginManager.loginForResult(this.settingCustomer, new PaymentAccountTask(this));
  }

}
