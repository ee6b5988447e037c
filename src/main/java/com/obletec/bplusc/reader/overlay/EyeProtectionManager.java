/*
 * Tints or dims the whole screen with two full-screen overlay views added through WindowManager,
 * one carrying a colored background and the other a black alpha background. Each show method sets
 * both backgrounds and then calls updateViews, which adds the views the first time and updates
 * their layout while shown is true. The show methods also record in AppPreferences whether the
 * last applied theme was night. hide removes both views and clears shown. getInstance returns the
 * instance held by ScreenMaskHolder.
 */
package com.obletec.bplusc.reader.overlay;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.ContextUtil;

/**
 *护眼模式管理
 */
public final class EyeProtectionManager {
	private WindowManager windowManager = (WindowManager) ContextUtil.getContext().getSystemService("window");
	/**
	 * TYPE_PHONE with the not-focusable and not-touchable flags keeps the overlay above apps while
	 * touches and key focus pass to the windows below. TRANSLUCENT lets the alpha backgrounds show
	 * through.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.TYPE_PHONE,
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
			| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
			PixelFormat.TRANSLUCENT);
	private final int dimColor = 0x8C000000;
	/**
	 * True after any show method. It tells updateViews whether to add or update the views, and it
	 * lets hide skip removal when nothing was shown.
	 */
	private boolean shown = false;
	private View primaryView;
	private View secondaryView;
	
	public static EyeProtectionManager getInstance() {
		return ScreenMaskHolder.instance;
	}
	
	public EyeProtectionManager() {
		primaryView = new TextView(ContextUtil.getContext());
		secondaryView = new TextView(ContextUtil.getContext());
	}
	
	public final void applyMode() {
		if (AppPreferences.isEyeProtectionTheme()) {
			showDimmed();
		} else {
			hide();
		}
	}
	
	public final void applyNonNightMode() {
		if (!AppPreferences.isEyeProtectionTheme()) {
			showTransparent();
		}
	}
	
	/**
	 * Unlike applyMode, this follows the night-theme flag and applies the transparent-plus-dim
	 * night overlay instead of the eye-protection colors.
	 */
	public final void applyByFlag() {
		if (AppPreferences.isNightTheme()) { 
			showTransparent();
		} else { 
			hide();
		}
	}
	
	public final void showDimmed() {
		primaryView.setBackgroundColor(AppPreferences.getEyeColorColor());
		secondaryView.setBackgroundColor(AppPreferences.getEyeColorAlpha());
		updateViews();
		AppPreferences.setLatestThemeNight(false);
		shown = true;
	}
	
	/**
	 * Returns the tint color it applied. For example, colorProsentage 40 gives alpha 25 over red
	 * 0xFF, green 0x30 and blue 0.
	 */
	public final int applyColorPair(int colorProsentage,int alphaProsentage) {
		int alphaColor = percentToAlpha(alphaProsentage);
		int otherColor = percentToColor(colorProsentage);
		
		primaryView.setBackgroundColor(otherColor);
		secondaryView.setBackgroundColor(alphaColor);
		
		updateViews();
		AppPreferences.setLatestThemeNight(false);
		shown = true;
		return otherColor;
	}
	
	/**
	 * Same as applyColorPair with the arguments swapped, except that it returns the alpha color
	 * rather than the tint.
	 */
	public final int applyColorPairReversed(int alphaProsentage,int colorProsentage) {
		int alphaColor = percentToAlpha(alphaProsentage);
		int otherColor = percentToColor(colorProsentage);
		primaryView.setBackgroundColor(otherColor);
		secondaryView.setBackgroundColor(alphaColor);
		
		updateViews();
		AppPreferences.setLatestThemeNight(false);
		shown = true;	
		return alphaColor;
	}
	
	/**
	 * Maps a percentage onto the alpha byte with black RGB; 50 gives 127, which is 0x7F000000.
	 * Inputs far above 100 push the product past 255, and the shift drops its higher bits.
	 */
	public static int percentToAlpha(int alphaPercent) {
		int a = (int)(alphaPercent * 2.55);
		return (a<<24) | 0 | 0 | 0;
	}
	public static int percentToColor(int colorPercent) {
		// Scales the percentage to at most 63 alpha, so 100 gives 63.75 truncated to 63, over a
		// fixed red-green color.
		int c = (int)(colorPercent * 0.6375);
		return (c << 24) | 0xff0000 | 0x3000 | 0;
	}
	
	/**
	 * Does nothing unless shown is true. Each view is removed only while it still has a parent.
	 */
	public final void hide() {
		if (shown) {
			shown = false;
			if (secondaryView.getParent() != null) {
				windowManager.removeView(secondaryView);
			}
			if (primaryView.getParent() != null) {
				windowManager.removeView(primaryView);
			}
		}
	}
	
	private void showTransparent() {
		primaryView.setBackgroundColor(Color.TRANSPARENT);
		secondaryView.setBackgroundColor(dimColor);
		updateViews();
		AppPreferences.setLatestThemeNight(true);
	    shown = true;
	}
	
	/**
	 * shown still holds its previous value here, which is why the show methods set it only after
	 * this call. Any exception is just printed.
	 */
	private void updateViews() {
		try {
			if (shown) {
				windowManager.updateViewLayout(primaryView, layoutParams);
				windowManager.updateViewLayout(secondaryView, layoutParams);
			} else {
				windowManager.addView(primaryView, layoutParams);
				windowManager.addView(secondaryView, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
