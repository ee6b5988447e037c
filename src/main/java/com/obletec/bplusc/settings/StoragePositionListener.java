/*
 * Switches where content is stored between "phone" and "sdcard", kept in page.storePosition. With
 * a mounted card, each tap swaps the two buttons' look, shows a toast for the new place, sends a
 * DOWNLOAD_ALL_PAUSE action through a new DownloadContentPresenter, and saves the value. Without a
 * card it forces phone, marks a fallback if the old value was sdcard, and saves. The presenter is
 * stored on the page in both cases, but it is sent only when a card is present.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class StoragePositionListener implements View.OnClickListener {

        final SystemSettingPage page;

        StoragePositionListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            DownloadAction pauseAction = DownloadAction.DOWNLOAD_ALL_PAUSE;
            // Each tap builds a new presenter that replaces the earlier one, before the card
            // check.
            page.downloadPresenter = new DownloadContentPresenter(null, pauseAction);
            boolean hasSd = SystemSettingPage.isSdCardMounted();
            if (hasSd) {
                String message;
                // storePosition must be non-null here. The no-card branch below compares null-safely.
                if (page.storePosition.equals("phone")) {
                	
                	page.firstHint = "set_storageP_card";
					page.secondHint = "";
					// The tracking key names the destination, so moving from phone to card sends
					// set_storageP_card.
					page.startTrackOnEvent(page.firstHint, page.secondHint);
                	
                    // The chosen place's button loses its background and takes the plain text
                    // color, while the other button gets the white button background and button
                    // text color.
                    page.sdModeButton.setBackgroundDrawable(null);
                    page.sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
                    page.phoneModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
                    page.phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
                    page.storePosition = "sdcard";
                    message = page.getString(R.string.settings_store_position_sdcard);
                    Toast.makeText(page, message, Toast.LENGTH_SHORT).show();
                } else {
                // Reached for "sdcard" or any other value that is not "phone", and that value is
                // then replaced by "phone", so taps alternate between the two.
                page.firstHint = "set_storagP_phone";
                page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
                	
                    page.sdModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
                    page.sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
                    page.phoneModeButton.setBackgroundDrawable(null);
                    page.phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
                    page.storePosition = "phone";
                    message = page.getString(R.string.settings_store_position_phone);
                    Toast.makeText(page, message, Toast.LENGTH_SHORT).show();
                }

                // This runs after storePosition has changed, so the DOWNLOAD_ALL_PAUSE action goes out
                // before the new position is saved.
                page.downloadPresenter.send((Bundle)null);
                AppPreferences.setStorePosition(page.storePosition);
                AppPreferences.commit();
            } else {
            	page.firstHint = "set_storagP_phone";
                page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
            	
                // Without a card, the phone look is applied whatever the old value was, so a
                // leftover card selection on screen is cleared.
                page.sdModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
                page.sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
                page.phoneModeButton.setBackgroundDrawable(null);
                page.phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
                // Falling back from sdcard mode is marked on the page, as initStorePosition does,
                // so the exit paths tell of the change. If the mode was already phone, it is not.
                if ("sdcard".equals(page.storePosition)) {
                	SystemSettingPage.markStoreFallback(page);
                }
            	
                // The discard toast is shown whether or not the value was sdcard before.
                String tips = page.getString(R.string.settings_store_discard);
                Toast.makeText(page, tips, Toast.LENGTH_SHORT).show();
                // "phone" is saved and committed even when it was already the stored value.
                page.storePosition = "phone";
                AppPreferences.setStorePosition(page.storePosition);
                AppPreferences.commit();
            }

        }

    }
