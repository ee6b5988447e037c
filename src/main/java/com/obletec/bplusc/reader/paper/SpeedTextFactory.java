/*
 * Supplies the views for a text switcher showing the reading speed: every makeView call returns a
 * new TextView with 20 dip text in the speed color taken from resources.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 电子书朗读底部菜单朗读速度设定回调类
 *
 */
final class SpeedTextFactory implements ViewSwitcher.ViewFactory {
	final TTSTextSwitcher switcher;
	private final Context context;
	
	SpeedTextFactory(TTSTextSwitcher switcher, Context context) {
		this.switcher = switcher;
		this.context = context;
    }

	@Override
    public final View makeView() {
        TextView myText = new TextView(context);
        // Size is in density-independent pixels, so it keeps the same physical size across screen
        // densities.
        myText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        myText.setTextColor(ResourceHelper.getColor(R.color.paper_bottom_bar_speed_textview_color));
	    return myText;
    }
}
