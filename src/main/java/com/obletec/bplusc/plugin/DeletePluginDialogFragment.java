/*
 * Builds the confirmation dialog for deleting a plugin's setup file or uninstalling a plugin. The
 * int under "type" in the arguments is stored in dialogType and picks the message. The confirm and
 * cancel listeners both get this fragment and the CustomAlertDialog. On confirm, dialogType is
 * passed back to the hosting activity, which must implement PluginActionListener.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

public final class DeletePluginDialogFragment extends DialogFragment {
    /**
     * Package-visible so the confirm listener can read it; FontLongClickListener passes 1 or 2.
     */
    int dialogType;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null, so setArguments has to come before show; a missing
        // "type" reads as 0, which matches neither message case.
        this.dialogType = getArguments().getInt("type");

        PluginBottomDialog dialog = new PluginBottomDialog(getActivity());
        // It has to be requested before any content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
        lParams.alpha = 0.95F;
        // The window spans the full display width, at 0.95 alpha.
        lParams.width = display.getWidth();
        dialog.getWindow().setAttributes(lParams);
        // What is behind the dialog is dimmed, and the dialog is anchored to the bottom.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogInflater = inflater.inflate(R.layout.delete_plugin_dialog, null);

        //隐藏删除提示框标题
        TextView title = (TextView) dialogInflater.findViewById(R.id.delete_plugin_title);
        title.setVisibility(View.GONE);
        //隐藏删除提示框第一行下面留出的空白布局
        FrameLayout frameLayout = (FrameLayout) dialogInflater.findViewById(R.id.blank_layout);
        frameLayout.setVisibility(View.GONE);

        CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity(), 2);
        alertDialog.setContentLayout(dialogInflater)
        .setConfirmButton(R.string.button_confirm, new ConfirmDeleteClickListener(this, alertDialog))
        .setCancelButton(R.string.button_cancel, new CancelDeleteClickListener(this, alertDialog));

        TextView deleteMessage = (TextView) dialogInflater.findViewById(R.id.delete_confirm_textview);
        // Type 1 shows the delete-setup-file text and type 2 the uninstall text; any other value
        // keeps the layout's own text.
        switch (this.dialogType) {
        case 1:
            deleteMessage.setText(R.string.plug_in_manage_delete_setup_file);
            break;
        case 2:
            deleteMessage.setText(R.string.plug_in_manage_uninstall_content);
            break;
        }

        return alertDialog;
    }
}
