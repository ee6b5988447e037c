/*
 * Main settings hub. It keeps one live instance in a static field and lists rows for user info,
 * payment, privacy, system, plugins, help/about and sharing. onCreate reads preferences, loads
 * first copies of the icons, sizes the arrow and sets the login button text. onResume reloads
 * every icon, scales all of them by screen-width bands, and then binds each row's text drawables,
 * text colour and click listener. The back key needs a press followed by a release. Leaving the
 * page, either by the back key or by the back button, shows a save toast when hasPendingExit is
 * true. When the user has permission it also asks the LocalMainActivity instance to run the
 * homepage script. onDestroy drops view and drawable references and clears the static instance
 * only if it still points here.
 */
package com.obletec.bplusc.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.view.LoadingDialog;

public class SettingCustomer extends SupportActivity {
	/**
	 * Holds the page that was created most recently. getInstance returns it, and it is null before
	 * the first onCreate and after that page is destroyed.
	 */
	static SettingCustomer instance;

	/**
	 * Public, static and mutable, so any class can change this value for every page at once.
	 */
	public static int defaultLimit = 100;

	// 布局主界面
	private LinearLayout rootLayout;

	// 用户信息布局
	private RelativeLayout userInfoLayout;

	// 个人信息文本
	private TextView userInfoText;

	// 支付账户
	private RelativeLayout paymentLayout;

	private TextView paymentText;

	// 隐私设置布局
	private RelativeLayout privateSettingLayout;

	// 隐私设置文本
	private TextView privateSettingText;

	// 系统设置布局
	private RelativeLayout systemSettingLayout;

	// 系统设置文本
	private TextView systemSettingText;

	// 插件管理布局
	private RelativeLayout pluginLayout;

	// 插件管理文本
	TextView pluginText;

	// 插件管理new 图标
	ImageView pluginNewIcon;

	private RelativeLayout sharingLayout;
	private TextView sharingText;
	/**
	 * Set to 1 as the last step of onCreate.
	 */
	private int initState = 0;
	// 用户信息图标
	private Drawable userInfoIcon;
	// 支付账户图标
	private Drawable paymentIcon;
	// 隐私设置图标
	private Drawable privateIcon;
	// 系统设置图标
	private Drawable systemIcon;
	// 插件管理图标
	Drawable pluginIcon;
	// 帮助和关于图标
	private Drawable aboutIcon;
	// 分享推荐图标
	private Drawable sharingIcon;
	// 右箭头图标
	Drawable arrowIcon;

	// new插件图标
	private Drawable newPluginBadge;
	/**
	 * Set by the back-key press and checked by the back-key release, so a release alone does
	 * nothing.
	 */
	private boolean exitPending = false;
	/**
	 * Returned by hasPendingExit, where it decides between the toast path and the homepage path on
	 * exit.
	 */
	private boolean hasChanges = false;
	private UpdateSettingView settingHelper;
	private RelativeLayout helpAboutLayout;
	private TextView helpAboutText;
	/**
	 * Passed to LocalMainActivity.runBookStoreScript when a user with permission leaves this page.
	 */
	private String myHomepageUrl = "http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3";
	private Button actionButton;
	private int pendingId;
	private int pendingCode;
	private boolean legacyFlag;
	boolean upgraded = false;
	/**
	 * Copy of legacyFlag taken during onCreate.
	 */
	private boolean savedLegacyFlag;
	private Button loginButton;
	private RelativeLayout bottomLayout;
	private TextView bottomText;
	private LoadingDialog loadingDialog;
	private String defaultFont;

	String shareSecondaryText;

	String sharePrimaryText;

	/**
	 * Field initialisers run while the activity is being constructed, so each listener receives
	 * this instance before onCreate runs.
	 */
	private View.OnClickListener userInfoClickListener = new LoginGuardClickListener(
			this);

	// 插件管理页面
	private View.OnClickListener pluginClickListener = new PluginManageClickListener(
			this);

