/*
 * Builds the FM listening screen: a two-page pager with the program list first and the player
 * second, a page indicator, a title bar, and a bottom bar with favourite, previous, play, next and
 * timer controls. All controls share one ControlClickListener that branches on the RadioControl
 * tag set here. The activity's state listener drives the screen back through setControlState,
 * setTitle, loadPrograms, selectProgram and updateProgress. The timer popup is built on first use
 * and can be closed by its toggle, by hideTimerPopup, by a delayed task after an outside touch, or
 * by the next touch on this view.
 */
package com.obletec.bplusc.reader.fm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 听fm的主界面
 */
public final class RadioMainView extends LinearLayout {
    private Context context;
    /**
     * The most recently constructed view, returned by getInstance.
     */
    private static RadioMainView instance;
    private LayoutInflater inflater;
    /**
     * Package-visible so that DirectorPageListener can recolour its first two children, which
     * stand for pages 0 and 1.
     */
    LinearLayout directorLayout;
    private ProgramListView programsView;
    private RadioProgramListView player;
    private RelativeLayout backLayout;
    private Button backButton;
    private TextView titleText;
    private ViewPager pager;
    private LinearLayout lastPartLayout;
    private Button favoriteButton;
    /**
     * Package-visible flag that ControlClickListener reads to pick the new favourite value;
     * written only in the constructor and in setControlState.
     */
    boolean isFavorite;
    private Button prevButton;
    private Button playButton;
    private Button nextButton;
    /**
     * Package-visible so that PopupDismissTask can restore its normal background when it closes
     * the popup.
     */
    ImageView timerImage;
    /**
     * Null until toggleTimerPopup first opens the popup; the same window is reused after that.
     */
    public PopupWindow timerPopup;
    /**
     * Created together with the popup; until then updateProgress skips the timer display.
     */
    private ListeningTimerView timerView;
    
    /** 页面改变时的监听器 */
    private ViewPager.OnPageChangeListener pageChangeListener = new DirectorPageListener(this);

    /** 按钮等控件点击时的监听器 */
    private OnClickListener clickListener = new ControlClickListener(this);

    /** 提示框触摸监听 */
    private OnTouchListener touchListener = new PopupTouchListener(this);

    /**
     * 构造函数
     * @param context
     */
    public RadioMainView(Context context) {
        super(context);
        this.context = context;
        instance = this;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 节目单界面的初始化
        programsView = new ProgramListView(this.context);

        // 播放界面的初始化
        player = new RadioProgramListView(this.context);

        // 把两个界面放到一个列表中
        List pages = new ArrayList();
        // List order sets the page index, so the program list is page 0 and the player is page 1,
        // matching the two indicator dots.
        pages.add(programsView);
        pages.add(player);

        // 解析布局文件
        View view = inflater.inflate(R.layout.listening_fm, this);

        // 控件对象的获取，背景、返回、标题、滑动列表项、导航条、播放器等
        backLayout = (RelativeLayout) view.findViewById(R.id.back_fm_layout);
        backButton = (Button) view.findViewById(R.id.go_back);
        titleText = (TextView) view.findViewById(R.id.fm_title_text);
        // The layout's pager is a RadioViewPager, stored here through its ViewPager type.
        pager = (RadioViewPager) view.findViewById(R.id.viewPager);
        pager.setAdapter(new PagerViewsAdapter(pages));	// 设置滑动列表项的内容适配器
        pager.setCurrentItem(0);	// 设置当前页面在列表中的位置(设置到第一项，即节目单界面)
        pager.setOnPageChangeListener(pageChangeListener);	// 设置页面改变时的监听器

        // 分页指示条
        directorLayout = (LinearLayout) view.findViewById(R.id.director);
        // 定时器、喜欢、上下播放等层对象
        lastPartLayout = (LinearLayout) view.findViewById(R.id.lastpart);
        // 喜欢按钮
        favoriteButton = (Button) view.findViewById(R.id.favorite_image);
        isFavorite = false;
        // 上一个按钮，默认不可用
        prevButton = (Button) view.findViewById(R.id.prev_image);
        setPrevEnabled(false);
        // 播放按钮
        playButton = (Button) view.findViewById(R.id.play);
        // 下一个按钮，默认不可用
        nextButton = (Button) view.findViewById(R.id.next_image);
        setNextEnabled(false);
        // 定时器设置
        timerImage = (ImageView) view.findViewById(R.id.timer_image);

        // 给所有按钮对象设置它的状态tag，见RadioControl枚举类型的定义
        backButton.setTag(RadioControl.close);
        // The back button and the layout around it share the close tag, so tapping either sends
        // close to handleControl.
        backLayout.setTag(RadioControl.close);
        favoriteButton.setTag(RadioControl.favor);
        prevButton.setTag(RadioControl.pre);
        playButton.setTag(RadioControl.play);
        nextButton.setTag(RadioControl.next);
        timerImage.setTag(RadioControl.timer);

        // 给所有按钮对象设置运用同一个点击响应监听器对象
        backLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        timerImage.setOnClickListener(clickListener);
        // 设置监听器会使按钮重新可点击，这里恢复上一个/下一个按钮的默认不可用状态
        setPrevEnabled(false);
        setNextEnabled(false);
        
        // 设置节目单列表的可见高度
        programsView.setListWidth(getRadioListWidth());
    }

