package com.obletec.bplusc.help;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * @ClassName: DialogDismissListener
 * @Description: Dialog dimiss 监听
 */
final class DialogDismissListener implements View.OnClickListener {

    /** 对应Dialog */
    private final CustomAlertDialog dialog;

    final VersionInfoDialog helpFragment;

    DialogDismissListener(VersionInfoDialog fragment, CustomAlertDialog dialog) {
        helpFragment = fragment;
        this.dialog = dialog;
    }

    /**
     * getActivity() must return a HelpAbout, or the cast throws ClassCastException. The click count is reset
     * first, and views are released only after dismiss.
     */
    @Override
    public final void onClick(View v) {
        // 点击了该dialog 之后，要重置count 数值
        ((HelpAbout) helpFragment.getActivity()).resetClickCount();
        dialog.dismiss();
        dialog.releaseViews();
    }
}
