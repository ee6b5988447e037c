/*
 * Builds the dialog shown when a video plugin download has finished, using the same layout as the
 * reader dialog but with a video-specific OK label. The constructor hides the title and divider,
 * keeps the reminder view for setMessage, and makes the content as wide as the shorter screen
 * side. onCreate centres and dims the window, sets its animation, and allows cancelling. Button
 * actions come from the chained listener setters.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public final class PluginFinishVideoDialog extends Dialog {
	/**
	 * Kept so that setMessage and getDialogWidth can resolve strings and display metrics after
	 * construction.
	 */
	private Context context;
	private TextView remindView;
	private FrameLayout contentView;
	private LayoutInflater inflater;
	private int messageRes;
	private Button okButton;
	private Button cancelButton;

	public PluginFinishVideoDialog(Context dialogContext) {
		super(dialogContext, R.style.Dialog);
		context = dialogContext;
		inflater = LayoutInflater.from(context);
		contentView = (FrameLayout) inflater.inflate(R.layout.cm_finish_plugin_reader_dialog, null);
		okButton = (Button) contentView.findViewById(R.id.button_ok);
		okButton.setText(getContext().getString(R.string.plug_in_download_completed_video_button));
		cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
		cancelButton.setText(getContext().getString(R.string.crop_button_cancel));
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		// The title text is set even though the view is hidden on the next line.
		titleView.setText(context.getString(R.string.plug_in_download_completed_title));
		titleView.setVisibility(View.GONE);
		TextView lineView = (TextView) contentView.findViewById(R.id.line_layout);
		lineView.setVisibility(View.GONE);
		remindView = (TextView) contentView.findViewById(R.id.reader_exit_remind);
		// Unlike the reader dialog, no 87.5% factor is applied; on a 720x1280 screen the content
		// is 720 pixels wide.
		setContentView(contentView, new ViewGroup.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public final void setMessage(int message) {
		this.messageRes = message;
		// The resolved message is followed directly by the completed-download title text, with no
		// separator.
		remindView.setText(new StringBuilder(String.valueOf(context.getString(messageRes))).append(context.getString(R.string.plug_in_download_completed_title)).toString());
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window width matches the full shorter screen side used for the content in the
		// constructor.
		params.width = getDialogWidth();
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		int i = R.style.mystyle;
		window.setWindowAnimations(i);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	public final PluginFinishVideoDialog setOkListener(
			View.OnClickListener okListener) {
		// Returns this so the OK and Cancel listeners can be set in one chained call after
		// construction.
		okButton.setOnClickListener(okListener);
		return this;
	}

	public final PluginFinishVideoDialog setCancelListener(
			View.OnClickListener cancelListener) {
		cancelButton.setOnClickListener(cancelListener);
		return this;
	}

	private int getDialogWidth() {
		// Returns the smaller of the screen width and height in pixels, so the result is the same
		// in portrait and landscape.
		DisplayMetrics metrics = this.context.getApplicationContext()
				.getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			return metrics.widthPixels;
		}
		return metrics.heightPixels;
	}
}
