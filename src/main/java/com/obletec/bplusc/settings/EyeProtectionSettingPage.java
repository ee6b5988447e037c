/*
 * Eye-protection settings screen. onCreate reads the switch state, auto mode, schedule,
 * blue-filter percent and brightness percent from AppPreferences and keeps a second copy of each
 * as the values on entry. It then shows the switch background, sets both seek bars and their
 * percent labels, and hands this activity to the toggle, seek-bar and reset listeners. Leaving by
 * the back key, the back button or the book store button goes through saveAndExit. saveAndExit
 * compares the working fields with the entry copies, shows a toast only if one differs, then
 * finishes. After onCreate the page's own methods only read the working fields.
 */
package com.obletec.bplusc.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public class EyeProtectionSettingPage extends SupportActivity{

	// 开关状态
	private boolean enabled;

	// 规则
	private int schedule;

	// 自动模式
	private int autoMode;

	// 蓝光过滤百分比
	private int blueFilterPercent;

	// 亮度百分比
	private int brightnessPercent;

	// 进入页面时的开关状态
	boolean originalEnabled;

	// 进入页面时的自动模式
	int originalAutoMode;

	// 进入页面时的规则
	int originalSchedule;

	// 进入页面时的蓝光百分比
	int originalBlueFilter;

	// 进入页面时的亮度百分比
	int originalBrightness;

	// 开关按钮
	TextView statusView;

	// 蓝光拖条
	SeekBar blueFilterSeekBar;

	// 亮度拖条
	SeekBar brightnessSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eye_protection_setting);

		// 初始化属性值
		enabled = AppPreferences.isEyeProtectionTheme();
		autoMode = AppPreferences.getEyeProtectionAutoMode();
		schedule = AppPreferences.getEyeProtectionSchedule();
		blueFilterPercent  = AppPreferences.getEyeBlueFilter();
		brightnessPercent = AppPreferences.getEyeBrightness();
		// 记录当前原始值
		originalEnabled = enabled;
		originalAutoMode = autoMode;
		originalSchedule = schedule;
		originalBlueFilter = blueFilterPercent;
		originalBrightness = brightnessPercent;
		// 初始化开关状态
		statusView = (TextView) findViewById(R.id.eye_protection_status);
		if(enabled) { // 开
			statusView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
		}else { // 关
			statusView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
		}
		// 设置按钮监听
		statusView.setOnClickListener(new EyeProtectionToggleListener(this));

		// 初始化蓝光比例
		TextView blueFilterText = (TextView) findViewById(R.id.eye_protection_blue_filter_percent);
		// Shows the stored value with a percent sign, for example 40 becomes "40%".
		blueFilterText.setText(new StringBuilder(String.valueOf(blueFilterPercent)).append("%").toString());

		blueFilterSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_blue_filter);
		// Progress is set before the listener is attached, so this initial value does not trigger
		// a change callback.
		blueFilterSeekBar.setProgress(blueFilterPercent);
		blueFilterSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this, blueFilterText));

		// 初始化亮度比例
		TextView brightnessText = (TextView) findViewById(R.id.eye_protection_brightness_percent);
		brightnessText.setText(new StringBuilder(String.valueOf(brightnessPercent)).append("%").toString());

		brightnessSeekBar = (SeekBar) findViewById(R.id.eye_protection_setting_seekbar_brightness);
		brightnessSeekBar.setProgress(brightnessPercent);
		brightnessSeekBar.setOnSeekBarChangeListener(new ColorSeekListener(this, brightnessText));
		
		// 初始化恢复默认按钮
		TextView textView = (TextView) findViewById(R.id.default_Setting_txt);
		Drawable drawable = getResources().getDrawable(
				R.drawable.setting_plugin_arrow);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width bands: up to 320 px gives half size, 321 to 719 gives two thirds, over 800 gives
		// one and a half, and 720 to 800 keeps the intrinsic size. For example, a 48 px arrow on a
		// 480 px wide screen gets 48*2/3 = 32 px bounds.
		if (dm.widthPixels <= 320) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
					drawable.getIntrinsicHeight() / 2);
		} else if (dm.widthPixels < 720) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3,
					drawable.getIntrinsicHeight() * 2 / 3);
		} else if (dm.widthPixels > 800) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2,
					drawable.getIntrinsicHeight() * 3 / 2);
		} else {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		// Whatever the width band, the reset row text is left with no compound drawables.
		textView.setCompoundDrawables(null, null, null, null);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.default_Setting);
		layout.setOnClickListener(new EyeProtectionResetListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are dropped only after super.onDestroy has run.
		statusView = null;
		blueFilterSeekBar = null;
		brightnessSeekBar = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// Every back-key event is consumed, but only the key release saves and exits; all other
		// keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				saveAndExit();
			}
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}
		return consumed;
	}

	private void saveAndExit() {
		// A single differing field among the five is enough to show the toast. Changing a value
		// and then moving it back to its entry value counts as unmodified.
		boolean modified = originalEnabled != enabled || originalAutoMode != autoMode
				|| originalSchedule != schedule || originalBlueFilter != blueFilterPercent
				|| originalBrightness != brightnessPercent;
		if (modified) {
			Toast.makeText(EyeProtectionSettingPage.this,
				R.string.settings_saveMofify_success, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	@Override
	public void onBackClickListener() {
		saveAndExit();
	}

	@Override
	public void onBookStoreClickListener() {
		saveAndExit();
		// saveAndExit has already called finish before the superclass handles the book store
		// action.
		super.onBookStoreClickListener();
	}
}
