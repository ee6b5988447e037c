package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.login.LoginManager;

/**
 * Click handler that sends the user through login before the parent page's loginListener runs.
 */
final class LoginGuardClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for LoginGuardClickListener.
   *
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  LoginGuardClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aView) {
    // Repeated taps that arrive too soon after an earlier one are dropped, so only one login flow
    // starts.
    if (PrefsUtil.isCalledTooSoon()) {
      return;
    }

    // The parent page is both the launching context and the owner of the callback that runs after
    // login.
    LoginManager.loginForResult(this.settingCustomer, this.settingCustomer.loginListener);
  }

}
