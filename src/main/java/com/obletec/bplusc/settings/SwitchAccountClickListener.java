/*
 * Handles the switch-account entry. It logs a statistics event, asks LocalMainActivity to refresh
 * the book store, opens the login page with the page's loginStateListener, and then posts a
 * delayed message to uiHandler.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.StatisticsHelper;

final class SwitchAccountClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for SwitchAccountClickListener.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  SwitchAccountClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aView) {
    StatisticsHelper.onEvent(SettingCustomer.instance, "person_settings_switchAccount");

    LocalMainActivity.getInstance().requestBookStoreRefresh();
    LoginManager.openLoginPage(this.settingCustomer, this.settingCustomer.loginStateListener);
    // uiHandler receives what 0 after a 1000 ms delay, so its handling runs only after the login
    // page has been asked to open.
    this.settingCustomer.uiHandler.sendEmptyMessageDelayed(0, 1000);
  }

}