    /**
     * 获取本类对象的静态唯一实例
     */
    public static RadioMainView getInstance() {
        return instance;
    }
    
    /**
     * 显示/隐藏定时器提示层
     */
    protected final void toggleTimerPopup() {
        // An open popup is only restored and dismissed, and the listener is not told. Otherwise
        // the popup is built if needed, the icon is highlighted, the popup is shown, and timer
        // goes to the state listener.
        if (timerPopup != null && timerPopup.isShowing()) {
            timerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_timer_background));
            timerPopup.dismiss();
        } else {
        	if (timerPopup == null) {
        		timerPopup = new PopupWindow(this);
                // Width is the right edge of the visible frame, and height is 0.66 of it; a right
                // edge of 720 gives 720 × 0.66 = 475.2, truncated to 475.
                timerPopup.setWidth(getPopupWidth());
                timerPopup.setHeight((int) (getPopupWidth() * 0.66));
                timerPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_popup_bg_up));
                
                int[] anchorLocation = new int[2];
                timerImage.getLocationOnScreen(anchorLocation);
                timerView = new ListeningTimerView(context);
                // Outside touches reach PopupTouchListener as the touch interceptor, which
                // schedules the delayed dismissal.
                timerPopup.setOutsideTouchable(true);
                timerPopup.setTouchInterceptor(touchListener);
                timerPopup.setContentView(timerView);
        	}
            timerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_timer_icon_click));
            // With Gravity.BOTTOM the y offset counts up from the window's bottom: the bar's
            // height minus popup_anchor_bottom_height, for example 120 − 20 = 100 pixels.
            timerPopup.showAtLocation(lastPartLayout, Gravity.BOTTOM, 0,
            		lastPartLayout.getHeight() - (int) context.getResources().getDimension(R.dimen.popup_anchor_bottom_height));
            RadioFMActivity.getInstance().getStateListener().handleControl(RadioControl.timer);
        }
    }
    
    /**
     * 隐藏听FM广播的定时器提示层
     * @return	-false:提示层原本可见，已被隐藏
     * 			-true:提示层原本不可见
     */
    public final boolean hideTimerPopup() {
    	// Stays true unless a showing popup is closed here, so callers can tell whether anything
    	// was dismissed.
    	boolean result = true;
		if (timerPopup != null && timerPopup.isShowing()) {
		    timerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_timer_background));
		    timerPopup.dismiss();
		    result = false;
		} 
		return result;
    }
    
    /**
     * 获取提示框的宽度（窗口可见区域的右边界）
     */
    private int getPopupWidth() {
    	// The visible frame is read from the decor view in screen coordinates; context must be an
    	// Activity, or the cast fails.
    	Rect rect = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.right;
	}
    
    /**
     * 设置听FM广播时的控制面板按钮的状态：on/off
     * @param state	-状态
     * @param value -控制按钮的值
     */
    public final void setControlState(RadioControl state, boolean value) {
    	// favor updates both the flag and the icon and then returns, so ControlClickListener's
    	// next favourite click picks the opposite value.
    	if (state == RadioControl.favor) {
			if (value) {
				isFavorite = true;
				favoriteButton.setBackgroundResource(R.drawable.radio_collect_icon_click);
			} else {
				isFavorite = false;
				favoriteButton.setBackgroundResource(R.drawable.radio_collect_background);
			}
			return;
		}	
		// pre and next switch their buttons. Any other state that is not play, such as timer,
		// reaches this return and changes nothing.
		if (state != RadioControl.play) {
			if (state == RadioControl.pre) {
				setPrevEnabled(value);
			} else if (state == RadioControl.next) {
				setNextEnabled(value);
			}
			return;
		}	
			
		// true shows the pause icon and asks the player page to load its programs; false only
		// shows the play icon.
		if (value) {
			playButton.setBackgroundResource(R.drawable.listenbook_pause);
			if (player != null) {
				player.loadPrograms();
			}
		} else {
			playButton.setBackgroundResource(R.drawable.listenbook_play);
		}
    }
    
    /**
     * 设置顶部导航条的文本内容
     * @param value	-新的导航文本值
     */
    public final void setTitle(String value) {
    	// A null title leaves the current text in place.
    	if (value != null)
    	    titleText.setText(value);
    }

    /**
     * 设置下一个按钮是否可用
     * @param value 是否可用
     */
    private void setNextEnabled(boolean value) {
    	// Clickability and background change together, so the disabled image always belongs to a
    	// button that ignores taps.
    	if (value) {
    		nextButton.setClickable(true);
    		nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listenbook_next));
    	} else {
    		nextButton.setClickable(false);
    		nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_book_next_disabled));
    	}
	}

    /**
     * 设置上一个按钮是否可用
     * @param value	是否可用
     */
    private void setPrevEnabled(boolean value) {
    	// Mirrors setNextEnabled for the previous button.
    	if (value) {
			prevButton.setClickable(true);
			prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listenbook_pre));
		} else {
			prevButton.setClickable(false);
			prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_book_prev_disable));
		}
	}
    
    /**
     * 加载节目单
     * @param programs	-节目单对象
     * @param refresh	-刷新标志
     */
    public final void loadPrograms (List programs, boolean refresh) {
    	com.neusoft.track.g.TrackLog.log("onlive", "RadioMainView :LoadingPrograms " + programs);
        // refresh passes through unchanged; ProgramListView starts playback of the current program
        // only when refresh is false.
        programsView.loadPrograms(programs, refresh);
    }

    /**
     * 根据节目id定位节目
     * @param id	-节目id
     */
    public final void selectProgram (String id) {
        // Highlights the program whose getCoverUrl equals id, or the one findCurrentProgram picks
        // when none matches; this does nothing before a program list is loaded.
        programsView.scrollToProgram(id);
    }

    /**
     * 更新现在正在播放的节目的进度
     * @param item	-节目对象
     * @param progress	-进度
     */
    public final void updateProgress (ReaderMenuItem item, long progress) {
    	// Progress reaches only the timer panel, which exists once the popup has been opened at
    	// least once.
    	if (timerView != null) {	// 更新定时器面板的显示
    		timerView.updateTimerDisplay(item, progress);
    	}
    }
    
    /**
     * 重置左右滑动的分页为0，即设置到节目单界面
     */
    public final void resetPage() {
        // If the page actually changes, the pager's onPageSelected also resets the indicator
        // through DirectorPageListener.
        pager.setCurrentItem(0);
    }

    /**
     * 计算节目单列表的可见高度
     */
    private int getRadioListWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // The status bar and five fixed dimensions are subtracted from the screen height; for
        // example 1280 − 50 − 330 (the five together) = 900 pixels, which ProgramListView halves
        // to centre the current item.
        int result = height - AppPreferences.getStatusBarHeight() - 
                getResources().getDimensionPixelSize(R.dimen.title_height) - 
                getResources().getDimensionPixelSize(R.dimen.listening_director_margin_bottom) - 
                getResources().getDimensionPixelSize(R.dimen.radio_director_dimen) - 
                getResources().getDimensionPixelSize(R.dimen.listening_contorl_button_height)-
                getResources().getDimensionPixelSize(R.dimen.radio_listview_margin_top);
        return result;
    }

    /**
     * 根据页面索引更新分页指示条的选中状态
     * @param position	页面索引
     */
    static void updateDirector(RadioMainView view, int position) {
    	// Only indexes 0 and 1 have indicator dots; any other index returns without a change.
    	switch (position) {
            default:
                return;

            case 0:
            	view.directorLayout.getChildAt(0).setBackgroundResource(R.drawable.radio_fm_ondemand_director_selected);
            	view.directorLayout.getChildAt(1).setBackgroundResource(R.drawable.radio_fm_ondemand_director_unselected);
                return;

            case 1:
            	view.directorLayout.getChildAt(0).setBackgroundResource(R.drawable.radio_fm_ondemand_director_unselected);
            	view.directorLayout.getChildAt(1).setBackgroundResource(R.drawable.radio_fm_ondemand_director_selected);
                break;
        }
    }
    
    /**
     * 触摸事件的分发：定时器提示层显示时，只隐藏提示层并消费本次事件
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean result = true;
    	// While the popup is showing, a touch only dismisses it and is reported as consumed
    	// without reaching children, so acting on the screen takes a second touch.
    	if (timerPopup != null && timerPopup.isShowing()) {
			timerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_timer_background));
			timerPopup.dismiss();
		} else {
			// An exception thrown while dispatching to children is swallowed, and the event is
			// still reported as consumed.
			try { 
				result = super.dispatchTouchEvent(ev);
			} catch (Exception ex) {
			}
		}	
    	return result;
    }
    
	/**
	 * 资源的释放方法：引用置null，清空视图绘制缓存
	 */
	public final void release() {
		// Each view's drawing cache is dropped and its reference cleared; the null checks skip
		// fields that are already cleared.
		inflater = null;
        if (backLayout != null) {
            backLayout.destroyDrawingCache();
            backLayout = null;
        }
        if (backButton != null) {
        	backButton.destroyDrawingCache();
        	backButton = null;
        }
        if (titleText != null) {
        	titleText.destroyDrawingCache();
        	titleText = null;
        }
        if (pager != null) {
            // The two page views are removed from the pager before the pages themselves are
            // released below.
            pager.removeAllViews();
            pager.destroyDrawingCache();
            pager = null;
        }
        if (directorLayout != null) {
        	directorLayout.destroyDrawingCache();
        	directorLayout = null;
        }
        if (favoriteButton != null) {
        	favoriteButton.destroyDrawingCache();
        	favoriteButton = null;
        }
        if (prevButton != null) {
        	prevButton.destroyDrawingCache();
        	prevButton = null;
        }
        if (playButton != null) {
        	playButton.destroyDrawingCache();
        	playButton = null;
        }
        if (nextButton != null) {
        	nextButton.destroyDrawingCache();
        	nextButton = null;
        }
        if (timerImage != null) {
        	timerImage.destroyDrawingCache();
        	timerImage = null;
        }
        // Each page releases its own adapter and data before its drawing cache is dropped.
        if (programsView != null) {
        	programsView.release();
        	programsView.destroyDrawingCache();
        	programsView = null;
        }
        if (player != null) {
        	player.release();
        	player.destroyDrawingCache();
        	player = null;
        }
        // The popup is dismissed and its reference cleared only while it is showing.
        if (timerPopup != null && timerPopup.isShowing()) {
        	timerPopup.dismiss();
        	timerPopup = null;
        }
	}
}
