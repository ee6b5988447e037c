/*
 * Drives the reader's bottom progress panel: a 0–100 seek bar, previous and next chapter buttons,
 * a day/night icon, and a popup that shows the chapter name and a percentage. Construction
 * inflates the layout and wires the listener objects, each of which is given this view. Each call
 * to bindReaderState takes the current PageItem, works out a percent, moves the seek bar, rewrites
 * the popup text and sets which buttons are enabled. The popup is created lazily by
 * showProgressPopup, so showAt and isPopupShowing do nothing useful until the first bind with a
 * non-null chapter. release clears the views and context, and should be the last call.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.CMTrack;

/**
 * 阅读页底部的进度条
 */
public class ReaderProgressView extends RelativeLayout {

    /**
     * Set through setCallback and cleared to null by release.
     */
    protected ProgressViewListener callback; // 处理按钮点击事件监听器
    protected LinearLayout titleBar; // 标题容器
    protected Button prevChapterButton; // 上一章按钮
    protected Button nextChapterButton; // 下一章按钮
    SeekBar seekBar; // 拖动进度条
    /**
     * The icon is set in initViews and refreshDayNightIcon, and it is animated by the play, show
     * and hide methods below.
     */
    public ImageView dayNightImage;
    /**
     * Holds the result of AppPreferences.isNightTheme() when the view is built; when true, the
     * icon shows the day drawable.
     */
    private boolean dayMode;
    private LayoutInflater inflater;
    /**
     * Must be an Activity, because initViews casts it to one to reach the window manager.
     */
    Context context;

    public ReaderProgressView(Context c) {
        super(c);
        this.context = c;
        initViews();
    }

    public ReaderProgressView(Context c, AttributeSet s) {
        super(c, s);
        this.context = c;
        initViews();
    }
    
    /**
     * 初始化控件
     */
    private void initViews() { 
        // A context that is not an Activity throws ClassCastException here.
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        dayMode = AppPreferences.isNightTheme();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.reader_progress_layout, this);
        titleBar = (LinearLayout) findViewById(R.id.localbook_indicatorbar_title);
        seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        // The maximum of 100 matches the percent range that bindReaderState computes, so progress
        // values map one to one.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new ReaderProgressSeekListener(this));
        dayNightImage = (ImageView) findViewById(R.id.day_to_night);
        if (this.context != null && this.dayNightImage != null) {
            if (dayMode) {
                dayNightImage.setBackgroundResource(R.drawable.day);
            } else {
                dayNightImage.setBackgroundResource(R.drawable.night);
            }
        }
        if (this.dayNightImage != null) {
            this.dayNightImage.setTag(ReaderMenuItem.DAYMODEBUTTON);
            // clickListener is set by a field initializer, which runs before the constructor body,
            // so it is already non-null here. All three buttons share it and are told apart by
            // their ReaderMenuItem tags.
            this.dayNightImage.setOnClickListener(clickListener);
        }       
        prevChapterButton = (Button) findViewById(R.id.prechapter_button);
        nextChapterButton = (Button) findViewById(R.id.nextchapter_button);
        prevChapterButton.setTag(ReaderMenuItem.PREBUTTON);
        nextChapterButton.setTag(ReaderMenuItem.NEXTBUTTON);
        nextChapterButton.setOnClickListener(clickListener);
        prevChapterButton.setOnClickListener(clickListener);
        