	// 系统设置页面
	private View.OnClickListener systemClickListener = new SystemSettingClickListener(
			this);

	// 隐私设置页面
	private View.OnClickListener privateClickListener = new AccountLoginClickListener(
			this);

	// 支付账户
	private View.OnClickListener paymentClickListener = new PaymentAccountClickListener(
			this);

	// 分享推荐
	private View.OnClickListener sharingClickListener = new ShareClickListener(
			this);

	/**
	 * These login-required actions and the handler are created once per activity instance and are
	 * not private, so other classes in the package can reach them.
	 */
	LoginRequiredAction loginListener = new AccountSafetyTask(
			this);

	LoginRequiredAction privateSettingLoginListener = new PrivacyPageTask(
			this);

	Handler uiHandler = new FinishPageHandler(this);
	LoginRequiredAction loginStateListener = new BookshelfRefreshTask(
			this);

	public LoginRequiredAction loginCallback = new FinishPageTask(
			this);

	public static SettingCustomer getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second page replaces the first: the older one is finished before this one is stored.
		// Pressing into settings twice therefore leaves one page open.
		if (null != instance && instance != this) {

			instance.finish();
			instance = null;
		}
		instance = this;
		// 提前初始化
		AppPreferences.init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_custom_new);
		this.defaultFont = AppPreferences.getDefaultFont();

		// Counts visits until the counter reaches 3: 0 becomes 1, 1 becomes 2, 2 becomes 3, and at
		// 3 nothing is written.
		int channelClicked = AppPreferences.getChannelClicked();
		if (channelClicked < 3) {
			AppPreferences.setChannelClicked(++channelClicked);
			AppPreferences.commit();
		}
		// Tries the ResourceHelper copy first and falls back to the app's own resources when it
		// returns null. The badge below uses the same pattern.
		arrowIcon = ResourceHelper
				.getDrawable(R.drawable.setting_plugin_arrow);
		if (arrowIcon == null) {
			arrowIcon = getResources().getDrawable(
					R.drawable.setting_plugin_arrow);
		}
		userInfoIcon = ResourceHelper.getDrawable(R.drawable.user_info_image);
		privateIcon = ResourceHelper
				.getDrawable(R.drawable.private_setting_image);
		systemIcon = ResourceHelper
				.getDrawable(R.drawable.system_setting_image);
		pluginIcon = ResourceHelper.getDrawable(R.drawable.plug_manage_image);
		aboutIcon = ResourceHelper.getDrawable(R.drawable.about_image);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Doubles the arrow only on an exact 1440×2392 display. onResume later replaces arrowIcon
		// and resizes it, so this size only lasts until the first resume.
		if (dm.heightPixels == 2392 && dm.widthPixels == 1440) {
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 2,
					arrowIcon.getIntrinsicHeight() * 2);
		} else {
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(),
					arrowIcon.getIntrinsicHeight());
		}
		newPluginBadge = ResourceHelper
				.getDrawable(R.drawable.new_plugin_icon);
		if (newPluginBadge == null) {
			newPluginBadge = getResources().getDrawable(
					R.drawable.new_plugin_icon);
		}
		newPluginBadge.setBounds(0, 0, newPluginBadge.getIntrinsicWidth(),
				newPluginBadge.getIntrinsicHeight());
		// Created only once per activity, even if onCreate logic is reached again.
		if (settingHelper == null) {
			settingHelper = new UpdateSettingView(SettingCustomer.this);
		}
		savedLegacyFlag = legacyFlag;
		// First binding of the help/about row, using the icons loaded just above. onResume binds
		// it again with the reloaded icons.
		initHelpAbout();
		loginButton = (Button) findViewById(R.id.login_layout);
		// The button text reflects login state at creation. onResume sets it again, so a login or
		// logout on another page shows up on return.
		if (LoginModel.hasUserPermission()) {
			loginButton.setText(R.string.menu_logout);
		} else {
			loginButton.setText(R.string.menu_login);
		}

		loginButton.setOnClickListener(new SwitchAccountClickListener(this));
		rootLayout = (LinearLayout) findViewById(R.id.setting_customer_layout);
		initState = 1;
	}

	@Override
	protected void onResume() {
		// Relies on rootLayout from onCreate, which always runs before onResume.
		rootLayout.setBackgroundColor(ResourceHelper
				.getColor(R.color.bookshelf_bg_color));
		arrowIcon = ResourceHelper
				.getDrawable(R.drawable.setting_plugin_arrow);
		if (arrowIcon == null) {
			arrowIcon = getResources().getDrawable(
					R.drawable.setting_plugin_arrow);
		}
		// Each resume loads fresh drawables from app resources instead of using the onCreate
		// copies.
		userInfoIcon = getResources().getDrawable(
				R.drawable.user_info_image_2015_7_21_new);
		paymentIcon = getResources().getDrawable(
				R.drawable.payment_account_image);
		privateIcon = getResources().getDrawable(
				R.drawable.private_setting_image);
		systemIcon = getResources().getDrawable(R.drawable.system_setting_image);
		pluginIcon = getResources().getDrawable(R.drawable.plug_manage_image);
		aboutIcon = getResources().getDrawable(R.drawable.about_image);
		sharingIcon = getResources().getDrawable(R.drawable.sharing_image);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Every row icon is sized from userInfoIcon's intrinsic size, so all rows share one icon
		// size. The bands are: up to 320 px gives half; below 720 gives two thirds; exactly 1080
		// gives 3/2 with height minus 6; exactly 1440 gives 3/2 plus 10 on both sides; above 800
		// gives 3/2; 720 to 800 keeps intrinsic. For a 40×40 icon, 1080 gives 60×54 and 1440 gives
		// 70×70. The 1080 and 1440 checks must stay before the above-800 check, or those widths
		// would take the plain 3/2 size.
		if (dm.widthPixels <= 320) {
			userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2,
					userInfoIcon.getIntrinsicHeight() / 2);
			privateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2,
					userInfoIcon.getIntrinsicHeight() / 2);
			paymentIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2,
					userInfoIcon.getIntrinsicHeight() / 2);
			systemIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2,
					userInfoIcon.getIntrinsicHeight() / 2);
			pluginIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2,
					userInfoIcon.getIntrinsicHeight() / 2);
			aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2,
					userInfoIcon.getIntrinsicHeight() / 2);
			sharingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() / 2,
					userInfoIcon.getIntrinsicHeight() / 2);
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() / 2,
					arrowIcon.getIntrinsicHeight() / 2);
		} else if (dm.widthPixels < 720) {

			userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2
					/ 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
			paymentIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2
					/ 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
			privateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2
					/ 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
			systemIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3,
					userInfoIcon.getIntrinsicHeight() * 2 / 3);
			pluginIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3,
					userInfoIcon.getIntrinsicHeight() * 2 / 3);
			aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2 / 3,
					userInfoIcon.getIntrinsicHeight() * 2 / 3);
			sharingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 2
					/ 3, userInfoIcon.getIntrinsicHeight() * 2 / 3);
			// Integer math truncates, so a 45 px arrow in this band becomes 45*2/3 = 30 px.
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 2 / 3,
					arrowIcon.getIntrinsicHeight() * 2 / 3);
		} else if (dm.widthPixels == 1080) {
			userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2 - 6);
			paymentIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2 - 6);
			privateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2 - 6);
			systemIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2,
					userInfoIcon.getIntrinsicHeight() * 3 / 2 - 6);
			pluginIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2,
					userInfoIcon.getIntrinsicHeight() * 3 / 2 - 6);
			aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2,
					userInfoIcon.getIntrinsicHeight() * 3 / 2 - 6);
			sharingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2 - 6);
			// The arrow gets a plain 3/2 size, without the icons' offsets.
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 3 / 2,
					arrowIcon.getIntrinsicHeight() * 3 / 2);
		} else if (dm.widthPixels == 1440) {
			userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2 + 10, userInfoIcon.getIntrinsicHeight() * 3 / 2 + 10);
			paymentIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2 + 10, userInfoIcon.getIntrinsicHeight() * 3 / 2 + 10);
			privateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2 + 10, userInfoIcon.getIntrinsicHeight() * 3 / 2 + 10);
			systemIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2
					+ 10, userInfoIcon.getIntrinsicHeight() * 3 / 2 + 10);
			pluginIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2
					+ 10, userInfoIcon.getIntrinsicHeight() * 3 / 2 + 10);
			aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2
					+ 10, userInfoIcon.getIntrinsicHeight() * 3 / 2 + 10);
			sharingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2 + 10, userInfoIcon.getIntrinsicHeight() * 3 / 2 + 10);
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 3 / 2,
					arrowIcon.getIntrinsicHeight() * 3 / 2);
		} else if (dm.widthPixels > 800) {
			userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
			paymentIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
			privateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
			systemIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2,
					userInfoIcon.getIntrinsicHeight() * 3 / 2);
			pluginIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2,
					userInfoIcon.getIntrinsicHeight() * 3 / 2);
			aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3 / 2,
					userInfoIcon.getIntrinsicHeight() * 3 / 2);
			sharingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth() * 3
					/ 2, userInfoIcon.getIntrinsicHeight() * 3 / 2);
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 3 / 2,
					arrowIcon.getIntrinsicHeight() * 3 / 2);
		} else {
			int tempValue = dm.widthPixels;
			userInfoIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(),
					userInfoIcon.getIntrinsicHeight());
			paymentIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(),
					userInfoIcon.getIntrinsicHeight());
			privateIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(),
					userInfoIcon.getIntrinsicHeight());
			systemIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(),
					userInfoIcon.getIntrinsicHeight());
			pluginIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(),
					userInfoIcon.getIntrinsicHeight());
			aboutIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(),
					userInfoIcon.getIntrinsicHeight());
			sharingIcon.setBounds(0, 0, userInfoIcon.getIntrinsicWidth(),
					userInfoIcon.getIntrinsicHeight());
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(),
					arrowIcon.getIntrinsicHeight());
		}

		// Reloaded on every resume and sized to its intrinsic dimensions.
		newPluginBadge = ResourceHelper
				.getDrawable(R.drawable.new_plugin_icon);
		if (newPluginBadge == null) {
			newPluginBadge = getResources().getDrawable(
					R.drawable.new_plugin_icon);
		}
		newPluginBadge.setBounds(0, 0, newPluginBadge.getIntrinsicWidth(),
				newPluginBadge.getIntrinsicHeight());
		if (LoginModel.hasUserPermission()) {
			loginButton.setText(R.string.menu_logout);
		} else {
			loginButton.setText(R.string.menu_login);
		}

		userInfoLayout = (RelativeLayout) findViewById(R.id.userinfo_layout);
		userInfoText = (TextView) findViewById(R.id.userinfo_txt);
		// setCompoundDrawables draws nothing for drawables without bounds, so the sizing above
		// must come first.
		userInfoText.setCompoundDrawables(userInfoIcon, null, arrowIcon, null);
		userInfoLayout.setOnClickListener(userInfoClickListener);
		userInfoText.setTextColor(ResourceHelper
				.getColor(R.color.center_item_text_color));

		paymentLayout = (RelativeLayout) findViewById(R.id.payment_account_layout);
		paymentText = (TextView) findViewById(R.id.payment_account_txt);
		paymentText.setCompoundDrawables(paymentIcon, null, arrowIcon, null);
		paymentLayout.setOnClickListener(paymentClickListener);
		paymentText.setTextColor(ResourceHelper
				.getColor(R.color.center_item_text_color));
		privateSettingLayout = (RelativeLayout) findViewById(R.id.private_setting_layout);
		privateSettingText = (TextView) findViewById(R.id.private_setting_txt);
		privateSettingText.setCompoundDrawables(privateIcon, null, arrowIcon,
				null);
		privateSettingLayout.setOnClickListener(privateClickListener);
		privateSettingText.setTextColor(ResourceHelper.
				getColor(R.color.center_item_text_color));

		systemSettingLayout = (RelativeLayout) findViewById(R.id.system_setting_layout);
		systemSettingLayout.setOnClickListener(systemClickListener);
		systemSettingText = (TextView) findViewById(R.id.system_setting_txt);
		systemSettingText.setCompoundDrawables(systemIcon, null, arrowIcon,
				null);
		systemSettingText.setTextColor(ResourceHelper
				.getColor(R.color.center_item_text_color));

		pluginLayout = (RelativeLayout) findViewById(R.id.plugin_layout);
		pluginLayout.setOnClickListener(pluginClickListener);
		pluginText = (TextView) findViewById(R.id.plugin_txt);
		pluginNewIcon = (ImageView) findViewById(R.id.plugin_new_icon);
		// The "new" badge is made visible only while the first plugin click is still pending.
		// Otherwise the badge view keeps its layout visibility.
		if (AppPreferences.isFirstClickPlugin()) {
			pluginNewIcon.setBackgroundDrawable(newPluginBadge);
			pluginNewIcon.setVisibility(View.VISIBLE);
			pluginText.setCompoundDrawables(pluginIcon, null, arrowIcon, null);
		}
		// Runs whether or not the badge branch ran, so the plugin row always shows its icon and
		// arrow.
		pluginText.setCompoundDrawables(pluginIcon, null, arrowIcon, null);
		pluginText.setTextColor(ResourceHelper
				.getColor(R.color.center_item_text_color));

		// Rebinds help/about with the icons and arrow loaded in this resume.
		initHelpAbout();


		sharingLayout = (RelativeLayout) findViewById(R.id.sharing_layout);
		sharingText = (TextView) findViewById(R.id.sharing_txt);
		sharingText.setCompoundDrawables(sharingIcon, null, arrowIcon, null);
		sharingLayout.setOnClickListener(sharingClickListener);
		sharingText.setTextColor(ResourceHelper
				.getColor(R.color.center_item_text_color));

		// The superclass resume runs only after every row has been bound.
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initHelpAbout() {
		helpAboutLayout = (RelativeLayout) findViewById(R.id.setting_customer_help_about);

		helpAboutText = (TextView) findViewById(R.id.setting_customer_help_about_txt);
		helpAboutText.setCompoundDrawables(aboutIcon, null, arrowIcon, null);
		helpAboutText.setTextColor(ResourceHelper
				.getColor(R.color.center_item_text_color));
		helpAboutLayout.setOnClickListener(new AboutPageClickListener(this));
	}

	/**
	 * The result depends only on hasChanges.
	 */
	private boolean hasPendingExit() {
		int id = pendingId;
		int code = pendingCode;
		return hasChanges;
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acts only if this page saw the matching press. A release whose press began before
			// this page opened is consumed without effect. The flag is cleared first, so one press
			// gives at most one exit.
			if (event.getAction() == KeyEvent.ACTION_UP && exitPending) {
				exitPending = false;
				if (hasPendingExit()) {
					// On this path the page finishes after the toast without running the homepage
					// script.
					showSaveToastAndFinish();
				} else {
					finish();
					if (LoginModel.hasUserPermission()) {
						// Any exception from fetching the main activity or running the script is
						// printed and ignored. finish has already been called, so the page still
						// closes.
						try {
							LocalMainActivity instance = LocalMainActivity
									.getInstance();
							instance.runBookStoreScript(myHomepageUrl);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}
		return consumed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Only the press is recorded here. The exit happens on the release in onKeyUp.
				exitPending = true;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// 菜单键直接消费
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	private void showSaveToastAndFinish() {
		Toast.makeText(SettingCustomer.this,
				R.string.settings_saveMofify_success, Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops references to views and drawables so they do not outlive the activity.
		if (null != actionButton) {
			actionButton.setBackgroundDrawable(null);
			actionButton = null;
		}
		arrowIcon = null;
		userInfoIcon = null;
		privateIcon = null;
		systemIcon = null;
		pluginIcon = null;
		paymentIcon = null;
		sharingIcon = null;
		aboutIcon = null;
		newPluginBadge = null;
		if (settingHelper != null) {
			settingHelper = null;
		}

		if (userInfoText != null) {
			userInfoText = null;
		}
		if (privateSettingText != null) {
			privateSettingText = null;
		}
		if (systemSettingText != null) {
			systemSettingText = null;
		}
		if (pluginText != null) {
			pluginText = null;
		}
		if (helpAboutText != null) {
			helpAboutText = null;
		}
		if (paymentText != null) {
			paymentText = null;
		}
		if (sharingText != null) {
			sharingText = null;
		}

		if (bottomLayout != null) {
			bottomLayout.removeAllViews();
			bottomLayout.setBackgroundDrawable(null);
			bottomLayout = null;
		}
		if (bottomText != null) {
			bottomText = null;
		}
		if (loadingDialog != null) {
			loadingDialog = null;
		}

		if (userInfoLayout != null) {
			userInfoLayout.removeAllViews();
			userInfoLayout.setBackgroundDrawable(null);
			userInfoLayout = null;
		}
		if (privateSettingLayout != null) {
			privateSettingLayout.removeAllViews();
			privateSettingLayout.setBackgroundDrawable(null);
			privateSettingLayout = null;
		}
		if (systemSettingLayout != null) {
			systemSettingLayout.removeAllViews();
			systemSettingLayout.setBackgroundDrawable(null);
			systemSettingLayout = null;
		}
		if (pluginLayout != null) {
			pluginLayout.removeAllViews();
			pluginLayout.setBackgroundDrawable(null);
			pluginLayout = null;
		}
		if (pluginNewIcon != null) {
			pluginNewIcon.setBackgroundDrawable(null);
			pluginNewIcon = null;
		}
		if (paymentLayout != null) {
			paymentLayout.removeAllViews();
			paymentLayout.setBackgroundDrawable(null);
			paymentLayout = null;
		}
		if (helpAboutLayout != null) {
			helpAboutLayout.removeAllViews();
			helpAboutLayout.setBackgroundDrawable(null);
			helpAboutLayout = null;
		}
		if (sharingLayout != null) {
			sharingLayout.removeAllViews();
			sharingLayout.setBackgroundDrawable(null);
			sharingLayout = null;
		}

		if (loginButton != null) {
			loginButton.setBackgroundDrawable(null);
			loginButton = null;
		}

		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.setBackgroundDrawable(null);
			rootLayout = null;
		}

		// Cleared only when it still points here. A newer page may already have replaced it in
		// onCreate before this older page is destroyed.
		if (instance == this) {
			instance = null;

		}

		// The superclass is destroyed only after all references are released.
		super.onDestroy();
	}

	@Override
	public void onBackClickListener() {
		// When hasPendingExit is true the toast is shown. Finishing and the homepage script for
		// users with permission follow in either case.
		if (hasPendingExit()) {
			showSaveToastAndFinish();
		}
		finish();
		if (LoginModel.hasUserPermission()) {
			try {
				LocalMainActivity instance = LocalMainActivity.getInstance();
				instance.runBookStoreScript(myHomepageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void endToFinish() {
		// Logs a debug line and then runs the same homepage script as the back paths before the
		// superclass finishes the page.
		com.neusoft.track.g.TrackLog.debug("SettingCustomer", "endToFinish");
		if (LoginModel.hasUserPermission()) {
			try {
				LocalMainActivity instance = LocalMainActivity.getInstance();
				instance.runBookStoreScript(myHomepageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.endToFinish();
	}

}
