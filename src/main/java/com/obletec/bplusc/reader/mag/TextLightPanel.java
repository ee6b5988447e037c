package com.obletec.bplusc.reader.mag;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 这个是杂志阅读字号和灯亮调节功能对应的类
 */
public final class TextLightPanel extends RelativeLayout {
    
	 /**
	  * 
	  * <p>Description:刷新图标 </p>
	  *
	  */
	 public final void updateIcons() {
		 // The constructor makes all four buttons. Each icon is reloaded from ResourceHelper, so
		 // they show whatever drawables it resolves now.
		 textSmallerButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.text1));
		 textLargerButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.text2));
		 lightDimButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.light1));
		 lightBrightButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.light2));
	 }
	 /** 减小字体*/
	 private ImageButton textSmallerButton;
	 /** 增大字体*/
	 private ImageButton textLargerButton;
	 /** 降低亮度*/
	 private ImageButton lightDimButton;
	 /** 提高亮度*/
	 private ImageButton lightBrightButton;

	 protected TextLightPanel(Context context) {
		 super(context);
		 textSmallerButton = new ImageButton(context);
		 textLargerButton = new ImageButton(context);
		 lightDimButton = new ImageButton(context);
		 lightBrightButton = new ImageButton(context);
	 }

}
