/*
 * A CheckBox whose resizeCheckIcon gives the right-hand compound drawable square bounds sized by a
 * dimension resource, and does nothing when that drawable is absent.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.taltato.prein.R;

public class PreferenceCheckBox extends CheckBox {

	public PreferenceCheckBox(Context context) {
		super(context);
	}

	public PreferenceCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PreferenceCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void resizeCheckIcon() {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			// Compound drawables come as left, top, right, bottom, so index 2 is the right one.
			Drawable downIcon = drawables[2];
			if (downIcon != null) {
				int iconSize = getResources().getDimensionPixelSize(
						R.dimen.preference_radio_button_check_icon_size);
				downIcon.setBounds(0, 0, iconSize, iconSize);
			}
		}
	}
}
