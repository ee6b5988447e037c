package com.obletec.bplusc.settings;

import android.view.View;

/**
 * Records a tracked event and then opens the screen timeout dialog.
 */
final class ScreenSaverOptionClickListener implements View.OnClickListener {

  /** final reference to local SystemSettingPage. */
  final SystemSettingPage settingPage;

  /**
   * Constructor for ScreenSaverOptionClickListener.
   * 
   * @param aSettingPage SystemSettingPage the parent instance to set
   */
  ScreenSaverOptionClickListener(SystemSettingPage aSettingPage) {
    this.settingPage = aSettingPage;
  }

  @Override
  public final void onClick(View aView) {
    // The tracked event's texts are stored in these parent fields, and startTrackOnEvent reads
    // them back. The secondary text is empty.
    this.settingPage.firstHint = "set_screenSaverTime";
    this.settingPage.secondHint = "";
    this.settingPage.startTrackOnEvent(this.settingPage.firstHint,
        this.settingPage.secondHint);
    SystemSettingPage.showScreenTimeoutDialog(this.settingPage);
  }

}
