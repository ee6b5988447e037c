package com.obletec.bplusc.settings;

import com.obletec.bplusc.login.LoginRequiredAction;

/**
 * Login callback that closes the settings page once login completes.
 */
final class FinishPageTask extends LoginRequiredAction {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for FinishPageTask.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  FinishPageTask(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void execute() {
    this.settingCustomer.finish();
  }

  /**
   * This override is empty, so a cancelled login leaves the page open.
   */
  @Override
  public final void onCancel() {

  }

}
