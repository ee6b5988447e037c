/*
 * Handles the ten-minute choice in the screen timeout dialog of SystemSettingPage. It stores the
 * timeout on the page, shows the ten-minute radio image as checked, passes the page to
 * applyScreenTimeout, and then dismisses optionDialog.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class TenMinuteOptionClickListener implements View.OnClickListener {

  /** final reference to local SystemSettingPage. */
  final SystemSettingPage settingPage;

  /**
   * Constructor for TenMinuteOptionClickListener.
   * 
   * @param aSettingPage SystemSettingPage the parent instance to set
   */
  TenMinuteOptionClickListener(SystemSettingPage aSettingPage) {
    this.settingPage = aSettingPage;
  }

  @Override
  public final void onClick(View aView) {
    // 600000 is 10 × 60 × 1000, which is ten minutes in milliseconds. It is set before
    // applyScreenTimeout is handed the page.
    this.settingPage.screenOffTimeout = 600000;
    this.settingPage.screenTimeoutTenMinutesImage.setBackgroundDrawable(ResourceHelper
        .getDrawable(R.drawable.setting_radio_button_checked));
    SystemSettingPage.applyScreenTimeout(this.settingPage);
    this.settingPage.optionDialog.dismiss();
  }

}
