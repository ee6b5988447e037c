/*
 * Wraps a content view in a ViewGroup that stacks the header above it and lets the user drag
 * downward to reveal the header. For each gesture, onInterceptTouchEvent decides whether to take
 * the touch stream, based on whether the scroll target is at its top and on the drag direction
 * beyond the touch slop. onTouchEvent then scrolls this group to negative Y and moves the header
 * through the down and up states. Releasing beyond the header height enters loading and keeps the
 * header in view until completeRefresh scrolls it back; Scroller animations are stepped in
 * computeScroll.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.taltato.prein.R;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.reader.book.chapter.ChapterListPage;
import com.obletec.bplusc.reader.book.chapter.ChapterListLayoutCommon;
import com.obletec.bplusc.reader.recentlyread.BlockExpandableListView;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.SimpleWebPage;

/**
 * ViewGroup类，封装了下拉刷新功能
 */
public final class PullRefreshLayout extends ViewGroup
{
	/** 内容控件 */
	private View content;
	/** 下拉触发的View */
	private View scrollTarget;
	/** 下拉刷新Header */
	private PullRefreshHeaderView header;
	
	/** 列表滚动类 */
	private Scroller scroller;
	/** TouchEvent识别设置 */
	private ViewConfiguration viewConfig;
	/** 拖动识别阈值 */
	private int touchSlop;
	
	/** 上下文变量 */
	private Context context;
	/** 按下时的横坐标和纵坐标 */
	private float downX, downY;
	/** 滚动量 */
	private int scrollOffset;
	
	/** 下拉刷新header高度 */
	private int headerHeight;
	/** 动画持续时间-刷新时 */
	private final int refreshDuration = 200;
	/** 动画持续时间-回归状态 */
	private final int resetDuration = 150;


	/**
	 * The intercept decision is made per gesture: default means undecided, intercept means this
	 * group handles the moves, and pass leaves the moves with the child until the next down or up.
	 */
	private final int MODE_DEFAULT = 0;
	private final int MODE_INTERCEPT = 1;
	private final int MODE_PASS = 2;
	
	/** 当前拦截模式 */
	private int interceptMode = MODE_DEFAULT;

	/** 是否支持下拉刷新, 外部设置 */
	private boolean pullEnabled = true;

	/**
	 * PullRefreshLayout 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param content
	 *            Content 包含内容
	 * @param listener
	 *            下拉刷新监听
	 */
	public PullRefreshLayout(Context context, View content, PullRefreshListener listener)
	{
		// With one view, the content is also the view checked for being scrolled to its top.
		this(context, content, content, listener);
	}

	/**
	 * PullRefreshLayout 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param content
	 *            Content 包含内容
	 * @param scrollTarget
	 *            刷新触发的View
	 * @param listener
	 *            下拉刷新监听
	 */
	public PullRefreshLayout(Context context, View content, View scrollTarget, PullRefreshListener listener)
	{
		super(context);
		this.context = context;
		
		// The header gets the same listener and is added below as child 0, before the content at
		// index 1; onMeasure and onLayout rely on that order.
		header = new PullRefreshHeaderView(this.context, listener);
		// 添加内容View
		this.content = content;
		// 添加当前的ScrollView
		this.scrollTarget = scrollTarget;
		scroller = new Scroller(this.context, new LinearInterpolator());

		// Web pages get four times the platform touch slop, so a vertical drag must travel further
		// before it is taken from the web content; for example, a slop of 8 px becomes 32 px.
		viewConfig = ViewConfiguration.get(this.context);
		// 处理网页等控件 刷新失效的问题
		if (this.context != null
				&& (this.context instanceof CommonWebPage
						|| this.context instanceof ExternalWebPage
						|| this.context instanceof SimpleWebPage))
		{
			touchSlop = 4 * viewConfig.getScaledTouchSlop();
		}
		else
		{
			touchSlop = viewConfig.getScaledTouchSlop();
		}

		// 获取Header高度
		headerHeight = (int) this.context.getResources().getDimension(
				R.dimen.pull_refresh_view_header_height);

		// 清楚所有的View
		removeAllViews();
		// 添加Header
		addView(header);
		// 添加View
		addView(content);
	}

