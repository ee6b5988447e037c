/*
 * Runs after login for PaymentAccountClickListener, which passes itself in so this task can reach
 * the settings page through parentClickListener.settingCustomer. execute logs a payment-account
 * statistics event. If LoginPrefs.getLoginType() returns 1, it shows a long toast and stops;
 * otherwise it starts PayAccountManagerActivity from the page.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.ui.PayAccountManagerActivity;
import com.obletec.bplusc.util.StatisticsHelper;

final class PaymentAccountTask extends LoginRequiredAction {

  /** final reference to local PaymentAccountClickListener. */
  final PaymentAccountClickListener parentClickListener;

  /**
   * Constructor for PaymentAccountTask.
   * 
   * @param parentClickListener PaymentAccountClickListener the parent instance to set
   */
  PaymentAccountTask(PaymentAccountClickListener parentClickListener) {
    this.parentClickListener = parentClickListener;
  }

  @Override
  public final void execute() {
    StatisticsHelper.onEvent(SettingCustomer.instance, "person_settings_paymentAccount");

    // Only login type 1 takes this branch. Any other value, 0 included, falls through and opens
    // the payment account page.
    if (1 == LoginPrefs.getLoginType()) {
      Toast.makeText(this.parentClickListener.settingCustomer,
          this.parentClickListener.settingCustomer.getResources().getString(
              R.string.radio_fm_low_version_unsupport), Toast.LENGTH_LONG).show();
      return;
    }

    Intent intent = new Intent(this.parentClickListener.settingCustomer,
        PayAccountManagerActivity.class);
    this.parentClickListener.settingCustomer.startActivity(intent);
  }

}
