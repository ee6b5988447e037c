/*
 * Sign-in panel built from checkin_entrance_layout and sized from the screen width. show()
 * rebuilds the children if releaseViews() cleared them, slides the panel up from below the bottom
 * bar, sets SignInfo's hasCheckIn to "false" and saves today's date and a user key in
 * AppPreferences. dismiss() hides the panel, releases its children and saves the date again.
 * touchEnabled decides whether touches on the panel are consumed; playFinishAnimation switches it
 * off. Button clicks, animation ends and handler messages go to helper classes that hold this
 * instance.
 */
package com.obletec.bplusc.bookstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.neusoft.track.g.TrackLog;

/**
 * view 签到，显示在书城精选最底部。
 */
public class SignView extends LinearLayout
{
	Context context = null;
	
	private View signLayout = null;
	
	private LayoutInflater inflater = null;
	
	private ImageView closeButton = null;
	
	/** 签到显示数据。 */
	private TextView infoText = null;
	/** 签到按钮 */
	ImageView checkinButton = null;
	
	/** 人物图片 */
	ImageView personImage = null;
	
	/** 签到操作区域 */
	ViewGroup operateLayout = null;
	
	private SignView selfRef = null;
	
	ObjectAnimator translateAnimator = null;
	
	ObjectAnimator fadeAnimator = null;
	
	/** 展示时的平移动画 */
	private ObjectAnimator slideInAnimator = null;
	
	/** 表示当前是否已显示. */
	private boolean shown = false;
	
	Dialog dialog = null;
	
	/**
	 * 表示当前的签到view是否可点击,播放结束动画时会将此值设为false. 以保证当有动画播放时不会继续点击此view
	 */
	private boolean touchEnabled = true;
	
	private LinearLayout.LayoutParams layoutParams = null;
	
	private int screenWidth = 0;
	
	private int screenHeight = 0;
	
	private LinearLayout mainLayout = null;
	
	/**
	 * show() resets this to false.
	 */
	boolean finished = false;
	
	/** 消息处理器. */
	Handler handler = new SignHandler(this);
	
