/*
 * Handles the system settings entry of the settings page. Unless PrefsUtil.isCalledTooSoon()
 * reports the click as too soon, it logs a statistics event against SettingCustomer.instance and
 * starts SystemSettingPage from the held page.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.util.StatisticsHelper;

final class SystemSettingClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for SystemSettingClickListener.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  SystemSettingClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aView) {
    if (PrefsUtil.isCalledTooSoon()) {
      return;
    }

    StatisticsHelper.onEvent(SettingCustomer.instance, "person_settings_system");

    // The intent carries no extras. Because the guard above returns before logging, a dropped
    // click records no event.
    Intent intent = new Intent(this.settingCustomer, SystemSettingPage.class);
    this.settingCustomer.startActivity(intent);
  }

}