	/**
	 * 平滑移动效果
	 * 
	 * @param y
	 *            坐标Y值
	 * @param duration
	 *            滚动时间
	 */
	private void smoothScrollTo(int y, int duration)
	{
		// Animates from the current scroll to (0, y); dx is fixed at 0, so any horizontal scroll
		// returns to 0. For example, scrollY -120 moving to 0 gives dy 120.
		int dx = 0;
		int sx = getScrollX();
		int sy = getScrollY();
		int dy = y - sy;

		scroller.startScroll(sx, sy, dx - sx, dy, duration);
		// The redraw calls computeScroll, which steps the Scroller frame by frame.
		invalidate();
	}

	/**
	 * 完成下拉刷新操作， 将下拉刷新的Header隐藏
	 */
	public final void completeRefresh()
	{
		// This acts only while loading, so calling it when no refresh is in progress does nothing.
		if (header.getState() == PullState.STATE_LOADING)
		{
			// 按照刷新后的动画时间隐藏Header
			smoothScrollTo(0, resetDuration);
			// Resetting scrollOffset stops a later release without a move from re-entering loading
			// from a stale value.
			scrollOffset = 0;
			// 设置当前下拉刷新为初始化状态
			header.setState(PullState.STATE_IDLE);
		}
	}

	/**
	 * 截取TouchEvent的MOTION
	 * 
	 * @return MOTION是否有效
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event)
	{
		// 如果不支持下拉刷新操作
		if (!pullEnabled)
		{
			return super.onInterceptTouchEvent(event);
		}

		// 获取操作类型
		final int action = event.getAction();

		// 如果正在动画中的话
		if (!scroller.isFinished())
		{
			// While a Scroller animation runs, the group takes every event, and onTouchEvent's
			// down then aborts the animation.
			return true; // 动画中，拦截所有事件
		}

		// Once a move has decided the mode, later moves skip the checks below.
		if (action == MotionEvent.ACTION_MOVE)
		{
			if (interceptMode == MODE_INTERCEPT)
			{
				return true; // 已确定拦截，直接返回
			}
			else if (interceptMode == MODE_PASS)
			{
				return false; // 不是当前控件事件
			}
		}

		float eventX = event.getX();
		float eventY = event.getY();

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				// 设置当前状态为初始化状态
				interceptMode = MODE_DEFAULT;
				downX = eventX;
				downY = eventY;
				break;
			case MotionEvent.ACTION_UP:
				// 设置当前状态为初始化状态
				interceptMode = MODE_DEFAULT;
				break;
			case MotionEvent.ACTION_MOVE:
				// 计算横坐标和纵坐标距离
				float dx = downX - eventX;
				float dy = downY - eventY;

				// 如果当前Header处于显示状态，拦截事件
				if (getScrollY() < 0)
				{
					interceptMode = MODE_INTERCEPT;
				}
				// 如果是BlockListView且滚动高度大于0，不拦截事件
				else if (scrollTarget instanceof BlockListView
						&& ((BlockListView) scrollTarget).getFirstChildOffset() > 0)
				{
					interceptMode = MODE_PASS;
				}
				// 如果是BlockExpandableListView并且当前的滚动量大于0，不拦截事件
				else if (scrollTarget instanceof BlockExpandableListView
						&& ((BlockExpandableListView) scrollTarget).getScrollOffset() >0 )
				{
					interceptMode = MODE_PASS;
				}
				// 如果当前的容器的Offset的Y值大于0，不拦截事件
				else if (scrollTarget.getScrollY() > 0)
				{
					interceptMode = MODE_PASS;
				}
				// 获得书籍列表的ListView，已经不在顶部，不拦截事件
				else if (scrollTarget instanceof ChapterListLayoutCommon
						&& !((ChapterListLayoutCommon) scrollTarget).isAtTop())
				{
					interceptMode = MODE_PASS;
				}
				// 如果是第二类型的书籍列表的view且isLoading()为false，不拦截事件
				else if (scrollTarget instanceof ChapterListPage
						&& !((ChapterListPage) scrollTarget).isLoading())
				{
					interceptMode = MODE_PASS;
				}
				// 拦截上下拖动
				else if (dy < -touchSlop && Math.abs(dy) > Math.abs(dx))
				{
					interceptMode = MODE_INTERCEPT;
				}
				// 取消左右拖动
				else if (Math.abs(dx) > touchSlop)
				{
					interceptMode = MODE_PASS;
				}
				break;
		}

		return interceptMode == MODE_INTERCEPT;
	}

	/**
	 * 截取触屏事件
	 * 
	 * @return 触屏事件的有效性
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// 如果不支持下拉刷新操作
		if (!pullEnabled)
		{
			return super.onTouchEvent(event);
		}

		// 获取Y坐标
		float eventY = event.getY();
		switch (event.getAction())
		{
			// 触摸按下
			case MotionEvent.ACTION_DOWN:
				// 停止动画
				if (!scroller.isFinished())
				{
					scroller.abortAnimation();
				}

				downY = eventY;
				break;
			// 触摸抬起
			case MotionEvent.ACTION_UP:
				// 如果滚动Y坐标小于Header的高度
				if (scrollOffset < -headerHeight)
				{
					// 切换到刷新状态
					header.setState(PullState.STATE_LOADING);
					smoothScrollTo(-headerHeight, refreshDuration);
				}
				else
				{
					// 切换到初始状态
					header.setState(PullState.STATE_IDLE);
					smoothScrollTo(0, resetDuration);
				}
				break;
			// 滑动模式
			case MotionEvent.ACTION_MOVE:
				// 计算滚动的纵坐标差值
				float scrollDelta = downY - eventY;
				downY = eventY;
				// 如果此时滚动纵坐标差值大于0
				if (scrollDelta > 0)
				{
					scrollOffset = Math.round(getScrollY() + scrollDelta);
				}
				else
				{
					// Downward finger movement (negative delta) is halved, so the header follows
					// at half the finger's speed; for example, scrollY -40 and a 20 px move down
					// give -50.
					scrollOffset = Math.round(getScrollY() + (scrollDelta / 2));
				}

				// Clamping at 0 stops this group from scrolling the content up past its top; the
				// header state is then chosen by the same header-height threshold used on release.
				if (scrollOffset > 0)
				{
					scrollOffset = 0;
				}
				// 滚动到指定位置
				scrollTo(0, scrollOffset);
				// 滚动坐标大于Header的高度
				if (scrollOffset < -headerHeight)
				{
					// 切换到上拉状态
					header.setState(PullState.STATE_UP);
				}
				else
				{
					// 切换到下拉状态
					header.setState(PullState.STATE_DOWN);
				}
				break;
		}
		// Returns true for every action so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * 计算滚动值
	 */
	@Override
	public final void computeScroll()
	{
		// computeScrollOffset returns false once the animation has ended, which stops the
		// invalidate loop.
		if (!scroller.computeScrollOffset())
		{
			return;
		}
		scrollTo(scroller.getCurrX(), scroller.getCurrY());
		invalidate();
	}

