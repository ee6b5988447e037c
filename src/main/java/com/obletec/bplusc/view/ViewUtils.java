/*
 * Static helpers that give the screen's short side in pixels and set a view background on any SDK
 * level.
 */
package com.obletec.bplusc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

public final class ViewUtils
{

	/**
	 * 获取屏幕短边
	 */
	public static int getScreenSize(final Context context)
	{
		int wid = 0;
		Configuration con = context.getResources().getConfiguration();
		// Landscape reads heightPixels and portrait reads widthPixels, the short side in each; any
		// other orientation value returns 0.
		if (con.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			DisplayMetrics metrics = new DisplayMetrics();
			metrics = context.getApplicationContext().getResources().getDisplayMetrics();
			wid = metrics.heightPixels;

		}
		else if (con.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = context.getApplicationContext().getResources().getDisplayMetrics();
			wid = metrics.widthPixels;
		}
		return wid;
	}

	@SuppressLint("NewApi")
	public static void setViewBackground(View view, Drawable drawable)
	{
		// setBackground needs API 16, so older devices use setBackgroundDrawable; the SuppressLint
		// annotation covers the newer call.
		if (Build.VERSION.SDK_INT < 16)
		{
			view.setBackgroundDrawable(drawable);
		}
		else
		{
			view.setBackground(drawable);
		}
	}
}
