/*
 * Wraps a list or scroll view between a refresh header and a load-more footer and lets the user
 * drag either one into view. The header is child 0 with a top margin of -headerHeight, which hides
 * it; every drag changes only that margin, so a rise above -headerHeight reveals the header and a
 * drop below it pushes the content up to reveal the footer. onInterceptTouchEvent takes over a
 * vertical drag only when the content sits at its top or bottom, onTouchEvent moves the margin and
 * swaps tip texts, and a release past the threshold calls the matching listener. The caller must
 * then call finishRefresh or finishLoadMore, because no drag is intercepted while either state is
 * refreshing.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

/**
 * 下拉刷新
 */
public class PullToRefreshView extends LinearLayout {

    /** 调试标记 */
    private final String tag = "PullToRefreshView";

    /** 拉动状态 */
    private final int statePull = 2;
    /** 松开状态 */
    private final int stateLoosen = 3;
    /** 处于刷新状态 */
    private final int stateRefreshing = 4;
    /** 滑动方向，向上拉 */
    private final int directionUp = 0;
    /** 向下拉 */
    private final int directionDown = 1;
    /** 头部刷新组件 */
    private View headerView;
    /** 头部进度条播放动画 */
    private AnimationDrawable headerAnimation;
    /** 底部加载组件 */
    private View footerView;
    /** 上次刷新时间 */
    private long lastRefreshTime = 0;
    /** 头部组件高度 */
    private int headerHeight;
    /** 尾部组件高度 */
    private int footerHeight;
    /** ListView组件 */
    private AdapterView adapterView;
    /** 当前拉的是否是刷新,还是加载 */
    private int pullDirection;
    /** 头部提示文字 */
    private TextView headerText;
    /** 底部加载显示文字 */
    private TextView footerText;
    /** 底部刷新进图条 */
    private ImageView footerProgress;
    /** 头刷新进图条 */
    private ImageView headerProgress;
    /** 尾部进度条播放动画 */
    private AnimationDrawable footerAnimation;

    /**
     * Each holds statePull, stateLoosen or stateRefreshing once a drag has set it; while either
     * one is stateRefreshing, onInterceptTouchEvent passes every move to the children.
     */
    private int headerState; // 头刷新状态
    private int footerState; // 尾刷新状态

    /**
     * Either listener may stay null; a release then only changes state, text and margin.
     */
    private OnLoadMoreListener loadMoreListener; // 上拉加载监听器
    private OnRefreshListener refreshListener; // 下拉刷新监听器

    // 按下时的Y轴坐标
    private int downY;
    // 布局装载器
    private LayoutInflater inflater;
    // 锁定状态
    private boolean touchLocked;
    // ScrollView组件
    private ScrollView scrollView;

    /**
     * initHeader runs before any XML children are added, which makes the header child 0, ahead of
     * them.
     */
    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PullToRefreshView(Context context) {
        super(context);
        initHeader();
    }

