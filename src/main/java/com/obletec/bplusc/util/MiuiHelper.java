package com.obletec.bplusc.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.taltato.prein.R;

/**
 * MIUI holds back the notifications and background work of an app until the user allows them in
 * its permission editor; on such a device the app asks once to open that editor.
 */
public final class MiuiHelper {

    private static final MiuiHelper instance = new MiuiHelper();

    private MiuiHelper() {
    }

    public static MiuiHelper getInstance() {
        return instance;
    }

    /**
     * True on a Xiaomi device, whose system is MIUI.
     */
    public boolean isMiui() {
        // Checks only the manufacturer, not the system version; a difference in case still
        // matches.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void showMiuiDialog(final Activity activity) {
        // A finishing activity can no longer show a window, so the dialog is skipped there.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitleText("提示").setMessageText("请在MIUI的权限管理中允许本应用显示通知和后台运行，以便及时收到更新。");
        dialog.setConfirmButton(R.string.button_confirm, new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed before the editor starts, so the dialog closes whether or not the
                // start succeeds.
                dialog.dismiss();
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                // The action exists only on that system. Elsewhere startActivity throws
                // ActivityNotFoundException, which is logged and otherwise ignored.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.error("MiuiHelper", "no permission editor: " + e);
                }
            }
        });
        dialog.setCancelButton(R.string.button_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
