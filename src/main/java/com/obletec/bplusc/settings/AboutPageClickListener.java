/*
 * Handles a click on the about entry of the settings page. Unless PrefsUtil.isCalledTooSoon()
 * reports the click as too soon, it logs a statistics event, stores a tracking pair in the page's
 * sharePrimaryText and shareSecondaryText, reports that pair through startTrackOnEvent, and then
 * opens HelpAbout from the page.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.util.StatisticsHelper;

final class AboutPageClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for AboutPageClickListener.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  AboutPageClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aVie) {
    if (PrefsUtil.isCalledTooSoon()) {
      return;
    }

    StatisticsHelper.onEvent(SettingCustomer.instance, "person_settings_about");
    // The pair stays in the page's fields after the call and replaces any earlier values.
    this.settingCustomer.sharePrimaryText = "set_about";
    this.settingCustomer.shareSecondaryText = "";
    this.settingCustomer.startTrackOnEvent(this.settingCustomer.sharePrimaryText,
        this.settingCustomer.shareSecondaryText);
    Intent intent = new Intent(this.settingCustomer, HelpAbout.class);
    this.settingCustomer.startActivity(intent);
  }

}