    /**
     * 初始化头部刷新对象
     */
    private void initHeader() {
        inflater = LayoutInflater.from(getContext());
        headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerText = (TextView) headerView
                .findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ImageView) headerView
                .findViewById(R.id.pull_to_refresh_progress);
        headerAnimation = (AnimationDrawable) headerProgress.getBackground();
        // measureView yields the header's natural height before layout so the hiding margin can be
        // set now; e.g. a 60 px header gets topMargin -60 and sits fully above the top edge.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, params);
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * 初始化底部加载控件
     */
    @Override
    protected void onFinishInflate() {
        // Runs only after inflation from a layout file, so the footer and the content lookup exist
        // only for views built that way; the footer is added after the XML children and so becomes
        // the last child.
        super.onFinishInflate();
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerText = (TextView) footerView
                .findViewById(R.id.pull_to_load_text);
        footerProgress = (ImageView) footerView
                .findViewById(R.id.pull_to_load_progress);
        footerAnimation = (AnimationDrawable) footerProgress.getBackground();
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                footerHeight);
        addView(footerView, params);
        initContent();
    }

    private void initContent() {
        int childCount = this.getChildCount();
        // The expected order is header, content, footer, so fewer than three children means the
        // content view is missing.
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        // The loop stops before the last child, the footer; if several matching views are present,
        // the last one found is kept.
        for (int i = 0; i < childCount - 1; i++) {
            View view = this.getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * 测量View
     *
     * @param child
     */
    private static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With no parent size given, the width spec does not constrain the child; the height is
        // exact only for a positive fixed height and otherwise unbounded, so wrap_content reports
        // its full height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
        // 按下时初始化按下的Y轴位置
        case MotionEvent.ACTION_DOWN:
            // DOWN is never intercepted; it only records the start Y that the first move of the
            // drag is measured from.
            downY = y;
            break;
        // 拉移动时区分移动方向
        case MotionEvent.ACTION_MOVE:
            // A positive value means the finger moved down since touch-down, which is a pull
            // toward the header.
            int deltY = y - downY;
            // 当前状态不是刷新状态并且不是加载数据的时候
            if ((headerState != stateRefreshing)
                    && (footerState != stateRefreshing)) {
                if (adapterView != null) {
                    // 拉动时向下或者向上
                    if (deltY > 0) {
                        View childView = adapterView.getChildAt(0);
                        if (childView != null) {
                            // The list counts as at its top when position 0 is the first visible
                            // item and its top edge is at 0.
                            if ((adapterView.getFirstVisiblePosition() == 0)
                                    && childView.getTop() == 0) {
                                pullDirection = directionDown;
                                intercepted = true;
                            }
                            int top = childView.getTop();
                            int padding = adapterView.getPaddingTop();
                            // 第一项顶部与内边距相差不超过8像素时也视为到顶
                            if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
                                pullDirection = directionDown;
                                intercepted = true;
                            }
                        }
                        // 向上
                    } else if (deltY < 0) {
                        // A pull up is taken only when the last item is the last visible one and
                        // its bottom fits within this view's height.
                        View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                        if (lastChild != null) {
                            // 最后一个子view的Bottom小于父View的高度说明item的高度小于listView的高度
                            if (lastChild.getBottom() <= getHeight()
                                    && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                                pullDirection = directionUp;
                                intercepted = true;
                            }
                        }
                    }
                }
                if (scrollView != null) {
                    View childView = scrollView.getChildAt(0);
                    // For a ScrollView, scrollY 0 means the top; the bottom is reached when the
                    // child's measured height is no more than this view's height plus scrollY,
                    // e.g. 1200 <= 800 + 400.
                    if (deltY > 0 && scrollView.getScrollY() == 0) {
                        pullDirection = directionDown;
                        intercepted = true;
                    } else if (deltY < 0
                            && childView.getMeasuredHeight() <= getHeight()
                                    + scrollView.getScrollY()) {
                        pullDirection = directionUp;
                        intercepted = true;
                    }
                }
            }
            break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child
        // that had it.
        if (intercepted) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 输出事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 锁定时不响应事件
        if (touchLocked) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: // 按下
            break;
        case MotionEvent.ACTION_MOVE: // 移动
            // downY is reset to y at the end of every move, so deltY is the step since the last
            // event; the first step reaches back to the touch-down point recorded during
            // interception.
            int deltY = y - downY;
            if (pullDirection == directionDown) {
                Logger.debug(tag, " pull down!parent view move!");
                int topMargin = moveHeader(deltY);
                // Margin 0 or more means the header is fully shown and a release will refresh; the
                // state check keeps the text from being set again on every move.
                if (topMargin >= 0 && headerState != stateLoosen) {
                    if (headerAnimation != null) {
                        headerAnimation.start();
                    }
                    headerText.setText(R.string.pull_refresh_operation_tip_loosen);
                    headerState = stateLoosen;
                } else if (topMargin < 0 && topMargin > -headerHeight) {
                    if (headerAnimation != null) {
                        headerAnimation.start();
                    }
                    headerText.setText(R.string.pull_refresh_operation_tip_pulldown);
                    headerState = statePull;
                }
            } else if (pullDirection == directionUp) {
                Logger.debug(tag, "pull up!parent view move!");
                int topMargin = moveHeader(deltY);
                // The footer counts as fully shown once the margin reaches -(headerHeight +
                // footerHeight); e.g. with 60 and 50 that is -110 or below.
                if (Math.abs(topMargin) >= headerHeight + footerHeight
                        && footerState != stateLoosen) {
                    if (footerAnimation != null) {
                        footerAnimation.start();
                    }
                    footerText.setText(R.string.pull_refresh_operation_tip_footer_loosen);
                    footerState = stateLoosen;
                } else if (Math.abs(topMargin) < headerHeight
                        + footerHeight) {
                    if (footerAnimation != null) {
                        footerAnimation.start();
                    }
                    footerText.setText(R.string.pull_refresh_operation_tip_footer_pullup);
                    footerState = statePull;
                }
            }
            downY = y;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: // 手指松开
            // Cancel is handled like a release, so a gesture taken away by a parent still snaps
            // the header back or starts the action.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
                    .getLayoutParams();
            int topMargin = params.topMargin;
            if (pullDirection == directionDown) {
                // Releasing with the header fully shown pins it at margin 0 and calls onRefresh; a
                // shorter pull slides it back out of sight to -headerHeight.
                if (topMargin >= 0) {
                    headerState = stateRefreshing;
                    setHeaderMargin(0);
                    headerText.setText(R.string.pull_refresh_operation_tip_refreshing);
                    if (headerAnimation != null && !headerAnimation.isRunning()) {
                        headerAnimation.start();
                    }
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    lastRefreshTime = System.currentTimeMillis();
                } else {
                    topMargin = -headerHeight;
                    setHeaderMargin(topMargin);
                }
            } else if (pullDirection == directionUp) {
                // The footer stays fully shown at -(headerHeight + footerHeight) while onLoadMore
                // runs; a shorter pull returns to -headerHeight.
                if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                    footerState = stateRefreshing;
                    setHeaderMargin(-(headerHeight + footerHeight));
                    footerText.setText(R.string.pull_refresh_operation_tip_footer_loading);
                    if (footerAnimation != null
                            && !footerAnimation.isRunning()) {
                        footerAnimation.start();
                    }
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                } else {
                    topMargin = -headerHeight;
                    setHeaderMargin(topMargin);
                }
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 移动Header div
     *
     * @param deltY
     * @return int
     */
    private int moveHeader(int deltY) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        // Only half of the finger's step is applied, which damps the drag; e.g. margin -60 with
        // deltY 15 gives -52.5, cut to -52 by the int cast.
        float topMargin = params.topMargin + deltY * 0.5f;
        // In up mode a downward step is ignored while the margin lies between -headerHeight and
        // headerHeight; in down mode an upward step is ignored once its absolute value reaches
        // headerHeight, as it does at the resting -headerHeight.
        if (deltY > 0 && pullDirection == directionUp
                && Math.abs(params.topMargin) <= headerHeight) {
            return params.topMargin;
        } else if (deltY < 0 && pullDirection == directionDown
                && Math.abs(params.topMargin) >= headerHeight) {
            return params.topMargin;
        } else {
            params.topMargin = (int) topMargin;
            headerView.setLayoutParams(params);
            invalidate();
            return params.topMargin;
        }
    }

    /**
     * 设置header上边距
     * @param height
     */
    private void setHeaderMargin(int height) {
        // Sets the margin outright, with no damping; used for snapping on release and for the
        // finish resets.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        params.topMargin = height;
        headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 刷新完成，恢复头部
     */
    public final void finishRefresh() {
        // Hides the header again and puts headerState back to statePull, which lets pulls be
        // intercepted once more.
        int topMargin = -headerHeight;
        setHeaderMargin(topMargin);
        headerText.setText(R.string.pull_refresh_operation_tip_pulldown);
        if (headerAnimation != null) {
            headerAnimation.stop();
        }
        headerState = statePull;
    }

    /** 加载完成，恢复底部 */
    public final void finishLoadMore() {
        // The footer is hidden by the same header margin reset, since it only shows when the
        // header margin is pushed further up.
        int topMargin = -headerHeight;
        setHeaderMargin(topMargin);
        footerText.setText(R.string.pull_refresh_operation_tip_footer_pullup);
        if (footerAnimation != null) {
            footerAnimation.stop();
        }
        footerState = statePull;
    }

    /** 设置回调方法*/
    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** 设置加载回调方法*/
    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
}
