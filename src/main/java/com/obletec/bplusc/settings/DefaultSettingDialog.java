/*
 * Builds the content view for the restore-defaults confirmation. It inflates default_set_dialog,
 * looks up its title, line and message views, colors the message text, and adds the layout to
 * itself at the width from ViewUtils.getScreenSize. RecommendDefaultListener places it inside a
 * CustomAlertDialog.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.view.ViewUtils;

public final class DefaultSettingDialog extends RelativeLayout {
	
	private View contentView = null;
	private TextView messageView;
    private TextView titleView;
    private TextView lineView;
	
	public DefaultSettingDialog(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root layout parameters from the XML are not applied,
		// and addView below supplies the size instead.
		contentView = inflater.inflate(R.layout.default_set_dialog, null);
		int width = ViewUtils.getScreenSize(context);
        // WindowManager.LayoutParams is a ViewGroup.LayoutParams, so addView accepts it.
        // RelativeLayout converts it to its own parameters, and only the width and height carry
        // over.
        WindowManager.LayoutParams lpContent = new WindowManager.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_DITHER,
                WindowManager.LayoutParams.WRAP_CONTENT);
        
        titleView = (TextView) contentView.findViewById(R.id.defaultSettingTitle);
        lineView = (TextView) contentView.findViewById(R.id.line_layout);
        messageView = (TextView) contentView.findViewById(R.id.defaultSettingMessage);
        messageView.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        addView(contentView, lpContent);
	}
}