	public SignView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The cast below requires an Activity context. Screen size is read only here and drives
		// every size set in initViews.
		this.context = context;
		
		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		
		initViews();
	}
	
	/**
	 * 隐藏签到view，并释放view.
	 */
	public final void dismiss()
	{
		this.setVisibility(View.GONE);
		releaseViews();
		
		// Saved after the children are released; the next show() rebuilds them through initViews.
		AppPreferences.setSignViewDate(StringUtils.getCurrentDate());
		AppPreferences.commit();
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	/**
	 * 显示签到view，如果view没有初始化先初始化
	 */
	public final void show()
	{
		// signLayout is null after releaseViews, so a dismissed panel is inflated again here.
		if (signLayout == null)
		{
			initViews();
		}
		
		this.finished = false;
		this.touchEnabled = true;
		
		this.setVisibility(View.VISIBLE);
		updateText();
		
		this.shown = true;
		
		// Starts pushed down by sign_view_height plus bottom_navigation_view_height and slides to
		// 0 over 500 ms.
		slideInAnimator = ObjectAnimator.ofFloat(SignView.this, "translationY", new float[] { 
				(int) context.getResources().getDimension(R.dimen.sign_view_height) + (int) context.getResources().getDimension(R.dimen.bottom_navigation_view_height),
				0.0f });
		slideInAnimator.setDuration(500L);
		
		slideInAnimator.addListener(new SignShowListener(SignView.this));
		slideInAnimator.start();
		
		// Consumes the flag that showSignIfNeeded requires, so the panel is not offered again
		// until SignInfo holds "true" once more.
		SignInfo.getInstance().hasCheckIn = "false";

		
		/** 记录签到显示的日期。 */
		AppPreferences.setSignViewDate(StringUtils.getCurrentDate());
		
		// With both ids present the key is "userId@preUserId", e.g. "u1" and "p9" give "u1@p9".
		// With no user id, no key is written.
		String userUserId = AppPreferences.getUserId();
		if (!StringUtils.isEmpty(userUserId))
		{
			if (!StringUtils.isEmpty(AppPreferences.getPreUserId()))
			{
				userUserId += "@" + AppPreferences.getPreUserId();
				AppPreferences.setUserKey(userUserId);
			}
			else
			{
				AppPreferences.setUserKey(userUserId);
			}
		}
		
		AppPreferences.commit();
		
		TrackLog.log("userSign", "SignView userUserId:" + AppPreferences.getUserId() + " ");
		TrackLog.log("userSign", "SignView userPreUserId:" + AppPreferences.getPreUserId() + " ");
		
		StatisticsHelper.onEvent(this.context, "bookstore_sign_show");
	}
	
	/** 初始化界面视图. */
	private void initViews()
	{
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates straight into this LinearLayout, so the panel's children become this view's
		// children.
		inflater.inflate(R.layout.checkin_entrance_layout, this);
		
		signLayout = findViewById(R.id.sign_layout);
		
		operateLayout = (ViewGroup) signLayout.findViewById(R.id.checkin_operate_layout);
		
		infoText = (TextView) signLayout.findViewById(R.id.checkin_info_txt);
		
		checkinButton = (ImageView) signLayout.findViewById(R.id.checkin_btn);
		
		closeButton = (ImageView) signLayout.findViewById(R.id.close_btn);
		
		personImage = (ImageView) signLayout.findViewById(R.id.person_iv);
		
		mainLayout = (LinearLayout) signLayout.findViewById(R.id.sign_main_layout);
		
		checkinButton.setOnClickListener(new SignButtonListener(this));
		
		closeButton.setOnClickListener(new SignCloseListener(this));
		
		// 更新显示文字。
		updateText();
		selfRef = this;
		
		// 签到主页面的宽高初始化布局
		int signMainViewHeight = screenWidth * 244 / 720;
		int signMainViewWidth = screenWidth;
		if (null != mainLayout)
		{
			// mainLayout must sit in a RelativeLayout, or this cast throws.
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
			
			layoutParam.height = signMainViewHeight;
			layoutParam.width = signMainViewWidth;
			mainLayout.requestLayout();
			
			TrackLog.log("signView", "signMainViewHeight" + signMainViewHeight + " signMainViewWidth:" + signMainViewWidth);
		}
		
		// 签到按钮的宽
		int btnWidth = (int) (0.44 * screenWidth * 0.9);
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		int width = -1;
		// Only a successful decode of sign_btn_bg lets the check-in and close button sizing below
		// run.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sign_btn_bg);
		if (null == bitmap)
		{
		}
		else
		{
			width = bitmap.getWidth();
		}
		
		if (width >= 0)
		{
			
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) checkinButton.getLayoutParams();
			
			layoutParam.width = btnWidth;
			
			// Keeps a 288:162 ratio; a width of 427 gives 427*162/288 = 240.
			layoutParam.height = btnWidth * 162 / 288;
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			checkinButton.requestLayout();
			
			ViewGroup.LayoutParams closeViewLayoutParam = closeButton.getLayoutParams();
			
			BitmapFactory.Options sbitmap = new BitmapFactory.Options();
			sbitmap.inJustDecodeBounds = true;
			Bitmap closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sign_close_btn_bg);
			
			if (null != closeBitmap)
			{
				// The close button is sized to 90% of its drawable's pixel size.
				closeViewLayoutParam.width = (int) (closeBitmap.getWidth() * 0.9);
				closeViewLayoutParam.height = (int) (closeBitmap.getHeight() * 0.9);
			}
		}
		
		// 达人的宽和高
		if (null != personImage)
		{
			ViewGroup.LayoutParams personImageLayoutParam = personImage.getLayoutParams();
			if (null != personImageLayoutParam)
			{
				
				// A 1080-pixel screen gives 1080*233/720 = 349 wide and 349*129/233 = 193 high.
				int signPersonWidth = screenWidth * 233 / 720;
				int signPersonHeight;
				
				signPersonHeight = signPersonWidth * 129 / 233;
				
			
				
				personImageLayoutParam.width = signPersonWidth;
				personImageLayoutParam.height = signPersonHeight;
				TrackLog.log("signView", "signPerson height:" + signPersonHeight + " signPerson width:" + signPersonWidth);
			}
		}
	}
	
	/**
	 * 更新签到页的提示文字.
	 */
	private void updateText()
	{
		Paint tp = infoText.getPaint();
		tp.setAntiAlias(true);
		// A negative skew slants the prompt text.
		tp.setTextSkewX(-0.3f);
		
		String info = SignInfo.getInstance().checkInPrompt;
		if (StringUtils.isEmpty(info))
		{
			info = "签到领书券#豪礼送不停";
		}
		// 首行空两格
		info = "  " + info;
		// "#" marks the line break, so the prompt shows on two lines after the two-space indent.
		info = info.replace("#", "\n");
		
		infoText.setText(info);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While enabled, touches on the panel are consumed. Returning false lets them go on to
		// other views.
		return touchEnabled;
	}
	
	/** 执行view 播放消失动画 */
	public final void playFinishAnimation()
	{
		// Disabled first, so taps during the finish animation are not handled;
		// SignAnimationListener receives the animation's end.
		touchEnabled = false;
		Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.finish_sign_anim);
		scaleAnimation.setAnimationListener(new SignAnimationListener(this));
		startAnimation(scaleAnimation);
	}
	
	/** The user acted: the view no longer closes by itself. */
	final void cancelAutoDismiss()
	{
		handler.removeMessages(0);
	}
	
	public final Dialog getDialog()
	{
		return dialog;
	}
	
	/** 释放view. */
	public final void releaseViews()
	{
		// Afterwards show() must run initViews again. signLayout is nulled only when it is a
		// RelativeLayout.
		touchEnabled = false;
		shown = false;
		// Detaches the inflated children from this view.
		removeAllViews();
		if (null != signLayout)
		{
			if (signLayout instanceof RelativeLayout)
			{
				RelativeLayout layout = (RelativeLayout) signLayout;
				layout.removeAllViews();
				signLayout = null;
			}
		}
		
		if (null != mainLayout)
		{
			mainLayout.setBackgroundResource(0);
			mainLayout.removeAllViews();
			mainLayout = null;
		}
		
		if (null != inflater)
		{
			inflater = null;
		}
		if (null != closeButton)
		{
			closeButton.clearAnimation();
			// 释放关闭按钮的背景图
			closeButton.setBackgroundResource(0);
			closeButton.setBackgroundDrawable(null);
			closeButton = null;
		}
		
		if (null != infoText)
		{
			infoText = null;
		}
		if (null != checkinButton)
		{
			checkinButton.setBackgroundResource(0);
			checkinButton.setBackgroundDrawable(null);
			checkinButton = null;
		}
		
		if (null != personImage)
		{
			personImage.clearAnimation();
			personImage.setBackgroundDrawable(null);
			personImage = null;
		}
	}
	
}
