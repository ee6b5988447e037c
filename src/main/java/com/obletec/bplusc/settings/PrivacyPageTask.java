/*
 * Runs as a LoginRequiredAction from the settings page. execute logs a privacy statistics event,
 * then opens TheThirdPartLoginWebPage with a fixed privacy page address and the extras set below.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.web.TheThirdPartLoginWebPage;

final class PrivacyPageTask extends LoginRequiredAction {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for PrivacyPageTask.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  PrivacyPageTask(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void execute() {
    StatisticsHelper.onEvent(SettingCustomer.instance, "person_settings_privacy");

    Intent intent = new Intent(this.settingCustomer, TheThirdPartLoginWebPage.class);
    // The fixed address is passed through AppConfig.appendAuthParam first, and that call's result
    // is what goes under the URL key.
    intent.putExtra("URL",
        AppConfig
            .appendAuthParam("http://wap.books.example/hbc/p/private.jsp?vt=3"));
    // login_type is sent as the string "2", not as an int, and private_tag is sent as the boolean
    // true.
    intent.putExtra("login_type", "2");
    intent.putExtra("private_tag", true);
    this.settingCustomer.startActivity(intent);
  }

}
