/*
 * Shows the user centre page for the not-logged-in state. It inflates a layout with a login button
 * plus feedback and share rows, sizes their icons by screen width, and routes clicks. Login and
 * feedback clicks go through LoginManager.loginForResult with their LoginRequiredAction, while
 * share opens CommonWebPage directly. The package-visible fields context, progressDialog,
 * upgradeUrl and presenter are shared with UnloginMyPageUpgradeHandler and UpgradeRetryCallback,
 * which read and write them during update checks.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.mainscreen.BasePageView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * 未登录状态显示的用户中心界面
 */
public final class UnloginMyPageView extends BasePageView implements View.OnClickListener
{

	/**
	 * Context given at construction; the share click and OpenCommentIssueAction start activities
	 * from it and add NEW_TASK.
	 */
	Context context;
	/**
	 * Loading dialog created by UpgradeRetryCallback and dismissed by UnloginMyPageUpgradeHandler;
	 * it may be null, which every dismiss site checks.
	 */
	LoadingDialog progressDialog;

	/**
	 * Client key from the last status 0 update reply; it is null when the reply carried no key.
	 */
	String upgradeUrl;

	/**
	 * Presenter that UpgradeRetryCallback uses to resend the update request.
	 */
	CheckUpdatePresenter presenter;

	private final int type = 1;
	private LinearLayout container;
	private Button loginButton;	
	private RelativeLayout feedbackLayout;
	private RelativeLayout shareAppLayout;

	private Drawable arrowIcon, appIcon, feedbackIcon, shareAppIcon;
	
	private TextView feedbackText, shareAppText;

	/**
	 * Actions are built once with this view as owner; onClick hands loginAction and feedbackAction
	 * to LoginManager.loginForResult.
	 */
	private LoginRequiredAction homepageAction = new OpenHomepageAction(this);
	private LoginRequiredAction feedbackAction = new OpenCommentIssueAction(this);
	private LoginRequiredAction loginAction = new OpenMyHomepageAction(this);
	private LoginRequiredAction bookshelfAction = new RefreshBookshelfAction(this);
	/**
	 * Receives update check replies and drives progressDialog and upgradeUrl.
	 */
	private Handler handler = new UnloginMyPageUpgradeHandler(this);
	
