/*
 * Replaces an activity's content with a two-layer layout: an optional left menu underneath and a
 * ContentWraperView on top that holds the original content. attachTo moves the activity's first
 * content child into the wrapper and puts this view in its place. The other methods forward
 * settings and listeners to the wrapper. inflateLeftView must run before attachTo for the menu to
 * be added, and setMainView before any setRightDrag(true).
 */
package com.obletec.bplusc.dragview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltato.prein.R;

/**
 * 左右滑分割菜单入口
 *
 *
 */
public class SlidingView extends FrameLayout {
    private ContentWraperView contentWrapper;
    private View leftView;

    public SlidingView(Context context) {
        this(context, null);
        contentWrapper = new ContentWraperView(context);
    }

    public SlidingView(Context context, AttributeSet set) {
        this(context, set, 0);
        contentWrapper = new ContentWraperView(context);
    }

    public SlidingView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        contentWrapper = new ContentWraperView(context);
    }

    /**
     * 加载左侧菜单
     */
    public final void inflateLeftView() {
        // Inflated without a parent, so attachTo supplies its layout params when adding it.
        leftView = LayoutInflater.from(getContext()).inflate(R.layout.sliding_left, null);
        contentWrapper.setMenuView(leftView);
    }

    /**
     * @param view 拖动时显示的视图
     */
    public final void setMainView(View view) {
        contentWrapper.setMainView(view);
    }

    /**
     * @param activity 分割界面依附的场景
     */
    public final void attachTo(Activity activity) {
        // The menu is added first, so the wrapper is drawn above it and hides it until the content
        // is dragged.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (leftView != null)
            addView(leftView, params);
        addView(contentWrapper, params);
        // 获取主题背景
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int id = attributes.getResourceId(0, 0);
        attributes.recycle();

        ViewGroup local_content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Needs setContentView to have been called already, so that the content frame has a child
        // to move.
        View parentView = local_content.getChildAt(0);
        local_content.removeAllViews();
        local_content.addView(this);
        // Gives the content the theme background when it has none, so the menu underneath does not
        // show through before a drag.
        if (parentView.getBackground() == null) {
            parentView.setBackgroundResource(id);
        }
        contentWrapper.setContent(parentView);
    }

    /**
     * 注册退出接口
     * @param listener
     */
    public final void setSlideOutListener(SlideOutListener listener) {
        contentWrapper.setSlideOutListener(listener);
    }

    /**
     * 注册拖动监听器
     * @param listener
     */
    public final void setDragListener(DragStateListener listener) {
        contentWrapper.setDragListener(listener);
    }

    /**
     * 开启右侧拖动
     * @param flag
     */
    public final void setRightDrag(boolean flag) {
        contentWrapper.setRightDrag(flag);
    }

    /**
     * 是否可以拖动
     * @param flag
     */
    public final void setDragEnabled(boolean flag) {
        contentWrapper.setDragEnabled(flag);
    }

    /**
     * @param edgeSlop
     * @param snapDistance
     * 属于事件判断逻辑 取决与EdgeTouch区域大小判定
     */
    public final void setSnapValues(int edgeSlop, int snapDistance) {
        contentWrapper.setSnapValues(edgeSlop, snapDistance);
    }

    /**
     * @param rightEdge
     * @param openThreshold 属于产生结果的判定，取决与产生结果的滑动距离判定
     */
    public final void setEdges(int rightEdge, int openThreshold) {
        contentWrapper.setEdges(rightEdge, openThreshold);
    }

    /**
     * @param listener 注册滑动监听器
     */
    public final void setScrollListener(ScrollListener listener) {
        contentWrapper.setScrollListener(listener);
    }

}
