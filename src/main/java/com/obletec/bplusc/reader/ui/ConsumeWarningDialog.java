/*
 * Builds and shows a warning dialog that displays the given message, inflated from
 * consume_warning_layout. The layout's close button and the dialog's confirm button both only
 * dismiss it. Back and outside taps dismiss it too.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.prein.R;

public final class ConsumeWarningDialog {
	
	public static void show(final Context context,final String title,final String message){
		final CustomAlertDialog showWarningDialog = new CustomAlertDialog(context, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.consume_warning_layout, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(title);
		// The title text is set but its view is hidden, so only the message is visible.
		titleView.setVisibility(View.GONE);
		TextView messageText = (TextView) view.findViewById(R.id.consume_warning_text);
		messageText.setText(message);
		Button closeButton = (Button) view.findViewById(R.id.close);
		closeButton.setOnClickListener(new ConsumeWarningCloseListener(showWarningDialog));
		// setContentLayout returns the dialog, so the confirm button is attached to the same
		// instance that is shown below.
		showWarningDialog.setContentLayout(view).setConfirmButton(R.string.setting_alert_ok, new ConsumeWarningOkListener(showWarningDialog));
		showWarningDialog.setCancelable(true);
		showWarningDialog.setCanceledOnTouchOutside(true);
		showWarningDialog.show();
		
	}
	
}