	/**
	 * 构造函数，上下文和Activity
	 */
	public UnloginMyPageView(Context context, SuperAbstractActivity activity)
	{
		super(context, activity);
		this.context = context;
		AppPreferences.init(context);
		// 从布局文件加载用户中心界面
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mypage_unlogin_view, null);
		// The tree was inflated with a null parent, so the root's layout params from the XML are
		// not applied when it is added here.
		addView(container);
		loginButton = (Button) container.findViewById(R.id.login_button);
		feedbackLayout = (RelativeLayout) container.findViewById(R.id.feedback_layout);
		shareAppLayout = (RelativeLayout) container.findViewById(R.id.share_app_layout);
		feedbackText = (TextView) container.findViewById(R.id.feedback_txt);
		shareAppText = (TextView) container.findViewById(R.id.share_app_txt);
		feedbackLayout.setOnClickListener(this);
		shareAppLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// Drawables are fetched once and resized below; setCompoundDrawables uses whatever bounds
		// are already set, so setBounds must come first.
		arrowIcon = getResources().getDrawable(R.drawable.setting_plugin_arrow);
		appIcon = getResources().getDrawable(R.drawable.application_icon);
		feedbackIcon = getResources().getDrawable(R.drawable.feedback_icon);
		shareAppIcon = getResources().getDrawable(R.drawable.share_app_icon);
		// 按屏幕宽度缩放图标
	   DisplayMetrics dm = getResources().getDisplayMetrics();
	   try
	   {
	   // Width bands: up to 320 px halves the icons, below 720 uses two thirds, above 800 uses one
	   // and a half, and 720 to 800 keeps the intrinsic size, so a 48 px icon becomes 24, 32, 72
	   // or 48. Feedback and share icons are sized from appIcon's intrinsic size, not their own.
	   if(dm.widthPixels <= 320){
		   arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()/2, arrowIcon.getIntrinsicHeight()/2);
		   appIcon.setBounds(0,0,appIcon.getIntrinsicWidth()/2,appIcon.getIntrinsicHeight()/2);
		   feedbackIcon.setBounds(0,0,appIcon.getIntrinsicWidth()/2,appIcon.getIntrinsicHeight()/2);
		   shareAppIcon.setBounds(0,0,appIcon.getIntrinsicWidth()/2,appIcon.getIntrinsicHeight()/2); 
		}
		else if(dm.widthPixels < 720){
			// Multiplying before dividing keeps integer precision: 50*2/3 gives 33, while 50/3*2
			// would give 32.
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*2/3, arrowIcon.getIntrinsicHeight()*2/3);
			appIcon.setBounds(0,0,appIcon.getIntrinsicWidth()*2/3,appIcon.getIntrinsicHeight()*2/3);
			feedbackIcon.setBounds(0,0,appIcon.getIntrinsicWidth()*2/3,appIcon.getIntrinsicHeight()*2/3);
			shareAppIcon.setBounds(0,0,appIcon.getIntrinsicWidth()*2/3,appIcon.getIntrinsicHeight()*2/3);
		}
		else if(dm.widthPixels > 800){
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*3/2, arrowIcon.getIntrinsicHeight()*3/2);
			appIcon.setBounds(0,0,appIcon.getIntrinsicWidth()*3/2,appIcon.getIntrinsicHeight()*3/2);
			feedbackIcon.setBounds(0,0,appIcon.getIntrinsicWidth()*3/2,appIcon.getIntrinsicHeight()*3/2);
			shareAppIcon.setBounds(0,0,appIcon.getIntrinsicWidth()*3/2,appIcon.getIntrinsicHeight()*3/2);
		}else{
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(), arrowIcon.getIntrinsicHeight());
			appIcon.setBounds(0,0,appIcon.getIntrinsicWidth(),appIcon.getIntrinsicHeight());
			feedbackIcon.setBounds(0,0,appIcon.getIntrinsicWidth(),appIcon.getIntrinsicHeight());
			shareAppIcon.setBounds(0,0,appIcon.getIntrinsicWidth(),appIcon.getIntrinsicHeight());
			}
	   // An exact 1440 by 2392 display replaces only the arrow bounds, doubling its intrinsic size
	   // after the width band has set it to 3/2.
	   if(dm.heightPixels == 2392 && dm.widthPixels == 1440){
		   arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth()*2, arrowIcon.getIntrinsicHeight()*2);
	 	}
	   // In each row, the row icon is placed on the left of the text and the arrow on the right.
	   feedbackText.setCompoundDrawables(feedbackIcon, null, arrowIcon, null);
	   shareAppText.setCompoundDrawables(shareAppIcon, null, arrowIcon, null);
	   }catch(NullPointerException e)
	   {			 
		   	// A null drawable or text view inside the try lands here, leaving the rows without
		   	// icons instead of failing construction.
		   	e.printStackTrace();   
		}

	}

	@Override
	public final void onDestroy()
	{
		// Destroy only empties the two rows through clear; onStop does nothing.
		clear();
	}

	@Override
	public final void onStop()
	{

	}

	@Override
	public final void onClick(View v)
	{
		// Login and feedback go through LoginManager.loginForResult with their action; share opens
		// the web page straight away with the isFromSettingShare flag.
		switch (v.getId())
		{
			case R.id.login_button:
				LoginManager.loginForResult(this.context, loginAction);
				break;
			case R.id.feedback_layout:
				LoginManager.loginForResult(this.context, feedbackAction);
				break;
			case R.id.share_app_layout:
				Intent intent = new Intent(context,  CommonWebPage.class);
				intent.putExtra("URL", "http://wap.bookstore.example/rbc/p/CsharePage.jsp?vt=3");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isFromSettingShare", true);
				context.startActivity(intent);
				break;
		}
	}

	/** 释放资源：清空反馈和分享布局 */
	@Override
	public final void clear()
	{
		// The null checks let clear run more than once: a second call finds both fields null and
		// does nothing.
		if (feedbackLayout != null)
		{
			feedbackLayout.removeAllViews();
			feedbackLayout = null;
		}
		if (shareAppLayout != null)
		{
			shareAppLayout.removeAllViews();
			shareAppLayout = null;
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event)
	{
		// Menu key down events are consumed and go no further; the matching up event and all other
		// keys reach the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			switch (event.getAction())
			{
				case KeyEvent.ACTION_DOWN:
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