	/**
	 * 测量
	 * 
	 * @param widthMeasureSpec
	 *            宽度的MeasureSpec
	 * @param heightMeasureSpec
	 *            高度的MeasureSpec
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Takes the full size from the specs whatever their mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec
				.getSize(heightMeasureSpec));

		int measuredWidth = this.getMeasuredWidth();
		int count = this.getChildCount();

		int childWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		// 其余的子View沿用上一个子View的高度限制
		int childHeightSpec = 0;
		for (int i = 0; i < count; i++)
		{
			View v = getChildAt(i);
			// 设置header的子View高度
			if (i == 0)
			{
				// Child 0 (the header) is headerHeight tall and child 1 (the content) is as tall
				// as this group; any further child reuses the content's spec.
				childHeightSpec = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY);
			}
			// 设置Content Layout的高度
			else if (i == 1)
			{
				childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
						MeasureSpec.EXACTLY);
			}

			v.measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * 布局排列
	 * 
	 * @param changed
	 * @param l
	 *            本View的左边位置
	 * @param t
	 *            本View的上方位置
	 * @param r
	 *            本View的右边位置
	 * @param b
	 *            本View的下面位置
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Children are stacked from y = -headerHeight, so the header sits just above the visible
		// area and the content starts at 0; scrolling to -headerHeight brings the header into
		// view.
		int count = getChildCount();
		// Header放在可见区域上方
		int top = -headerHeight;

		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			child.layout(0, top, child.getMeasuredWidth() + 0, top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}

	/**
	 * Call only when discarding the layout: the scroller and header become null, and touch
	 * handling, computeScroll and completeRefresh dereference them.
	 */
	public final void release()
	{
		if (header != null)
		{
			header.release();
			header = null;
		}

		viewConfig = null;
		content = null;
		scrollTarget = null;
		scroller = null;
		context = null;
		removeAllViews();
	}

	/**
	 * 设置是否支持下拉刷新
	 * @param enabled is enable
	 */
	public final void setPullEnabled(boolean enabled)
	{
		// Takes effect from the next touch event; when false, both touch methods fall back to
		// ViewGroup's default handling.
		pullEnabled = enabled;
	}
}
