/*
 * Builds the bookshelf's bottom menu: a grid of items from parallel label, icon and action arrays,
 * a switch button that toggles it, and an animation layer that moves and fades a content layer.
 * The constructor inflates one of two layouts depending on SDK level, then wires helper listeners
 * that reach back into this object's package-private fields. On SDK 11 and below, expand and
 * collapse flip visibility and call MenuAnimCallback directly. Above it, they drive animLayout,
 * whose listener is that same callback. MenuHandler runs the first-start tip and the new-item
 * marker, and release() drops references so later calls mostly do nothing.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;

import java.util.HashMap;
import java.util.Set;

public final class BookshelfMenuLayout extends LinearLayout
{

    /**
     * Screen-width divisor for the square switch icon: on a 1080 px wide screen, 1080 / 8.7 gives
     * about 124 px per side.
     */
    private final double iconSizeDivisor = 8.7;
    /**
     * Screen-width divisor for the switch icon's left margin: 1080 / 15.2 truncates to 71 px.
     */
    private final double marginDivisor = 15.2;
    /**
     * Screen-height divisor for the switch icon's top margin: 1920 / 98.5 truncates to 19 px.
     */
    private final double heightDivisor = 98.5;
    private ImageView switchImage = null;
    ViewGroup bookshelfLayout = null;
    RelativeLayout firstStartLayout = null;
    LinearLayout firstStartArrowLayout = null;
    /**
     * The two scale animators, animListener and animatorSet are created by MenuHandler on message
     * 7; release() cancels the animators and drops all four references.
     */
    com.nineoldandroids.animation.ObjectAnimator scaleXAnim = null;
    com.nineoldandroids.animation.ObjectAnimator scaleYAnim = null;
    TextView descText = null;
    com.nineoldandroids.animation.Animator.AnimatorListener animListener = null;
    com.nineoldandroids.animation.AnimatorSet animatorSet = null;
    /**
     * Set to null by release(); expand() and the new-item scans check it for null before use.
     */
    MenuGridView gridView = null;
    private MenuItemAdapter adapter = null;
    private MenuStateListener stateListener;
    /**
     * Receives chosen actions from two places: item clicks pass the grid position, and
     * MenuAnimCallback passes the pending action field.
     */
    MenuActionListener actionListener;
    /**
     * Set only by the public constructor; expand() sends message 3 to it, not to uiHandler.
     */
    private Handler messageHandler = null;
    /**
     * 动画层
     */
    RoundAnimLayout animLayout;
    /**
     * 内容层
     */
    View contentLayout;
    /**
     * 菜单显示切换
     */
    private ViewGroup switchLayout = null;

    /**
     * Parallel arrays indexed by item position; states holds 1 for every item unless the
     * constructor's map overrides that index.
     */
    private Integer[] labels;
    private Integer[] icons;
    private Integer[] actions;
    private Integer[] states;
    /**
     * Cast to Activity in onTouchEvent, so it must be an Activity; release() sets it to null.
     */
    Context context;
    /**
     * Set true by MenuAnimCallback.onEnabledChanged and false by onShowChanged; isAnimating()
     * exposes it.
     */
    boolean animating = false;
    /**
     * 首次显示提示动画的标记
     */
    boolean firstStart = false;
    /**
     * 待执行的菜单动作，-1表示没有
     */
    int action = -1;

    /**
     * 菜单高度，用于设置动画层的展开高度
     */
    double menuHeight = 0;
    /**
     * 改变View状态或者，开关动画的Listener
     */
    private ViewStateListener animCallback = null;
    /**
     * 处理消息队列及延迟消息，提供主工作线程的支持
     */
    Handler uiHandler = new MenuHandler(this);

    /**
     * X of the last ACTION_DOWN; onTouchEvent compares it with the ACTION_UP X to tell a tap from
     * a drag.
     */
    int touchDownX = 0;
    /**
     * 内容层的触摸监听
     */
    private OnTouchListener touchListener = new MenuTouchListener(this);

    private boolean pending = false;

    /**
     * Builds the view without a message handler; the public constructor chains here. Map entries
     * are written by key, so a key outside the array's range throws. The exception is caught, and
     * any keys not yet visited, in HashMap iteration order, are skipped.
     */
    private BookshelfMenuLayout(Context context, Integer[] labels, Integer[] icons,
            Integer[] actions, HashMap<Integer, Integer> states)
    {
        super(context);

        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.actions = actions;
        // 默认都打开
        this.states = new Integer[this.labels.length];
        for (int i = 0; i < this.labels.length; i++)
        {
            this.states[i] = 1;
        }

        // 设置状态
        if (states != null && !states.isEmpty())
        {
            Set<Integer> keys = states.keySet();
            try
            {
                for (Integer index : keys)
                {
                    this.states[index] = states.get(index);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        adapter = new MenuItemAdapter(this.context, this.labels, this.icons, this.actions,
                this.states);

        LayoutInflater m = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 低版本使用兼容布局
        if (Build.VERSION.SDK_INT <= 11)
        {
            // SDK 11 and below gets the compatibility layout; the same test later hides
            // contentLayout with GONE instead of INVISIBLE and skips the long-click listener.
            m.inflate(R.layout.bookshelf_menu_layout_low_version, this, true);
        }
        else
        {
            m.inflate(R.layout.bookshelf_menu_layout, this, true);
        }

        switchLayout = (ViewGroup) findViewById(R.id.menu_switch_layout);

        animLayout = (RoundAnimLayout) findViewById(R.id.menu_anim_layout);
        // Both layers start hidden, so isMenuShown() reports false until animLayout animates or
        // contentLayout becomes visible.
        animLayout.setVisibility(View.INVISIBLE);
        animLayout.setColor(this.context.getResources().getColor(
                R.color.menu_layout_background_color));

        contentLayout = findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT <= 11)
        {
            contentLayout.setVisibility(View.GONE);
        }

        bookshelfLayout = (ViewGroup) findViewById(R.id.menu_bookshelf_layout);

        firstStartLayout = (RelativeLayout) findViewById(R.id.first_start_layout);
        firstStartArrowLayout = (LinearLayout) findViewById(R.id.first_start_arrow_down_layout);
        descText = (TextView) findViewById(R.id.bookshelf_desc_tv);
        descText.setText(R.string.menu_bookshelf_first_show_tip);

        // 设置gridview
        gridView = (MenuGridView) findViewById(R.id.menu_conent_girdview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new MenuItemClickListener(this));

        // 点击事件
        switchImage = (ImageView) findViewById(R.id.menu_switch_img);
        // Starts with the open icon; expand() swaps it to menu_close, and both collapse methods
        // restore menu_open.
        switchImage.setBackgroundResource(R.drawable.menu_open);
        switchLayout.setOnClickListener(new MenuSwitchClickListener(this));

        // 设置控件尺寸实现拉伸
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        double drawablewidth = widthPixels / iconSizeDivisor;
        double margin_x = widthPixels / marginDivisor;
        double margin_y = heightPixels / heightDivisor;
        // The cast requires switchImage's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) switchImage.getLayoutParams();
        pm.height = (int) (drawablewidth);
        pm.width = (int) (drawablewidth);
        pm.setMargins((int) margin_x, (int) margin_y, 0, 0);
        switchImage.setLayoutParams(pm);

        // 注册点击手势
        contentLayout.setOnTouchListener(touchListener);
        adapter.notifyDataSetChanged();
        // The same callback object serves animLayout and the SDK 11 branches of expand() and
        // collapse(), so both paths end in onShowChanged.
        animCallback = new MenuAnimCallback(this);
        animLayout.setListener(animCallback);

        // Rows of four: 9 labels give (8 / 4 + 1) = 3 rows times the item height. An empty array
        // still gives one row because -1 / 4 truncates to 0. The value is computed only here, so
        // later label changes do not alter it.
        menuHeight = ((labels.length - 1) / 4 + 1) * adapter.getItemHeight();
        animLayout.setHeight((int) menuHeight);

        if (Build.VERSION.SDK_INT > 11)
        {
            // Long-press handling is attached only above SDK 11.
            gridView.setOnItemLongClickListener(new MenuItemLongClickListener(this));
        }

    }

    public BookshelfMenuLayout(Context context, Integer[] labels, Integer[] icons,
            Integer[] actions, HashMap<Integer, Integer> states, Handler msgHandler)
    {
        this(context, labels, icons, actions, states);
        messageHandler = msgHandler;
        // firstStart is raised only when the password is not remembered; onShowChanged then
        // schedules the first-start tip.
        if (!LoginPrefs.isRememberPassword())
        {
            firstStart = true;
        }
        messageHandler = msgHandler;

    }

    /**
     * 隐藏切换按钮
     */
    public final void hideSwitch()
    {
        if (switchLayout != null)
        {
            switchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示切换按钮
     */
    public final void showSwitch()
    {
        if (switchLayout != null)
        {
            switchLayout.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isAnimating()
    {
        return animating;
    }

    public final double getMenuHeight()
    {
        return menuHeight;
    }

    @Override
    public final void onAttachedToWindow()
    {
        com.neusoft.track.g.TrackLog.log("testOpenMenu", "firstStart:" + AppConfig.isFirstStart() + " getLoginType:"
                + LoginModel.getInstance().getLoginType());

        // 判断是否显示新功能提示小红点
        if (AppPreferences.isShowNewTipMenu())
        {
            // Message 6 is posted 200 ms later to MenuHandler. It scans the grid children that
            // exist at that moment and shows the marker on the item tagged 90.
            uiHandler.sendEmptyMessageDelayed(6, 200);
        }

    }

    /**
     * 更新菜单项状态
     * 
     * @param index 菜单项索引
     * @param state 状态
     * @return 状态是否有改变
     */
    public final boolean updateState(int index, int state)
    {
        boolean result = false;
        // Returns true only when the stored value actually changes; an index at or above the
        // length is ignored. The adapter is not notified here; refresh() does that.
        if (states != null && index < states.length)
        {
            if (states[index] != state)
            {
                states[index] = state;
                result = true;
            }
        }

        return result;
    }

    /**
     * 释放资源
     */
    public final void release()
    {
        // After this runs, expand(), collapse() and collapseQuick() do nothing, because gridView
        // and animLayout are null. updateLabel and updateIcon return false. getActionAt, the
        // out-of-bounds branch of onTouchEvent and the volume-key path of dispatchKeyEvent must
        // not run, since actions and context are null.
        clearAnimation();
        removeAllViews();
        if (gridView != null)
        {
            gridView.release();
            gridView = null;
        }
        labels = null;
        icons = null;
        actions = null;
        context = null;
        stateListener = null;
        if (adapter != null)
        {
            adapter = null;
        }

        firstStart = false;
        if (firstStartLayout != null)
        {
            firstStartLayout = null;
        }
        if (bookshelfLayout != null)
        {
            bookshelfLayout.removeAllViews();
            bookshelfLayout = null;
        }
        descText = null;
        if (scaleXAnim != null)
        {
            scaleXAnim.cancel();
            scaleXAnim = null;
        }
        if (scaleYAnim != null)
        {
            scaleYAnim.cancel();
            scaleYAnim = null;
        }
        if (animListener != null)
        {
            animListener = null;
        }
        if (animatorSet != null)
        {
            animatorSet = null;
        }

        if (animLayout != null)
        {
            ViewUtils.setViewBackground(animLayout, null);
            animLayout = null;
        }

    }

    /**
     * 更新item label字符串
     * 
     * @param index
     * @param label
     * @return
     */
    public final boolean updateLabel(int index, int label)
    {
        boolean result = false;
        // Returns false after release() has nulled labels or when index is at or above its length;
        // refresh() is needed to redraw.
        if (labels != null && index < labels.length)
        {
            labels[index] = label;
            result = true;
        }

        return result;
    }

    public final boolean updateIcon(int index, int icon)
    {
        boolean result = false;
        // Same rule as updateLabel, applied to the icons array.
        if (icons != null && index < icons.length)
        {
            icons[index] = icon;
            result = true;
        }

        return result;
    }

    /**
     * 展开菜单
     */
    public final void expand()
    {
        // Does nothing when the grid is gone or when isMenuShown() is already true, so repeated
        // taps during an expand are ignored.
        if (gridView != null)
        {
            gridView.setVisibility(VISIBLE);
            // 菜单未显示
            if (!this.isMenuShown())
            {
                // 隐藏首次提示
                if (firstStartLayout != null)
                {
                    firstStartLayout.setVisibility(View.GONE);
                }
                if (switchLayout != null)
                {
                    switchLayout.setVisibility(View.VISIBLE);
                }
                switchImage.setBackgroundResource(R.drawable.menu_close);
                // Message 3 goes to the handler supplied by the owner through the public
                // constructor.
                messageHandler.sendEmptyMessage(3);
                // The animation-shown flag below is written in both SDK branches, but only when
                // animLayout still exists.
                if (animLayout != null)
                {
                    // 低版本
                    if (Build.VERSION.SDK_INT <= 11)
                    {
                        // On SDK 11 and below the content appears at once, and the callback is
                        // called directly, which also delivers any pending action and schedules
                        // the tip.
                        if (animLayout != null)
                        {
                            animLayout.setVisibility(View.GONE);
                        }
                        if (contentLayout != null)
                        {
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                        if (bookshelfLayout != null)
                        {
                            bookshelfLayout.setVisibility(View.VISIBLE);
                        }
                        contentLayout.setBackgroundColor(context.getResources().getColor(
                                R.color.menu_layout_background_color));
                        animCallback.onShowChanged(true);
                    }
                    // 高版本播放展开动画
                    else
                    {
                        // Above SDK 11 the animation layer plays the expansion; its listener is
                        // the MenuAnimCallback set in the constructor.
                        animLayout.expand();

                    }
                    // 标记，菜单首次按钮动画已经播放完了一次
                    LoginPrefs.markBookshelfMenuAnimationShown();
                }
            }
        }
    }

    /**
     * 收起菜单
     */
    public final void collapse()
    {
        // A shown menu whose grid currently measures zero height is left open; collapseQuick() has
        // the same guard.
        if (this.isMenuShown() && gridView.getHeight() == 0)
        {
            return;
        }
        if (this.isMenuShown())
        {
            if (switchLayout != null)
            {
                switchLayout.setVisibility(View.VISIBLE);
            }
            // 隐藏首次提示
            if (firstStartLayout != null)
            {
                firstStartLayout.setVisibility(View.GONE);
            }
            switchImage.setBackgroundResource(R.drawable.menu_open);
            if (stateListener != null)
            {
                MenuStateListener listener = stateListener;
            }
            // 低版本
            if (Build.VERSION.SDK_INT <= 11)
            {
                // Low versions hide the content with GONE and call onShowChanged(false) directly,
                // which also delivers any pending action.
                if (animLayout != null)
                {
                    animLayout.setVisibility(View.GONE);
                }
                if (contentLayout != null)
                {
                    contentLayout.setVisibility(View.GONE);
                }
                if (bookshelfLayout != null)
                {
                    bookshelfLayout.setVisibility(View.VISIBLE);
                }
                animCallback.onShowChanged(false);
            }
            // 高版本
            else
            {
                if (animLayout != null)
                {
                    animLayout.collapse();
                }
            }
        }
    }

    /**
     * Same steps as collapse(), except that above SDK 11 it calls animLayout.startCollapse()
     * instead of collapse(); item clicks use this variant.
     */
    public final void collapseQuick()
    {
        if (this.isMenuShown() && gridView.getHeight() == 0)
        {
            return;
        }
        if (this.isMenuShown())
        {
            if (switchLayout != null)
            {
                switchLayout.setVisibility(View.VISIBLE);
            }
            // 隐藏首次提示
            if (firstStartLayout != null)
            {
                firstStartLayout.setVisibility(View.GONE);
            }
            switchImage.setBackgroundResource(R.drawable.menu_open);
            if (stateListener != null)
            {
                MenuStateListener listener = stateListener;
            }
            // 低版本
            if (Build.VERSION.SDK_INT <= 11)
            {
                if (animLayout != null)
                {
                    animLayout.setVisibility(View.GONE);
                }
                if (contentLayout != null)
                {
                    contentLayout.setVisibility(View.GONE);
                }
                if (bookshelfLayout != null)
                {
                    bookshelfLayout.setVisibility(View.VISIBLE);
                }
                animCallback.onShowChanged(false);
            }
            else
            {
                if (animLayout != null)
                {
                    animLayout.startCollapse();
                }
            }
        }
    }

    public final void refresh()
    {
        // Redraws the grid from the arrays the update methods change; does nothing after
        // release().
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * 获取指定索引的菜单项
     * 
     * @param index 索引
     * @return action
     */
    public final int getActionAt(int index)
    {
        // index must lie within the actions array, and release() must not have run, since it nulls
        // the array.
        return this.actions[index];
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {

        // A tap is an ACTION_UP within 2 px of the down X. Down at 100 and up at 101 returns false
        // without collapsing, while up at 102 collapses. Vertical movement is not checked.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchDownX = (int) event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            int touchUpX = (int) event.getX();
            if (Math.abs(touchDownX - touchUpX) < 2)
            {
                return false;
            }
            collapse();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // 当触屏区域不在活动窗口内关闭
            boolean isOutOfBounds = false;
            // A down outside the decor view's size, widened by the window touch slop on each side,
            // also collapses the menu.
            int x = (int) event.getX();
            int y = (int) event.getY();
            Context c = this.context;
            int slop = ViewConfiguration.get(c).getScaledWindowTouchSlop();
            View decorView = ((Activity) c).getWindow().getDecorView();
            if (x < -slop || y < -slop || x > (decorView.getWidth() + slop)
                    || y > (decorView.getHeight() + slop))
            {
                isOutOfBounds = true;
            }
            if (isOutOfBounds)
            {
                collapse();
            }
        }

        // Every event that was not returned early still reaches LinearLayout's own handling.
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event)
    {
        // Volume keys change the suggested stream here on key down and are consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Key-up events are consumed too but change nothing; repeated ACTION_DOWN events while
            // a key is held adjust the volume again.
            if (audioManager != null && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                int direction = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
                        : AudioManager.ADJUST_LOWER;
                // The adjustment goes to the stream the system picks by default, with the volume
                // UI shown and vibration allowed.
                audioManager.adjustSuggestedStreamVolume(direction,
                        AudioManager.USE_DEFAULT_STREAM_TYPE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
            }
            return true;
        }

        // All other keys follow normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    public final void setActionListener(MenuActionListener listener)
    {
        actionListener = listener;
    }

    /**
     * 暴露出来的菜单的状态
     * 
     * @return true 显示着 false 没显示
     */
    public final boolean isMenuShown()
    {
        // contentLayout.isShown() needs the layer and all its ancestors visible and attached. So a
        // detached menu reads as hidden unless animLayout is animating, and after release() this
        // is always false.
        return animLayout != null && (animLayout.isAnimating() || contentLayout.isShown());
    }
}
