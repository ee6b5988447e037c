/*
 * A TextSwitcher that shows a source text in chunks sized to the screen width, fading between
 * them. setupSwitcher must run before text is shown, since it installs the view factory and
 * computes the chunk size. updateProgress advances one chunk each time the reported percentage
 * reaches the share of text already shown.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;

import com.taltato.prein.R;

/**
 * 自动切换Text.
 * 
 */
public class TTSTextSwitcher extends TextSwitcher {

	private String sourceText;
	private int charsPerLine = 10;
	private int textOffset = 0;

	public TTSTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 
	 * 初始化动画和每行字数.
	 * 
	 * @param context
	 *            上下文对象
	 */
	public final void setupSwitcher(Context context) {
		// 获取设备的宽度
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		float textSize = getResources().getDimension(
				R.dimen.tts_text_textsize);
		if (textSize > 0) {
			// A 1080-pixel-wide display with a 40-pixel text size gives 27 minus 2, that is 25
			// characters per chunk.
			charsPerLine = (int) (width / textSize) - 2;
		}
		Animation in = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out);
		setInAnimation(in);
		setOutAnimation(out);
		setFactory(new SpeedTextFactory(this, context));
	}

	/**
	 * 设置播放文本的来源.
	 * 
	 * @param text
	 *            text
	 */
	public final void setSourceText(String text) {
		textOffset = 0;
		this.sourceText = text;
	}

	/**
	 * 更新播放进度.
	 * 
	 * @param percent
	 *            percent
	 */
	public final void updateProgress(float percent) {
		if (sourceText != null && sourceText.length() > 0) {
			// With 100 characters and textOffset 25, the next chunk appears once percent reaches
			// 25. At most one chunk is shown per call. After the end, an empty string is set.
			if (percent >= textOffset * 1.0f / sourceText.length() * 100) {
				String text = "";
				if (sourceText != null && !sourceText.equals("")
						&& textOffset <= sourceText.length()) {
					int endIndex = Math.min(textOffset + charsPerLine,
							sourceText.length());
					text = sourceText.substring(textOffset, endIndex);
					textOffset = endIndex;
				}
				this.setText(text);
			}
		}
	}

	/**
	 * 显示文本.
	 * 
	 * @param text
	 *            文本
	 */
	public final void showText(String text) {
		this.setText(text);
	}

	/**
	 * clear text content.
	 */
	public final void clearText() {
		// This leaves the displayed text and textOffset as they are; it only stops further
		// updateProgress calls.
		sourceText = null;
	}
}
