/*
 * Inflates the update_setting layout with no parent and adds it to this RelativeLayout at the
 * width from ViewUtils.getScreenSize and a wrapped height. It keeps only the inflated root and
 * reads none of its child views.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.view.ViewUtils;

public final class UpdateSettingView extends RelativeLayout {
	
	private View contentView = null;
	
	public UpdateSettingView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.update_setting, null);
		int width = ViewUtils.getScreenSize(context);
        // Same parameters as DefaultSettingDialog: as a RelativeLayout child, only the width and
        // height of these WindowManager parameters are kept.
        WindowManager.LayoutParams lpContent = new WindowManager.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_DITHER,
                WindowManager.LayoutParams.WRAP_CONTENT);
        
        addView(contentView, lpContent);
	}
}
