/*
 * Handles the three-minute choice in the screen timeout dialog of SystemSettingPage. It writes the
 * timeout to the page, sets the three-minute radio image to its checked drawable, calls
 * applyScreenTimeout with the page, and closes optionDialog.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class ThreeMinuteOptionClickListener implements View.OnClickListener {

  /** final reference to local SystemSettingPage. */
  final SystemSettingPage settingPage;

  /**
   * Constructor for ThreeMinuteOptionClickListener.
   * 
   * @param aSettingPage SystemSettingPage the parent instance to set
   */
  ThreeMinuteOptionClickListener(SystemSettingPage aSettingPage) {
    this.settingPage = aSettingPage;
  }

  @Override
  public final void onClick(View aView) {
    // 180000 is 3 × 60 × 1000, which is three minutes in milliseconds. It is assigned before the
    // page reaches applyScreenTimeout.
    this.settingPage.screenOffTimeout = 180000;
    this.settingPage.screenTimeoutThreeMinutesImage.setBackgroundDrawable(ResourceHelper
        .getDrawable(R.drawable.setting_radio_button_checked));
    SystemSettingPage.applyScreenTimeout(this.settingPage);
    this.settingPage.optionDialog.dismiss();
  }

}
