/*
 * Progress dialog for the file scan. It shows a count line, the current file name, a stop button
 * and a frame animation. Its views are looked up in onCreate, so setStopListener and
 * updateProgress work only after the dialog has been shown; FileScanTask calls show before both.
 * The animation starts when the window gains focus and stops on cancel or dismiss.
 */
package com.obletec.bplusc.bookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;

public final class ScanProgressDialog extends AlertDialog {
	private TextView countText;
	private TextView fileNameText;
	private Button stopButton;
	/**
	 * Both animation fields stay null until onCreate runs.
	 */
	private ImageView processImage = null;
	private AnimationDrawable processAnimation = null;
    private Context context;

	public ScanProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.local_file_scan_dialog);
		this.countText = (TextView) this.findViewById(R.id.scan_file_count_text);
		this.fileNameText = (TextView) this.findViewById(R.id.scan_file_name_text);
		this.stopButton = (Button) this.findViewById(R.id.stop_scan_button);
		// Touches outside the dialog do not close it, but the back key still cancels it.
		this.setCanceledOnTouchOutside(false);
		processImage = (ImageView)findViewById(R.id.scan_process_img);
		// The animation is the image's background, so the layout must give it an AnimationDrawable
		// there.
		processAnimation = (AnimationDrawable)processImage.getBackground();
	}

	@Override
	public final void cancel() {
		// Before the first show the animation is still null, so the stop step is skipped.
		if(null != processAnimation)
		{
			processAnimation.stop();
		}
		super.cancel();
	}
	
	@Override
	public final void dismiss() {
		if(null != processAnimation)
		{
			processAnimation.stop();
		}
		super.dismiss();
	}
	
	@Override
	public final void show() {
		super.show();
	}

	/**
	 * Starting the animation on focus, rather than in onCreate, lets it begin once the window is
	 * attached.
	 */
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(null != processAnimation)
		{
			processAnimation.start();
		}
	}
	public final void setStopListener(View.OnClickListener listener) {
		this.stopButton.setOnClickListener(listener);
	}

	/**
	 * count sits between two string resources, so a count of 5 shows the prefix, then 5, then the
	 * suffix. text replaces the file-name line as is.
	 */
	protected final void updateProgress(int count, String text) {
		String textFormat = context.getString(R.string.toast_scan_result_1) 
				+ count + context.getString(R.string.toast_scan_result_2);
		// 扫描到文件数目提示
		this.countText.setText(textFormat);
		// 正在扫描文件名
		this.fileNameText.setText(text);
	}
}
