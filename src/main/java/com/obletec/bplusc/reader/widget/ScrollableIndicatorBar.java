/*
 * A bottom progress bar for the readers, built on AbsScrollableIndicatorBar, whose seek bars,
 * layouts, text, currentAction total and scrollListener it uses. setScrollFrac and seekToPage both
 * map a 1-based page to a seek-bar position through setProgressFrac, which also updates the comic
 * or listening page labels; only seekToPage notifies scrollListener. updatePopup builds the
 * chapter popup on first use and fills in the name and percentage, and showPopup shows or
 * dismisses it. The simple-mode constructor attaches a NightModeClickListener to the light label
 * and syncs the brightness seek bar.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.SeekbarPlus;

import java.text.NumberFormat;

/**
 * 阅读器底部可滚动的进度指示条
 */
public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {

    private TextView chapterNameView;

    private TextView progressPercentView;

    /**
     * Created by the first updatePopup call and then reused; showPopup does nothing while it is
     * null.
     */
    private PopupWindow chapterPopup;

    private LayoutInflater inflater;

    /**
     * 进度值
     */
    int savedProgress;

    private View popupContentView;

    /**
     * A reader type code compared as a string: "2", "6" and "3" select the comic and listening
     * layouts, and "2" or "6" also update ComicReader's page text.
     */
    String indicatorType;

    Context context;

    /**
     * Created at field initialization, before any constructor body runs, so the simple-mode
     * constructor can attach it to lightLabel.
     */
    private View.OnClickListener clickListener = new NightModeClickListener(this);

    /**
     * The last page passed to setScrollFrac; updatePopup divides it by currentAction for the
     * percentage.
     */
    int currentPage = 0;

    boolean simpleMode;

    public ScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initInflater();
    }

    /**
     * 初始化阅读器底部指示器
     *
     * @param context 上下文对象
     * @param indicatorType 底部菜单的类型
     */
    public ScrollableIndicatorBar(Context context, String indicatorType) {
        super(context, false);
        this.context = context;
        this.indicatorType = indicatorType;
        initInflater();
    }

    /**
     * 初始化简单模式的底部指示器
     * @param context
     * @param indicatorType
     * @param is_simple 仅用于区分构造方法
     */
    public ScrollableIndicatorBar(Context context, String indicatorType, byte is_simple) {
        // lightLabel and activeSeekBar are used right after this, so the superclass constructor
        // must already have created them.
        super(context, true);
        this.context = context;
        this.indicatorType = indicatorType;
        // 简单模式标志
        this.simpleMode = true;
        if (simpleMode) {
            lightLabel.setOnClickListener(clickListener);
            // The label's selected state, the seek bar drawable and its progress follow
            // AppPreferences.isAutoBright().
            if (AppPreferences.isAutoBright()) {
                applyNightMode(true);
            } else {
                applyNightMode(false);
            }
        }
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A static entry point that other classes in the package can use to reapply the mode.
     */
    static void updateNightMode(ScrollableIndicatorBar bar, boolean isNightMode) {
        bar.applyNightMode(isNightMode);
    }

    void applyNightMode(boolean isNightMode) {
        lightLabel.setSelected(isNightMode);
        if (isNightMode) {
            SeekbarPlus.applyProgressDrawable(activeSeekBar,
                    R.drawable.paper_reader_toolbarsystem_seekbar);
        } else {
            SeekbarPlus.applyProgressDrawable(activeSeekBar,
                    R.drawable.paper_reader_toolbar_seekbar);
        }
        // In both cases, the progress is reset to the stored getNightSetting value after the
        // drawable changes.
        activeSeekBar.setProgress(AppPreferences.getNightSetting());
    }

    @Override
    protected final void setSeekbarMode(boolean enabled) {
        if (enabled) {
            // With enabled true, the range becomes 0 to 255; otherwise the current maximum is
            // kept. Each call replaces the previous listener with a new ProgressSeekListener.
            activeSeekBar.setMax(0xff);
        }
        activeSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, enabled));
    }

    static void reportEvent(ScrollableIndicatorBar bar, String key, String value) {
        CMTrack.getInstance();
        CMTrack.trackEvent(bar.context, key, value);
    }

    /**
     * 设置滚动的分数
     */
    public final void setScrollFrac(int curpage) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar setScrollfrac() pageNum="
                + curpage);

        currentPage = curpage;
        if (currentPage == 1) {
            Logger.error("ComicReader", "into ScrollableIndicatorBar setScrollfrac() mTipLeft=0");
        }
        // IdleRunnable is queued on the UI thread; setProgressFrac then runs with fadeIn true, so
        // scrollListener.onSeekTo is not called for this update, unlike seekToPage.
        post(new IdleRunnable(this));

        setProgressFrac(curpage, true);
    }

    /**
     * 为阅读器更新当前的进度的百分遍popup
     */
    public final void updatePopup() {
        if (chapterPopup == null) {
            chapterPopup = new PopupWindow(context);
            chapterPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            popupContentView = inflater.inflate(R.layout.chapter_progress_popwindow, null);

            chapterNameView = (TextView) popupContentView.findViewById(R.id.pop_chaptername);
            progressPercentView = (TextView) popupContentView.findViewById(R.id.pop_reader_prgress);

            // The width left for the chapter name is the screen width minus twice the left margin,
            // twice the left padding, the name's right margin and the percent label's maximum
            // width; the sum of dimensions is truncated to int once.
            int chapterNameMaxWidth = AppConfig.getScreenWidth()
                    - (int) (getResources()
                            .getDimension(R.dimen.chapter_progress_popwindow_margin_left) * 2
                            + getResources()
                                    .getDimension(R.dimen.chapter_progress_popwindow_padding_left)
                            * 2
                            + getResources()
                                    .getDimension(R.dimen.chapter_progress_popwindow_name_margin_right) + getResources()
                                .getDimension(R.dimen.chapter_progress_popwindow_percent_max_width));
            chapterNameView.setMaxWidth(chapterNameMaxWidth);
            chapterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            chapterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            chapterPopup.setContentView(popupContentView);
        }

        // text comes from the superclass; an empty chapter name hides its view so only the
        // percentage shows.
        String chapterName = text;
        if (!StringUtils.isEmpty(chapterName)) {
            chapterNameView.setVisibility(View.VISIBLE);
            chapterNameView.setText(chapterName);
        } else {
            chapterNameView.setVisibility(View.GONE);
        }

        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMaximumFractionDigits(0);
        // Page 1 of 3 gives 33.33, shown as "33%"; a zero currentAction makes the float division
        // give infinity or NaN rather than throw.
        String percent = fmt.format((float) currentPage / (float) currentAction * 100);

        StringBuilder sb = new StringBuilder(percent);
        sb.append("%");
        percent = sb.toString();
        progressPercentView.setText(percent);
    }

    /**
     * @param parent 父阅读器界面
     * @param breadthY 距离父界面的边距
     * @param visibility popupwindow显示的visibility
     */
    public final void showPopup(final BottomBar parent, final int breadthY,
            final boolean visibility) {
        if (chapterPopup != null) {
            // Shown at the bottom of parent and raised by breadthY pixels; hiding dismisses the
            // popup only if it is showing.
            if (visibility) {
                chapterPopup.showAtLocation(parent, Gravity.BOTTOM, 0, breadthY);
            } else if (chapterPopup.isShowing()) {
                chapterPopup.dismiss();
            }
        }
    }

    /**
     * fadeIn is false here, so scrollListener.onSeekTo is notified with the clamped page.
     */
    static void seekToPage(ScrollableIndicatorBar bar, int page) {
        bar.setProgressFrac(page, false);
    }

    /**
     * 设置淡入时seekbar移动的效果
     * 
     * @param curPage
     */
    private void setProgressFrac(int curPage, boolean fadeIn) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar setProgress_frac() curPage=" + curPage);
        Logger.error("ComicReader", "into ScrollableIndicatorBar setProgress_frac() mTotalPage="
                + currentAction);
        // Clamps curPage to 1..currentAction: page 1 maps to 0, or to maxProgress/2 when there is
        // only one page, and the last page maps to maxProgress.
        if (curPage <= 1) {
            if (currentAction == 1) {
                // 只有一页，当前页又是第一页，定位到50%
                controlSeekBar.setProgress(maxProgress / 2);
                savedProgress = maxProgress / 2;
                Logger.error("SeekControlPanel", "totalpage is 1,pos is 50%");
                curPage = 1;
            } else {
                controlSeekBar.setProgress(0);
                savedProgress = 0;
                Logger.error("SeekControlPanel", "current page is 1,pos is 0");
                curPage = 1;
            }
        } else if (curPage >= currentAction) {// 超过1页，当前页是最后一页，定位100%
            curPage = currentAction;
            controlSeekBar.setProgress(maxProgress);
            savedProgress = maxProgress;
            Logger.error("SeekControlPanel", "current page is last page,pos is 100%");
        } else {// 超过1页，当前页不是首页也不是最后一页
            // Other pages sit in the middle of their span: with 10 pages and maxProgress 100, page
            // 4 gives a = 40 and b = 30, and (int)(70.0)/2 = 35, since the cast applies to a + b
            // before the integer division.
            double a = (double) curPage / (double) currentAction * (double) maxProgress;
            double b = (double) (curPage - 1) / (double) currentAction * (double) maxProgress;

            controlSeekBar.setProgress((int) (a + b) / 2);
            savedProgress = (int) (a + b) / 2;
        }
        // 处理漫画样式的界面
        if (indicatorType != null && (indicatorType.equalsIgnoreCase("2")
                || indicatorType.equalsIgnoreCase("6")
                || indicatorType.equalsIgnoreCase("3"))) {
            // 设置当前进度和总页数
            if (listeningTitleLayout != null && listeningPageText != null) {
                // curPage is already clamped here, so the label never shows a page below 1 or
                // above the total.
                listeningPageText.setText(curPage + " / " + currentAction);
            }

            if (comicTitleLayout != null && comicPageText != null) {
                comicPageText.setText(curPage + " / " + currentAction);
            }
        }

        // 阅读过程中会执行此处，目的是为了更新当前的页码显示文本
        if (context != null && ComicReader.getInstance() != null) {
            // ComicReader gets a zero-based page (curPage - 1); the cast needs context to be the
            // ComicReader activity whenever an instance exists and the type is "2" or "6".
            if ("2".equalsIgnoreCase(indicatorType)
                    || "6".equalsIgnoreCase(indicatorType)) {
                ((ComicReader) context).updateCurrentAndTotalPageText(curPage - 1, currentAction);
            }
        }

        if (scrollListener != null && !fadeIn) {
            // 滚动条监听
            Logger.debug("ScrollableIndicatorBar", "notifyScrollChange");
            scrollListener.onSeekTo(curPage, 0);
        }
    }

    /**
     * 更新底部菜单栏的显示
     */
    public final void updateVisibility() {
        // Only the comic-style types change anything: the seek bar is shown, the local title,
        // bottom line, brightness bar and font rows are hidden, and "2" shows the comic title
        // while "6" and "3" show the listening title.
        if (indicatorType != null && (indicatorType.equalsIgnoreCase("2")
                || indicatorType.equalsIgnoreCase("6")
                || indicatorType.equalsIgnoreCase("3"))) {
            seekBarLayout.setVisibility(View.VISIBLE);
            // Hide useless ui
            localTitleLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            if (indicatorType.equalsIgnoreCase("2")) {
                listeningTitleLayout.setVisibility(View.GONE);
                comicTitleLayout.setVisibility(View.VISIBLE);
            } else {
                listeningTitleLayout.setVisibility(View.VISIBLE);
                comicTitleLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 更新当前的阅读进度
     * 
     * @param currentProgress 当前进度值
     */
    public final void updateProgress(int currentProgress) {
        // Unlike setProgressFrac, this moves activeSeekBar instead of controlSeekBar, then moves
        // the tip to the same value.
        activeSeekBar.setProgress(currentProgress);
        updateTipPosition(currentProgress);
    }

    /**
     * 回复进度
     */
    public final void restoreProgress() {
        // Only moves the tip to the last value stored by setProgressFrac; neither seek bar's
        // progress changes.
        updateTipPosition(savedProgress);
    }

    /**
     * 设置底部导航条面板的类型
     * 
     * @param type
     */
    public final void setIndicatorType(String type) {
        // Takes effect on the next setProgressFrac or updateVisibility call.
        indicatorType = type;
    }
}
