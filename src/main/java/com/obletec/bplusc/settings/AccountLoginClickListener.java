package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.login.LoginManager;

/**
 * Requires login and then hands the result to the parent page's privateSettingLoginListener.
 */
final class AccountLoginClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for AccountLoginClickListener.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  AccountLoginClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aView) {
    // Taps that arrive too soon after an earlier one are ignored.
    if (PrefsUtil.isCalledTooSoon()) {
      return;
    }

    LoginManager.loginForResult(this.settingCustomer, this.settingCustomer.privateSettingLoginListener);
  }

}
