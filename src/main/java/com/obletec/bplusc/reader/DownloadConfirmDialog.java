/*
 * DialogFragment that asks the user to confirm downloading a plugin. onCreateDialog reads "plugid"
 * and "callback" from the arguments. It inflates the shared dialog layout, hides the title,
 * divider and checkbox row, and chooses the message text by plugin id. Confirm goes to
 * PluginInstallClickListener and cancel to ReaderContentClickListener. resultHandler, pluginInfo,
 * fileSuffix and activity are shared with PluginDownloadHandler, which reads them and sets
 * resultHandler and fileSuffix.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public final class DownloadConfirmDialog extends DialogFragment {

	/**
	 * Passed to DownloadContentPresenter by PluginDownloadHandler, which then replaces it
	 * according to plugin type.
	 */
	Handler resultHandler;
	/**
	 * Must be set before PluginDownloadHandler runs, because that handler dereferences its
	 * pluginId, size and pluginType.
	 */
	PluginInfoData pluginInfo;
	String fileSuffix; /*\u63d2\u4ef6\u6587\u4ef6\u7684\u63a5\u5c3e\u540d*/
	String pluginId; /*\u63d2\u4ef6\u7684id\u53f7*/
	/**
	 * Created with the fragment, so messages are handled on the constructing thread's looper.
	 */
	Handler handler = new PluginDownloadHandler(this);
	ActionCallback callback;
	Activity activity;
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires arguments with a non-null "plugid"; otherwise the equals checks below throw
		// NullPointerException.
		pluginId = (String)this.getArguments().getString("plugid");
		this.callback = (ActionCallback) this.getArguments().get("callback"); 
		this.activity = getActivity();
		CustomAlertDialog dialog = new CustomAlertDialog(this.activity, 2);
	    LayoutInflater inflater = LayoutInflater.from(this.activity);
		View layout = null;
		layout = inflater.inflate(R.layout.bookstore_dialog, null);
		LinearLayout imageLayout = (LinearLayout) layout.findViewById(R.id.line_layout);
		/*\u5220\u9664\u6389\u4e24\u6761\u7ebf*/
		imageLayout.setVisibility(View.GONE);
		TextView title = (TextView)layout.findViewById(R.id.TitleText);
		title.setText(R.string.book_reader_exit_remind);
		title.setVisibility(View.GONE);
		TextView dialogText = (TextView)layout.findViewById(R.id.DialogText);
		dialogText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
		dialogText.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout Layout = (RelativeLayout)layout.findViewById(R.id.DialogLinearLayout_checkbox);
		Layout.setVisibility(View.GONE);
		// Ids other than these three leave DialogText with whatever text the layout defines.
		if(pluginId.equals("0203")) {
			dialogText.setText(R.string.plug_in_pdf_download_confirm);
		} else if(pluginId.equals("0204")) {
			dialogText.setText(R.string.plug_in_office_download_confirm);
		} else if(pluginId.equals("0202")) {
			dialogText.setText(R.string.plug_in_video_download_confirm);
		}
		dialog.setContentLayout(layout);  
		dialog.setConfirmButton(R.string.confirm_button, new PluginInstallClickListener(this,dialog));
		dialog.setCancelButton(R.string.plug_in_manage_status_cancel, new ReaderContentClickListener(this,dialog));
		dialog.show();
		return dialog;
	}

}
