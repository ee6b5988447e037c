/*
 * Activity that shows a share-success message as a dialog anchored to the bottom of the screen.
 * Its window is widened to the display width and dims what lies behind it, and the inflated
 * content is shown through a CustomAlertDialog. The content's button is handled by
 * ShareSuccessCloseListener and dismissal by ShareSuccessCallback. launch starts it from any
 * Context.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;

public class ShareSuccessDialog extends CMActivity{
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Requested before any content is set, since window features must be requested before
		// that.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = display.getWidth();
		this.getWindow().setAttributes(params);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		ShareSuccessCallback dismissCallback = new ShareSuccessCallback(this);		
		LayoutInflater inf = LayoutInflater.from(this);
		LinearLayout contentLayout = (LinearLayout)inf.inflate(R.layout.share_success_dialog, null);		
		Button shareButton = (Button)contentLayout.findViewById(R.id.share_dialog_button);
		ShareSuccessCloseListener shareSuccessCloseListener = new ShareSuccessCloseListener(this);
		shareButton.setOnClickListener(shareSuccessCloseListener);
		// No setContentView is called; the visible content is the dialog built here.
		CustomAlertDialog dialog = new CustomAlertDialog(this, 1);
		dialog.setDismissCallback(dismissCallback);
		dialog.setContentLayout(contentLayout);
		dialog.show();
	}
	
	public static void launch(Context context){
		Intent intent = new Intent(context, ShareSuccessDialog.class);
		context.startActivity(intent);
	}
}
