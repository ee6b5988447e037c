package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

/**
 * Handles the result of saving the listen-book download quality. The code arrives in arg1.
 */
final class SystemSettingStatusHandler extends Handler {

  /** final reference to local SystemSettingPage. */
  final SystemSettingPage settingPage;

  /**
   * Constructor for SystemSettingStatusHandler.
   * 
   * @param aSettingPage SystemSettingPage the parent instance to set
   */
  SystemSettingStatusHandler(SystemSettingPage aSettingPage) {
    this.settingPage = aSettingPage;
  }

  @Override
  public final void handleMessage(Message aMsg) {
    super.handleMessage(aMsg);

    // The int code is turned into a string so it can be compared with the string codes below; for
    // example 7071 becomes "7071".
    int result = aMsg.arg1;
    String status = String.valueOf(result);
    // The progress indicator is dismissed before any branch runs, whatever the code is.
    this.settingPage.dismissProgress();
    Logger.info("setting", "status=" + status);

    if (status != null) {

      // On success the chosen downloadQuality is saved to preferences, and one toast is picked by
      // network state and then by resetting.
      if (status.equals("0")) {
        int index =
            SystemSettingPage.qualityIndexOf(this.settingPage, this.settingPage.downloadQuality);
        // qualityIndexOf maps downloadQuality to a position in qualityItems, and that entry becomes
        // qualityText.
        this.settingPage.qualityText = (String) this.settingPage.qualityItems.get(index);
        AppPreferences.setListenbookDownloadQuality(this.settingPage.downloadQuality);
        AppPreferences.commit();
        if (!NetState.getInstance().isConnected()) {
          Toast.makeText(this.settingPage, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else if (this.settingPage.resetting) {
          Toast.makeText(this.settingPage, R.string.settingPref_backto_default_success,
              Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(this.settingPage, R.string.settings_saveMofify_success, Toast.LENGTH_LONG)
              .show();
        }
      } else if (status.equalsIgnoreCase("7071")) {
        // A new error dialog is shown only when dismissDialogs returns false. Its callback can
        // send the request again.
        if (!ErrorDialogManager.dismissDialogs(this.settingPage)) {
          new ErrorDialogManager(this.settingPage).showError(status,
              new ResendRequestCallback(this));
        }

      } else if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("9009")
          || "7015".equalsIgnoreCase(status)) {
        // On these failure codes, downloadQuality is rolled back to the value last saved in
        // preferences.
        this.settingPage.downloadQuality = AppPreferences.getListenbookDownloadQuality();
        int index =
            SystemSettingPage.qualityIndexOf(this.settingPage, this.settingPage.downloadQuality);
        this.settingPage.qualityText = (String) this.settingPage.qualityItems.get(index);
        if (!NetState.getInstance().isConnected()) {
          Toast.makeText(this.settingPage, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else if (this.settingPage.resetting) {
          try {
            // The toast depends on whether qualityText contains the restored index as text.
            // Any exception is only printed.
            if (this.settingPage.qualityText.contains(String
                .valueOf(this.settingPage.downloadQuality))) {
              Toast.makeText(this.settingPage, R.string.settingPref_backto_default_success,
                  Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(this.settingPage, R.string.setting_saveListenQuilityFiled,
                  Toast.LENGTH_SHORT).show();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          Toast.makeText(this.settingPage, R.string.setting_saveModify_fialed, Toast.LENGTH_LONG)
              .show();
        }
      }
    }

    // After any code, the label shows the qualityItems entry for the current downloadQuality. Codes
    // not handled above only reach this refresh.
    if (this.settingPage.qualityText != null) {
      int index =
          SystemSettingPage.qualityIndexOf(this.settingPage, this.settingPage.downloadQuality);
      String txt = (String) this.settingPage.qualityItems.get(index);
      if (txt != null) {
        this.settingPage.qualityResult.setText(txt);
      }
    }
  }

}
