package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the parent page when any message arrives. The message contents are not examined.
 */
final class FinishPageHandler extends Handler {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for FinishPageHandler.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  FinishPageHandler(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void handleMessage(Message aMsg) {
    super.handleMessage(aMsg);
    this.settingCustomer.finish();
  }

}
