/*
 * Plays the video given in the "URL" extra, adding a default port to rtsp hosts that have none.
 * When the video plugin is installed, the URL is passed to PEPlayerActivity under "url" and this
 * activity finishes. Otherwise a confirm dialog is shown, its two buttons are handled by
 * PluginInfoClickListener and VideoPlayClickListener, and this activity stays open.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

public class PlayManagerActivity extends CMActivity {

	final public String logTag = "VideoPlayerActivity";
	String sourceUrl = null;
	String playUrl = null;
	boolean isPlaying = true;

	protected LoadingDialog loadingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(logTag, " enter oncreate");
		// 隐藏状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_player);

		Intent intent = this.getIntent();
		String url = intent.getStringExtra("URL");
		sourceUrl = url;
		if (sourceUrl != null) {
			if (sourceUrl.startsWith("rtsp")) {
				// add the default RTSP port when the host has none
				String[] sourceArray = sourceUrl.split("/");
				if (sourceArray.length > 3) {
					String str = sourceArray[2];
					if (str.indexOf(":") < 0) {
						str += ":554";
						url = sourceUrl.replace(sourceArray[2], str);
					}
				}
			}
		}
		playUrl = url;

		boolean isDialog = PluginManager.isVideoPluginInstalled();
		if (!isDialog) {
			final CustomAlertDialog customDialog = new CustomAlertDialog(this, 2);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(R.layout.bookstore_dialog, null);
			LinearLayout line_layout = (LinearLayout) dialogView
					.findViewById(R.id.line_layout);
			line_layout.setVisibility(View.GONE);
			TextView tv = (TextView) dialogView.findViewById(R.id.TitleText);
			tv.setText(R.string.book_reader_exit_remind);
			tv.setVisibility(View.GONE);
			TextView dialogText = (TextView) dialogView
					.findViewById(R.id.DialogText);
			dialogText.setTextColor(ResourceHelper
					.getColor(R.color.content_text_color));
			dialogText.setText(R.string.plug_in_video_download_confirm);
			dialogText.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout checkbox = (RelativeLayout) dialogView
					.findViewById(R.id.DialogLinearLayout_checkbox);
			checkbox.setVisibility(View.GONE);
			customDialog.setContentLayout(dialogView);
			customDialog.setConfirmButton(R.string.confirm_button,
					new PluginInfoClickListener(this, customDialog));
			customDialog.setCancelButton(R.string.plug_in_manage_status_cancel,
					new VideoPlayClickListener(this, customDialog));
			customDialog.show();
		} else {
			isDialog = true;
		}

		// The launch bundle carries the adjusted URL, and finish removes this activity from the
		// back stack.
		if (isDialog) {
			String copyPlayUrl = this.playUrl;
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", "test");
			bundle.putString("url", copyPlayUrl);
			i.putExtras(bundle);
			i.setClass(getApplicationContext(), PEPlayerActivity.class);
			startActivity(i);
			this.finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
