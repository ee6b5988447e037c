/*
 * Handles the share entry of the settings page. After the PrefsUtil.isCalledTooSoon() guard, it
 * logs a share statistics event and opens CommonWebPage on a fixed share page address.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.web.CommonWebPage;

final class ShareClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for ShareClickListener.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  ShareClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aView) {
    if (PrefsUtil.isCalledTooSoon()) {
      return;
    }

    StatisticsHelper.onEvent(SettingCustomer.instance, "person_settings_share");

    Intent intent = new Intent(this.settingCustomer, CommonWebPage.class);
    intent.putExtra("URL", "http://wap.books.example/rbc/p/CsharePage.jsp?vt=3");
    // Besides the new-task launch flag, the extras carry View.GONE as an int under
    // isTitleBarSearchVisible and true under isFromSetting.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("isTitleBarSearchVisible", View.GONE);
    intent.putExtra("isFromSetting", true);
    this.settingCustomer.startActivity(intent);
  }

}
