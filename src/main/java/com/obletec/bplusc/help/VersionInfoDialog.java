/*
 * Builds a one-button version-info dialog. It reuses the bookstore_dialog layout and hides its
 * title, divider line, checkbox row and single button. The message text is filled with the
 * terminal id, a help string, the release time and the app version. The confirm button gets a
 * DialogDismissListener, which casts the hosting activity to HelpAbout, resets its click count,
 * then dismisses the dialog and releases its views, so this fragment must be shown from a
 * HelpAbout.
 */
package com.obletec.bplusc.help;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;

public final class VersionInfoDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTerminalId must not return null, because the message text below calls toString on it.
        String tag = HttpUtils.getTerminalId();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        // 获取对话框上的视图
        View tipsView = mInflater.inflate(R.layout.bookstore_dialog, null);
        TextView titleView = (TextView) tipsView.findViewById(R.id.TitleText);
        // The title is filled in and then hidden, so it never shows.
        titleView.setText(getActivity().getResources().getString(R.string.book_reader_exit_remind));
        titleView.setVisibility(View.GONE);

        // 获取横线
        LinearLayout lineLayout = (LinearLayout) tipsView.findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);
        TextView sixView = (TextView) tipsView.findViewById(R.id.DialogText);
        sixView.setTextColor(ResourceHelper.getColor(R.color.content_text_color));

        // 获取CHECKBOX部分
        RelativeLayout linearLayout_sms = (RelativeLayout) tipsView
                .findViewById(R.id.DialogLinearLayout_checkbox);

        sixView.setText("TAG NUM: " + tag.toString() + "\n" + getString(R.string.helppage_text_75)
                        + getResources().getString(R.string.release_time) + "\nVersion："
                        + AppConfig.getAppVersion());
        // Only the bottom padding is set, to 18 pixels; the other three sides become 0.
        sixView.setPadding(0, 0, 0, 18);

        linearLayout_sms.setVisibility(View.GONE);

        Button mBtnCancel = (Button) tipsView.findViewById(R.id.single_btn_ok);
        mBtnCancel.setVisibility(View.GONE);

        String okStr = getResources().getString(R.string.setting_alert_ok);

        CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity(), 1);
        alertDialog.setContentLayout(tipsView);
        alertDialog.setConfirmButton(okStr, new DialogDismissListener(this, alertDialog));

        return alertDialog;
    }

}
