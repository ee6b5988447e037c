/*
 * Runs as a LoginRequiredAction for the settings page. execute logs an account-and-safety
 * statistics event against the static SettingCustomer.instance, then starts UserInfoManagement
 * from the page held in settingCustomer.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ui.UserInfoManagement;
import com.obletec.bplusc.util.StatisticsHelper;

final class AccountSafetyTask extends LoginRequiredAction {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for AccountSafetyTask.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  AccountSafetyTask(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void execute() {
    StatisticsHelper.onEvent(SettingCustomer.instance, "person_settings_accountAndSafty");

    // The intent is built from the held page rather than from SettingCustomer.instance, so the new
    // screen opens from that page.
    Intent intent = new Intent(this.settingCustomer, UserInfoManagement.class);
    this.settingCustomer.startActivity(intent);
  }

}