        // This runs once the seek bar has been laid out, letting the listener act on its measured
        // size.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressLayoutListener(this));
    }
    
    /**
     * 设置标题栏的margin值
     * @param margin 标题margin值
     */
    protected final void setTitleMargin(final int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        // Only half of the given value is applied; for example, a margin of 40 gives a top margin
        // of 20.
        params.topMargin = margin / 2;
        titleBar.setLayoutParams(params);
        invalidate();
    }

    static void logEvent(ReaderProgressView view, String eventId, String eventLabel) {
        CMTrack.getInstance();
        // Forwards the event to CMTrack using the view's own context, which is null after release.
        CMTrack.trackEvent(view.context, eventId, eventLabel);
    }
    
    private PageItem chapterInfo;
    public void bindReaderState(final PageItem chapter, final boolean preDownloadFinished,
            boolean progressLocked) {
        // Stored for showProgressPopup, which reads its page id as the chapter name.
        this.chapterInfo = chapter;
        // The lock is applied only when it changes, so repeated binds with the same flag leave the
        // controls alone.
        if ( this.progressLocked != progressLocked ) {
            if(progressLocked) {
                seekBar.setEnabled(false);
                setButtonEnabled(ReaderMenuItem.NEXTBUTTON, false);
                setButtonEnabled(ReaderMenuItem.PREBUTTON, false);
            } else {
                seekBar.setEnabled(true);
                setButtonEnabled(ReaderMenuItem.NEXTBUTTON, true);
                setButtonEnabled(ReaderMenuItem.PREBUTTON, true);
            }
            this.progressLocked = progressLocked;
        }
        // When a chapter is given, the next and previous checks below set both buttons again after
        // any lock handling above.
        if(chapter!= null) {
            final int total = chapter.getLineIndex();
            if (total != 0) {
                // This is page index times 100 over line index, rounded. For example, page 3 of 7
                // gives 300/7 ≈ 42.86, which becomes 43; page 8 of 7 gives 114, which the check
                // below limits to 100.
                int percent = (int) Math.round(1.0 * chapter.getPageIndex() * 100 / total);
                // 进度最大显示为100%
                if (percent >= 100) {
                    percent = 100;
                }
                setSeekProgress(percent);
                showProgressPopup(percent + "%");
            }
            else {
                // A zero line index would divide by zero, so the panel shows a full 100% instead.
                showProgressPopup("100%");
                setSeekProgress(100);
            }
            // Next is enabled at the start of a chapter or once the pre-download has finished;
            // otherwise it is disabled.
            if ( chapter.isStartOfChapter() || preDownloadFinished) {
                setButtonEnabled(ReaderMenuItem.NEXTBUTTON, true);            
            } else {
                setButtonEnabled(ReaderMenuItem.NEXTBUTTON, false); 
            } 
            // Previous is enabled only when the chapter reports isEndOfChapter.
            if(!chapter.isEndOfChapter()) {
                setButtonEnabled(ReaderMenuItem.PREBUTTON, false);
            } else {
                setButtonEnabled(ReaderMenuItem.PREBUTTON, true);
            }
        }
    }
    
