package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.plugin.PluginManagement;
import com.obletec.bplusc.preferences.AppPreferences;

/**
 * Opens plugin management. On the first visit it also removes the "new" badge and saves that it
 * has been seen.
 */
final class PluginManageClickListener implements View.OnClickListener {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for PluginManageClickListener.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  PluginManageClickListener(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void onClick(View aView) {
    if (PrefsUtil.isCalledTooSoon()) {
      return;
    }

    // The tracked event's texts are stored on the parent before startTrackOnEvent reads them back.
    this.settingCustomer.sharePrimaryText = "set_plugin_manage";
    this.settingCustomer.shareSecondaryText = "";
    this.settingCustomer.startTrackOnEvent(this.settingCustomer.sharePrimaryText,
        this.settingCustomer.shareSecondaryText);
    Intent intent = new Intent(this.settingCustomer, PluginManagement.class);
    this.settingCustomer.startActivity(intent);

    // hide the "new" badge once the plugin page has been opened the first time
    if (AppPreferences.isFirstClickPlugin()) {
      // The badge view is removed from the layout, and the label's drawables are reset to the
      // plugin icon on the left and the arrow on the right.
      this.settingCustomer.pluginNewIcon.setVisibility(View.GONE);
      this.settingCustomer.pluginText.setCompoundDrawables(this.settingCustomer.pluginIcon, null,
          this.settingCustomer.arrowIcon, null);
      // The flag is cleared and then committed, so the badge stays hidden after a restart. Without
      // commit() the change may not persist.
      AppPreferences.clearFirstClickPlugin();
      AppPreferences.commit();
    }
  }

}
