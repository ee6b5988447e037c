/*
 * Clickable text span that closes the active no-context alert dialog and opens system network
 * settings: the airplane-mode screen when the clicked widget is alert_offline_text, and the
 * wireless settings screen for any other widget. It draws the link in the offline dialog link
 * color.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.login.NoContextAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;

class NetworkSettingsSpan extends ClickableSpan
{
    private Context context;

    public NetworkSettingsSpan(Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(View widget)
    {
        // The active alert is closed before the settings activity is started, so it is not left on
        // screen behind it.
        NoContextAlertDialog.finishActive();
        if (widget.getId() == R.id.alert_offline_text)
        {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            context.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        ds.setColor(ResourceHelper
                .getColor(R.color.offline_dns_dialog_link_color));
        // ClickableSpan underlines link text by default; this turns the underline off.
        ds.setUnderlineText(false);
    }
}
