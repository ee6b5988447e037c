/*
 * Toggles the eye-protection theme on each click. When the AppPreferences flag is on, it calls
 * EyeProtectionManager.applyByFlag, stores false and shows the closed icon. Otherwise it calls
 * showDimmed, stores true and shows the open icon.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;

final class EyeProtectionClickListener implements View.OnClickListener {
    final AbsScrollableIndicatorBar owner;
    private final ImageView eyeProtectionImageView;
    EyeProtectionClickListener(AbsScrollableIndicatorBar bar, ImageView imageView) {
        owner = bar;
        eyeProtectionImageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        // The stored flag is read before the manager call and written after it, so each click
        // flips it exactly once.
        if (AppPreferences.isEyeProtectionTheme()) {
            EyeProtectionManager.getInstance().applyByFlag();

            AppPreferences.setEyeProtectionTheme(false);
            eyeProtectionImageView.setBackgroundResource(R.drawable.eye_protection_close);
        } else {
            EyeProtectionManager.getInstance().showDimmed();

            AppPreferences.setEyeProtectionTheme(true);
            eyeProtectionImageView.setBackgroundResource(R.drawable.eye_protection_open);
        }
    }
}
