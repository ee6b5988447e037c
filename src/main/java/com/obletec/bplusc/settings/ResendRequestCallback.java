/*
 * Receives the outcome of the retry offered by the error dialog that SystemSettingStatusHandler
 * shows for status 7071. It acts on that handler's settingPage: on success it shows progress and
 * calls reportDownloadCodeRate.
 */
package com.obletec.bplusc.settings;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

final class ResendRequestCallback implements LoginCallback {

  /** final reference to local SystemSettingStatusHandler. */
  final SystemSettingStatusHandler parentHandler;

  /**
   * Constructor for ResendRequestCallback.
   * 
   * @param parentHandler SystemSettingStatusHandler the parent instance to set
   */
  ResendRequestCallback(SystemSettingStatusHandler parentHandler) {
    this.parentHandler = parentHandler;
  }

  @Override
  public final void resendRequest(boolean isSuccess) {
    if (isSuccess) {
      this.parentHandler.settingPage.showProgress();
      this.parentHandler.settingPage.reportDownloadCodeRate();
    } else {
      // On failure, the network error toast appears only when LoginModel reports a non-empty
      // password. Otherwise nothing is shown.
      if (!LoginModel.getInstance().isPasswordEmpty()) {
        Toast.makeText(this.parentHandler.settingPage, R.string.network_error_hint,
            Toast.LENGTH_SHORT).show();
      }
    }
  }

}
