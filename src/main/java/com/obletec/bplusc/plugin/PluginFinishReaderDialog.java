/*
 * Builds the dialog shown when a reader plugin download has finished, with an OK and a Cancel
 * button and one reminder line. The constructor inflates the layout, sets the button labels, hides
 * the title and divider views, and sizes the content to 87.5% of the shorter screen side. onCreate
 * then dims the window behind and sets its animation and cancel rules. Callers supply the text
 * through setMessage and the button actions through the chained listener setters.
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

public final class PluginFinishReaderDialog extends Dialog {
	/**
	 * Kept so that setMessage and getDialogWidth can resolve strings and display metrics after
	 * construction.
	 */
	private Context context;
	private TextView remindView;
	private FrameLayout contentView;
	private LayoutInflater inflater;
	/**
	 * Holds the last string resource passed to setMessage; the text is resolved at once, so later
	 * changes to this field do not update the view.
	 */
	private int messageRes;
	private Button okButton;
	private Button cancelButton;

	public PluginFinishReaderDialog(Context dialogContext) {
		super(dialogContext, R.style.Dialog);
		context = dialogContext;
		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the layout params passed to setContentView below decide its
		// size.
		contentView = (FrameLayout) inflater.inflate(R.layout.cm_finish_plugin_reader_dialog, null);
		okButton = (Button)contentView.findViewById(R.id.button_ok);
		okButton.setText(getContext().getString(R.string.plug_in_download_completed_button));
		cancelButton = (Button)contentView.findViewById(R.id.button_cancel);
		cancelButton.setText(getContext().getString(R.string.crop_button_cancel));
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		// The title text is set even though the view is hidden on the next line, so showing the
		// title later needs only a visibility change.
		titleView.setText(context.getString(R.string.plug_in_download_completed_title));
		titleView.setVisibility(View.GONE);
		TextView lineView = (TextView) contentView.findViewById(R.id.line_layout);
		lineView.setVisibility(View.GONE);
		remindView = (TextView) contentView.findViewById(R.id.reader_exit_remind);
		// The width is 87.5% of the shorter screen side; on a 720x1280 screen that is (int)(720 *
		// 0.875) = 630 pixels.
		setContentView(contentView, new ViewGroup.LayoutParams( (int) (getDialogWidth() * 0.875D), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public final void setMessage(int message) {
		this.messageRes = message;
		// The reminder shows the given message with the completed-download title text appended
		// directly after it, with no separator.
		this.remindView.setText(new StringBuilder(String.valueOf(context.getString(messageRes))).append(context.getString(R.string.plug_in_download_completed_title)).toString());
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window width is recomputed here with the same 87.5% rule, so it matches the content
		// width from the constructor.
		params.width = (int)(getDialogWidth() * 0.875D);
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		int i = R.style.mystyle;
		window.setWindowAnimations(i);
		// Both a touch outside the dialog and the Back key cancel it.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	public final PluginFinishReaderDialog setOkListener(
			View.OnClickListener okListener) {
		// The buttons have no other click handling here, so the given listener must dismiss the
		// dialog if it should close.
		okButton.setOnClickListener(okListener);
		return this;
	}

	public final PluginFinishReaderDialog setCancelListener(
			View.OnClickListener cancelListener) {
		cancelButton.setOnClickListener(cancelListener);
		return this;
	}

	private int getDialogWidth() {
		// The application context's metrics give the current screen size in pixels, and the
		// smaller of the two sides is returned.
		DisplayMetrics metrics = this.context.getApplicationContext()
				.getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			return metrics.widthPixels;
		}
		return metrics.heightPixels;
	}
}
