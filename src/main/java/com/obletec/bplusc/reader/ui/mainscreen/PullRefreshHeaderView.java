/*
 * Builds the header strip shown above the pulled content: a hidden animated loading icon on the
 * left and a centred grey tip text. setState runs a four-state machine (idle, down, up, loading)
 * that toggles the icon's visibility, the animation and the tip text. Entering loading posts a
 * message to RefreshHandler, which then calls the listener's pullRefreshStart. Once loading, only
 * a return to idle is accepted. release drops the listener, the views and the drawables.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 下拉刷新控件的Header
 * 
 */
public final class PullRefreshHeaderView extends RelativeLayout
{

	/** 刷新模式 */
	private final int refreshMode = 1;
	
	/** 加载图标 */
	private ImageView loadingImage;
	/** 提示文字 */
	private TextView tipText;
	/** 加载图标动画 */
	private AnimationDrawable animation = null;
	
	
	/** 下拉刷新控件的状态 */
	private PullState state = PullState.STATE_IDLE;
	/** 上下文变量 */
	private Context context;
	/** 监听类 */
	PullRefreshListener listener;
	/** 处理类 */
	private Handler handler = new RefreshHandler(this);

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            Context
	 * @param l
	 *            下拉刷新监听类
	 */
	public PullRefreshHeaderView(Context context, PullRefreshListener l)
	{
		super(context);
		this.context = context;
		this.listener = l;

		// 动画Image View的宽度
		int imageWidth = (int) getResources().getDimension(R.dimen.loading_imageview_width);
		// 动画Image View的高度
		int imageHeight = (int) getResources().getDimension(R.dimen.loading_imageview_height);
		// Animation对应的ImageView距离左边的边距
		int margin = (int) getResources().getDimension(R.dimen.pull_refresh_view_operation_tip_icon_margin_left);

		// The icon's size and left margin come from dimension resources, and it is centred
		// vertically in the header.
		RelativeLayout.LayoutParams animationParams = new RelativeLayout.LayoutParams(
				imageWidth, imageHeight);
		animationParams.addRule(CENTER_VERTICAL);
		animationParams.setMargins(margin, 0, 0, 0);
		
		// 加载图标
		loadingImage = new ImageView(this.context);
		loadingImage.setLayoutParams(animationParams);
		//设置动画View的可见属性，使其可以在动画不开始的时候隐藏
		loadingImage.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(CENTER_IN_PARENT);
		
		// 提示文字
		tipText = new TextView(this.context);
		tipText.setId(1);
		tipText.setLayoutParams(textParams);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tipText.setTextColor(ResourceHelper.getColor(R.color.gray));
		
		// 将其加在下拉刷新控件里面
		addView(loadingImage);
		addView(tipText);
		
		//设置背景颜色
		setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
		
		//加载动画资源
		loadingImage.setBackgroundResource(R.anim.loading_anim);
		// The loading_anim background is cast to AnimationDrawable, so the cast throws
		// ClassCastException if that resource is any other drawable type.
		animation = (AnimationDrawable) loadingImage.getBackground();
	}


	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/** 下拉刷新控件状态 */
	public final PullState getState()
	{
		return state;
	}

	/**
	 * 设置下拉刷新控件状态
	 * 
	 * @param newState
	 *            状态
	 */
	public final void setState(PullState newState)
	{
		// A repeated call with the current state is ignored, so onTouchEvent can call this on
		// every move without restarting the animation or resetting the text.
		if (state == newState)
		{
			return;
		}

		// While loading, every state except idle is rejected, so drags during a refresh leave the
		// header in loading until a caller sets idle.
		if (state == PullState.STATE_LOADING && newState != PullState.STATE_IDLE)
		{
			return;
		}

		switch (newState)
		{
			// Idle stops the animation and hides the icon but leaves the tip text as it was.
			case STATE_IDLE:
				//初始化状态和无操作状态
				if (animation != null)
				{
					animation.stop();
				}
				loadingImage.setVisibility(View.INVISIBLE);
				break;
			// Coming from idle or up, the icon is shown; the animation is started only if it is
			// not already running.
			case STATE_DOWN:
				//下拉状态
				if (state == PullState.STATE_IDLE)
				{
					loadingImage.setVisibility(View.VISIBLE);
				}
				else if (state == PullState.STATE_UP)
				{
					loadingImage.setVisibility(View.VISIBLE);
				}
				//开始动画
				if (animation != null && !animation.isRunning())
				{
					animation.start();
				}
					
				//提示文字
				tipText.setText(getResources().getString(R.string.pull_refresh_operation_tip_pulldown));
				break;
			case STATE_UP:
				//上拉状态
				//开始动画
				if (animation != null && ! animation.isRunning())
				{
					animation.start();
				}
				loadingImage.setVisibility(View.VISIBLE);
				//提示文字
				tipText.setText(getResources().getString(R.string.pull_refresh_operation_tip_loosen));
				break;
			// The posted message is handled later from the message queue, so pullRefreshStart runs
			// after this call has returned and state has become loading.
			case STATE_LOADING:
				//刷新中的状态
				//设置成可见
				loadingImage.setVisibility(View.VISIBLE);
				//开始动画
				if (animation != null && ! animation.isRunning())
				{
					animation.start();
				}
				//提示文字
				tipText.setText(getResources().getString(R.string.pull_refresh_operation_tip_refreshing));
				//通知监听类开始刷新
				handler.sendEmptyMessage(0);
				break;
			default:
				break;
		}

		// State is recorded only after the switch, so the branches above compare against the
		// previous state.
		state = newState;
	}

	/**
	 * Call this last: it nulls the icon and text views that later setState calls dereference, and
	 * a pending refresh message then finds no listener and does nothing.
	 */
	public final void release()
	{
		listener = null;

		if (loadingImage != null)
		{
			loadingImage.clearAnimation();
			// Clearing the background detaches the loading animation drawable from the icon.
			loadingImage.setBackgroundDrawable(null);
			loadingImage = null;
		}
		
		animation = null;
		tipText = null;
		removeAllViews();
		setBackgroundDrawable(null);
	}

}