/*-------------------popwin 的处理---begin--------------------------------*/
    private boolean progressLocked = false;
    int currentProgress = 0;
    /**
     * This value is fixed at 300 and never changes.
     */
    private final int popupWidth = 300; 
    private PopupWindow popupWindow;
    private View popupView; 
    private TextView progressView;
    private TextView chapterNameView;
    /**
     * 更新当前章的阅读进度
     */
    public final void showProgressPopup(final String progress) {
        // The window, its content view and the two text views are built once and reused on later
        // calls.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context
                    .getResources()));
            popupView = inflater.inflate(
                    R.layout.chapter_progress_popwindow, null);
            chapterNameView = (TextView) popupView.findViewById(R.id.pop_chaptername);
            progressView = (TextView) popupView.findViewById(R.id.pop_reader_prgress);
            popupWindow.setContentView(popupView);
        }
        
        // This needs chapterInfo to be non-null, which bindReaderState ensures because it calls
        // this method only inside its non-null branch.
        String chapterName = this.chapterInfo.getPageId();
        if (chapterName != null && chapterName.length() != 0) {
            // Names longer than 11 characters keep their first 11 and get "..." added, for 14
            // characters in total. An empty or null name hides the view instead.
            if (chapterName.length() > 11) {
                StringBuilder builder = new StringBuilder(
                        chapterName.substring(0, 11));
                builder.append("...");
                chapterName = builder.toString();
            }
            chapterNameView.setVisibility(View.VISIBLE);
            chapterNameView.setText(chapterName);
        } else {
            chapterNameView.setVisibility(View.GONE);
        }
        progressView.setText(progress);
        // 自适应TextView的宽度
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * 设置进度条的进度
     */
    private void setSeekProgress(int progress) {
        seekBar.setProgress(progress);
    }
    /*-------------------popwin 的处理---end--------------------------------*/
    
    /**
     * 设置按钮使能状态
     * 
     * @param bt 设置的按钮
     * @param isEnable 使能状态
     */
    private void setButtonEnabled(final ReaderMenuItem bt, final boolean isEnable) {
        // Both cases follow the same pattern: set enabled, set the icon opacity, then set the text
        // colour. A null icon keeps its alpha as it is.
        switch (bt) {
        case PREBUTTON:
            prevChapterButton.setEnabled(isEnable);
            // getCompoundDrawables returns icons in left, top, right, bottom order, so index 0 is
            // this button's left icon.
            Drawable[] preButtonDrawables = prevChapterButton.getCompoundDrawables();
            if (isEnable) {
                if (preButtonDrawables[0] != null) {
                    // 设置按钮Drawable为不透明
                    preButtonDrawables[0].setAlpha(255);
                }
                prevChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
            } else {
                if (preButtonDrawables[0] != null) {
                    // 设置按钮Drawable为半透明
                    preButtonDrawables[0].setAlpha(126);
                }
                // Disabled text is white at alpha 50 out of 255, about 20% opacity.
                prevChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
            }
            break;
        case NEXTBUTTON:
            nextChapterButton.setEnabled(isEnable);
            // Index 2 is the right-hand compound icon of the next button.
            Drawable[] nextButtonDrawables = nextChapterButton.getCompoundDrawables();
            if (isEnable) {
                if (nextButtonDrawables[2] != null) {
                    // 设置按钮Drawable为不透明
                    nextButtonDrawables[2].setAlpha(255);
                }
                nextChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
            } else {
                if (nextButtonDrawables[2] != null) {
                    // 设置按钮Drawable为半透明
                    nextButtonDrawables[2].setAlpha(126);
                }
                nextChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置按钮监听处理器
     * 
     * @param c
     */
    public final void setCallback(ProgressViewListener c) {
        callback = c;
    }

    /**
     * 点击该控件的监听
     */
    private View.OnClickListener clickListener = new ProgressItemClickListener(this);

    public static void onStaticInit() {

    }
    
    /**
     * This re-reads the current theme rather than the dayMode value cached at construction, using
     * the same mapping: night theme shows the day drawable.
     */
    public final void refreshDayNightIcon() {
        if (this.context != null && this.dayNightImage != null) {
            if (AppPreferences.isNightTheme()) {
                this.dayNightImage.setBackgroundResource(R.drawable.day);
            } else {
                this.dayNightImage.setBackgroundResource(R.drawable.night);
            }
        }
    }
    
    /**
     * 释放各种资源
     */
    public final void release() {
        // Once these fields are null, methods that touch them will fail, so no other method may be
        // called after release.
        callback = null;
        context = null;
        if (seekBar != null) {
            seekBar.setProgressDrawable(null);
            seekBar.setBackgroundDrawable(null);
            seekBar = null;
        }
        if (prevChapterButton != null) {
            prevChapterButton.setBackgroundDrawable(null);
            prevChapterButton = null;
        }
        if (nextChapterButton != null) {
            nextChapterButton.setBackgroundDrawable(null);
            nextChapterButton = null;
        }
        if (chapterNameView != null) {
            chapterNameView.destroyDrawingCache();
            chapterNameView = null;
        }
        if (progressView != null) {
            progressView.destroyDrawingCache();
            progressView = null;
        }
        if (popupView != null) {
            popupView.destroyDrawingCache();
            popupView = null;
        }
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
        if (dayNightImage != null) {
            dayNightImage.setBackgroundDrawable(null);
            dayNightImage.setImageDrawable(null);
            dayNightImage = null;
        }
        inflater = null;
        // This detaches the inflated layout from this view, which is the last step once the field
        // references are cleared.
        removeAllViews();
        setBackgroundDrawable(null);
    }
    
    public static void onStaticRelease() {

    }

    /**
     * 设置进度条的显示
     * 
     * @param y 显示popuwindow y 点坐标
     * @param isShow popuwindow为true,消失设置参数为false
     */
    public final void showAt(BottomBar bar, int y, boolean isShow) {
        // This does nothing if the popup was never created.
        if (popupWindow != null) {
            if (isShow) {
                // The horizontal offset is read from a dimension resource, and y is measured from
                // the bottom edge of the BottomBar's window.
                final int popMarginLeft = this.getResources().getDimensionPixelSize(R.dimen.bookshelf_list_bookName_marginLeft);
                popupWindow.showAtLocation(bar, Gravity.BOTTOM, popMarginLeft, y);
            } else {
                // Dismiss is called only while the popup is showing, so asking to hide it twice
                // does nothing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    public final boolean isPopupShowing(){
        return popupWindow!= null && popupWindow.isShowing();
    }

    public final void playDayToNight() {
        // Swapping the background to the animation resource and then reading it back gives the
        // AnimationDrawable to start. The cast depends on that resource being a frame animation.
        dayNightImage.setBackgroundResource(R.anim.day_to_night);
        AnimationDrawable menObj = (AnimationDrawable)dayNightImage.getBackground();
        menObj.setFilterBitmap(true);
        menObj.start();
    }

    public final void playNightToDay() {
        dayNightImage.setBackgroundResource(R.anim.night_to_day);
        AnimationDrawable menObj = (AnimationDrawable)dayNightImage.getBackground();
        menObj.setFilterBitmap(true);
        menObj.start();
    }

    public final void showIconIn(){
        // This scales from 0 to full size around the icon's centre.
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(50);
        animation.setFillAfter(true);
        // The scale starts after a 150 ms delay and lasts 50 ms, and fillAfter keeps the icon at
        // full size once it ends.
        animation.setStartOffset(150);
        dayNightImage.startAnimation(animation);
    }

    public final void hideIconOut(){
        // This shrinks the icon from full size to 0 around its centre over 100 ms, and fillAfter
        // keeps it at 0 afterwards, so it stays invisible until showIconIn runs.
        Animation animation = new ScaleAnimation(1.0f,0.0f, 1.0f,0.0f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        dayNightImage.startAnimation(animation);
    }
}
