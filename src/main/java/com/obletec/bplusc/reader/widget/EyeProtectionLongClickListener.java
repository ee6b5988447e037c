/*
 * Opens the eye-protection settings screen when a view is long-pressed, starting it from the
 * context held by the owning indicator bar.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

final class EyeProtectionLongClickListener implements View.OnLongClickListener {
    final AbsScrollableIndicatorBar bar;

    EyeProtectionLongClickListener(AbsScrollableIndicatorBar bar) {
        this.bar = bar;
    }

    @Override
    public final boolean onLongClick(View v) {
        Intent intent = new Intent(this.bar.context, EyeProtectionSettingPage.class);
        this.bar.context.startActivity(intent);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
