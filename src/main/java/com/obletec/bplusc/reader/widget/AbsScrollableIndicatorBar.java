/*
 * Builds and drives a reader's bottom control bar, a RelativeLayout whose content depends on the
 * hosting Activity and on settingMode. Construction inflates one of three layouts: the
 * display-setting panel for book and local-book readers in setting mode, a paper-reader bar, or
 * the general bar. It then looks up the child views, picks which SeekBar is active, attaches click
 * and check listeners that tell items apart by ReaderMenuItem tags, hands off to the subclass
 * through setSeekbarMode and applies text colors. Afterwards the host supplies the width through
 * setSizeAndScale, moves the progress tip with updateTipPosition and toggles buttons through the
 * enable methods. release detaches and nulls the view references and the context, so later calls
 * that dereference them would throw.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;

public abstract class AbsScrollableIndicatorBar extends RelativeLayout
{
    protected final String logTag = "ScrollableIndicatorBar";
    
    /**
     * Hosting Context. The layout-selection tests cast it to Activity and check its reader class,
     * so it must be an Activity. release sets it to null, after which the color and enable methods
     * that read resources through it would throw NullPointerException.
     */
    public Context context;
    
    public TextView tipsText; //进度，跟随滚动时显示的文字信息
    
    /**
     * Title text of the bar. It is looked up only outside the book display-setting branch, so it
     * stays null for that panel, which is why applyTextColors skips that case.
     */
    public TextView titleText;
    
    // Title layout for local books
    protected LinearLayout localTitleLayout;
    /**
     * The chapter buttons carry PREBUTTON and NEXTBUTTON tags and share navClickListener.
     * setButtonEnabled dims their text to white at alpha 50 when they are disabled.
     */
    protected Button preChapterButton;
    protected Button nextChapterButton;
    /**
     * Divider under the title row; it is shown outside setting mode and hidden (GONE) in setting
     * mode.
     */
    protected ImageView bottomLine;
    
    //给IndicatorBar提供的回调接口
    public IndicatorListener scrollListener;
    
    /**
     * Both setup paths of the general branch set the listening title layout to GONE.
     */
    protected RelativeLayout listeningTitleLayout;
    public TextView listeningTitleText;
    protected TextView listeningPageText;
    
    // Title layout for comic books
    protected RelativeLayout comicTitleLayout;
    protected TextView comicPageText; //漫画页码显示文字
    protected TextView comicTitleText;
    protected Button comicPreButton;
    protected Button comicNextButton;
    
    // 排版模式字号调整框
    protected RelativeLayout fontLayout;
    protected TextView fontSizeText;
    protected TextView brightnessText;
    protected ImageButton decreaseFontButton;
    protected ImageButton increaseFontButton;
    
    //纸书菜单Layout
    protected RelativeLayout floatMenuLayout;
    
    //普通seekbar父布局
    protected RelativeLayout backgroundLayout;
    /**
     * Seek bar row with the current and total time labels. It is visible outside setting mode and
     * GONE inside it.
     */
    protected RelativeLayout seekBarLayout;
    protected TextView currentTimeText;
    protected TextView totalTimeText;
    /**
     * Progress bar that becomes activeSeekBar outside setting mode.
     */
    protected SeekBar controlSeekBar;
    
    // Light seek bar
    protected RelativeLayout lightSeekBarLayout;
    protected TextView lightLabel;
    protected ImageView decreaseLightIcon;
    protected ImageView increaseLightIcon;
    /**
     * Light bar of the paper and general layouts. It becomes activeSeekBar in setting mode. It is
     * separate from paperLightSeekBar, which belongs to the display-setting panel.
     */
    protected SeekBar lightSeekBar;
    
    protected SeekBar activeSeekBar;  //当前激活的进度控制条
  
    /**
     * Captured once from activeSeekBar during construction. The book display-setting branch never
     * assigns it, so it stays 0 there.
     */
    protected int maxProgress = 0;
    
	protected int currentAction;
    protected boolean settingMode = false;   //是否为设置模式（亮度、字号等）
    protected String text = null;
    
    protected EmptyMarker callback;
    /**
     * Width in pixels the tip may span, set by setSizeAndScale. updateTipPosition clamps the tip's
     * left margin to this value minus the tip width, so it should be set before the tip is
     * positioned.
     */
    protected int availableWidth;
    protected float scale;
    
    /**
     * Inflation constructor. settingMode keeps its false default, so this path never builds the
     * book display-setting panel; it always builds a progress bar.
     */
    public AbsScrollableIndicatorBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.syncNightMode();
    }
    
    /**
     * Programmatic constructor. settingMode must be assigned before syncNightMode runs, because
     * that flag selects which layout is inflated and which SeekBar becomes active.
     */
    public AbsScrollableIndicatorBar(Context context, boolean settingMode)
    {
        super(context);
        this.context = context;
        this.settingMode = settingMode;
        // Full width, content height, centred horizontally. This params type matches a FrameLayout
        // parent.
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        this.syncNightMode();
    }
    
    /**
     * 给计算好布局的View应用颜色主题。
     */
    public final void applyTextColors(){
        // Three cases. A paper reader colors only the font-size text. The book display-setting
        // panel gets nothing, because titleText, tipsText and the chapter buttons are never looked
        // up there. Every other bar gets the title color on its texts and the tip background.
        if(this.updateVisibility()){ //纸书设置
            this.fontSizeText.setTextColor(this.context.getResources().getColor(R.color.paper_bottom_bar_speed_textview_color));
        } else if(!this.settingMode || !(this.context instanceof BookReader || this.context instanceof LocalBookReader)){
            this.titleText.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
            
            this.tipsText.setBackgroundDrawable(this.context.getResources().getDrawable(
                R.drawable.tip));

            this.preChapterButton.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
            this.nextChapterButton.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
            
            this.fontSizeText.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
        }
    }
    
    //初始化Layout中view对象
    private void syncNightMode(){
        // Runs from both constructors, after the field initializers, so the listener fields
        // attached below already exist. It ends by calling setSeekbarMode and applyTextColors,
        // which therefore see the looked-up views.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Display-setting panel for book and local-book readers in setting mode. Its views do not
        // overlap with the general bar's, and release repeats this same test to decide which
        // references to clear.
        if((this.context instanceof BookReader || this.context instanceof LocalBookReader) && settingMode){  //阅读设置模式
            inflater.inflate(R.layout.reader_display_setting_layout, this);
            this.formatGroup = (RadioGroup) this.findViewById(R.id.reader_display_setting_format_group);
            this.formatStandardButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_standard);
            this.formatCompactButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_compact);
            this.formatLooseButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_loose);

            this.pageModeGroup = (RadioGroup) this.findViewById(R.id.reader_display_setting_pagemode_group);
            this.pageModeSmoothButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_smooth);
            this.pageModeSimulateButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_simulate);
            this.pageModeTranslateButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_translate);
            this.pageModeNoneButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_none);
            
            this.themeWhiteButton = (RadioButton) this.findViewById(R.id.reader_display_setting_theme_white);
            this.themeGreenButton = (RadioButton) this.findViewById(R.id.reader_display_setting_theme_green);
            this.themeSheepskinButton = (RadioButton) this.findViewById(R.id.reader_display_setting_theme_sheepskin);
            this.themePinkButton = (RadioButton) this.findViewById(R.id.reader_display_setting_theme_pink);
            this.themeDarkButton = (RadioButton) this.findViewById(R.id.reader_display_setting_theme_dark);
            
            // Light seek bar
            this.lightSeekBarLayout = (RelativeLayout) this.findViewById(R.id.reader_light_seekbar_layout);
            this.lightLabel = (TextView) this.findViewById(R.id.bookreader_light);
            this.decreaseLightIcon = (ImageView) this.findViewById(R.id.decrease_light);
            this.increaseLightIcon = (ImageView) this.findViewById(R.id.increase_light);
            this.paperLightSeekBar = (SeekBar) this.findViewById(R.id.light_control_seekbar);
            // This panel's light bar becomes the active bar, but maxProgress is not read from it
            // here and stays 0.
            this.activeSeekBar = this.paperLightSeekBar;

            // API 7 上单独设置进度条左右内边距
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1)
            {
            	// This padding is applied only when the app runs on API level 7 exactly. The same
            	// block repeats for each choice of active bar.
            	int padding_left = (int) this.getResources().getDimension(R.dimen.seek_bar_padding_left);
            	int padding_right = (int) this.getResources().getDimension(R.dimen.seek_bar_padding_right);
            	this.activeSeekBar.setPadding(padding_left, 0, padding_right, 0);
            }
           
            // Each radio and theme button carries its ReaderMenuItem as a tag, so one listener can
            // serve a whole group and tell the options apart.
            this.formatStandardButton.setTag(ReaderMenuItem.FORMATSTANDARD);
            this.formatCompactButton.setTag(ReaderMenuItem.FORMATCOMPACT);
            this.formatLooseButton.setTag(ReaderMenuItem.FORMATLOOSE);
            
            this.pageModeSimulateButton.setTag(ReaderMenuItem.FLIPSIMULATE);
            this.pageModeSmoothButton.setTag(ReaderMenuItem.FLIPSMOOTH);
            this.pageModeTranslateButton.setTag(ReaderMenuItem.FLIPTRANSLATE);
            this.pageModeNoneButton.setTag(ReaderMenuItem.FLIPNONE);
            
            this.themeWhiteButton.setTag(ReaderMenuItem.THEMEWHITE);
            this.themeGreenButton.setTag(ReaderMenuItem.THEMEGREEN);
            this.themeSheepskinButton.setTag(ReaderMenuItem.THEMESHEEPSKIN);
            this.themePinkButton.setTag(ReaderMenuItem.THEMEPINK);
            this.themeDarkButton.setTag(ReaderMenuItem.THEMEDARK);
            
            // Format and page mode react through group check listeners, while themes react through
            // per-button clicks.
            this.formatGroup.setOnCheckedChangeListener(this.formatCheckListener);
            this.pageModeGroup.setOnCheckedChangeListener(this.pageModeCheckListener);
            
            //绑定主题点击响应
            this.themeWhiteButton.setOnClickListener(this.themeClickListener);
            this.themeGreenButton.setOnClickListener(this.themeClickListener);
            this.themeSheepskinButton.setOnClickListener(this.themeClickListener);
            this.themePinkButton.setOnClickListener(this.themeClickListener);
            this.themeDarkButton.setOnClickListener(this.themeClickListener);

            final LinearLayout eyeProtectionLayout = (LinearLayout) this.findViewById(R.id.reader_display_setting_eye_protection_layout);
            final ImageView eyeProtectionButton = (ImageView) this.findViewById(R.id.reader_display_setting_eye_protection);
            // The initial eye-protection icon follows the stored preference. The click and
            // long-click listeners receive this bar, and the click listener also receives the
            // icon, for later use.
            if (AppPreferences.isEyeProtectionTheme()) {
                // 已开启护眼色
                eyeProtectionButton.setBackgroundResource(R.drawable.eye_protection_open);
            } else {
                // 未开启护眼色
                eyeProtectionButton.setBackgroundResource(R.drawable.eye_protection_close);
            }
            eyeProtectionLayout.setOnClickListener(new EyeProtectionClickListener(this, eyeProtectionButton));
            eyeProtectionLayout.setOnLongClickListener(new EyeProtectionLongClickListener(this));
        }
        else
        {
            // Hosts of type MnPaperReader get their own layout. Below, that layout is not searched
            // for backgroundLayout or the comic views, which therefore remain null.
            if(this.updateVisibility()) // 纸书
            {
                inflater.inflate(R.layout.paper_scrollable_indicatorbar, this);
            }
            else
            {
                inflater.inflate(R.layout.scrollable_indicatorbar, this); 
            }
            
            // 纸书menulayout
            this.floatMenuLayout = (RelativeLayout) this.findViewById(R.id.floatmenulayout);
            if (!this.updateVisibility())
            {
                this.backgroundLayout = (RelativeLayout) this.findViewById(R.id.background_layout);
            }

            // The progress, light, title and font views are looked up the same way for both the
            // paper and general layouts.
            this.seekBarLayout = (RelativeLayout) this.findViewById(R.id.seekbar_layout);
            this.currentTimeText = (TextView) this.findViewById(R.id.currenttime);
            this.totalTimeText = (TextView) this.findViewById(R.id.totaltime);
            this.controlSeekBar = (SeekBar) this.findViewById(R.id.seek_control_panel_seekbar);
            
            // Light seek bar
            this.lightSeekBarLayout = (RelativeLayout) this.findViewById(R.id
                    .reader_light_seekbar_layout);
            this.lightLabel = (TextView) this.findViewById(R.id.bookreader_light);
            this.decreaseLightIcon = (ImageView) this.findViewById(R.id.decrease_light);
            this.increaseLightIcon = (ImageView) this.findViewById(R.id.increase_light);
            this.lightSeekBar = (SeekBar) this.findViewById(R.id.light_control_seekbar);
            
            this.localTitleLayout = (LinearLayout) this.findViewById(R.id.localbook_indicatorbar_title);
            this.preChapterButton = (Button) this.findViewById(R.id.prechapter_button);
            this.nextChapterButton = (Button) this.findViewById(R.id.nextchapter_button);
            this.titleText = (TextView) this.findViewById(R.id.title_text);
            this.bottomLine = (ImageView) this.findViewById(R.id.bottombar_line_h);
            
            this.listeningTitleLayout = (RelativeLayout) this.findViewById(R.id.listening_indicatorbar_title);
            this.listeningTitleText = (TextView) this.findViewById(R.id.title_text_listening);
            this.listeningPageText = (TextView) this.findViewById(R.id.page_text_listening);
            
            // Comic title views and buttons are looked up only for non-paper layouts.
            // updateRestoreFlag later decides whether they are wired.
            if (!this.updateVisibility())
            {
                this.comicTitleLayout = (RelativeLayout) this.findViewById(R.id.comic_indicatorbar_title);
                this.comicPageText = (TextView) this.findViewById(R.id.comic_page_text);
                this.comicTitleText = (TextView) this.findViewById(R.id.comic_title_text);
                
                this.comicPreButton = (Button) this.findViewById(R.id.pre_chapter_button);
                this.comicNextButton = (Button) this.findViewById(R.id.next_chapter_button);
            }
            
            this.fontLayout = (RelativeLayout) this.findViewById(R.id.reader_display_font_layout);
            this.fontSizeText = (TextView) this.findViewById(R.id.bookreader_font_size);
            // This uses the same id as lightLabel, so brightnessText and lightLabel refer to one
            // TextView.
            this.brightnessText = (TextView) this.findViewById(R.id.bookreader_light);
            this.decreaseFontButton = (ImageButton) this.findViewById(R.id.reader_decrease_font);
            this.increaseFontButton = (ImageButton) this.findViewById(R.id.reader_increase_font);
            
            this.tipsText = (TextView) this.findViewById(R.id.seekbar_tips_text);
            
            // 非设置模式：显示进度条和章节按钮
            if(!this.settingMode)
            {
                
                // backgroundLayout was looked up only for non-paper hosts, so this guard avoids
                // dereferencing null.
                if (!this.updateVisibility())
                {
                    ViewGroup.LayoutParams lp = this.backgroundLayout.getLayoutParams();
                    // Height is the comic scrollbar height minus half the button height. For
                    // example, dimensions of 100 and 40 pixels give 100 - 20 = 80, and the int
                    // cast truncates any fraction toward zero.
                    lp.height = (int) (this.getResources().getDimension(R.dimen.comic_reader_scrollbar_height) - (this.getResources().getDimension(R.dimen.reader_scrollbar_button_height) / 2));
                    this.backgroundLayout.setLayoutParams(lp);
                }
                
                // Progress mode shows the seek row, title row and divider, and hides the light and
                // font rows.
                this.seekBarLayout.setVisibility(View.VISIBLE);
                this.localTitleLayout.setVisibility(View.VISIBLE);
                this.bottomLine.setVisibility(View.VISIBLE);
                this.lightSeekBarLayout.setVisibility(View.GONE);
                this.fontLayout.setVisibility(View.GONE);
                this.listeningTitleLayout.setVisibility(View.GONE);
                
                // From here on the progress bar drives tip placement and supplies maxProgress.
                this.activeSeekBar = this.controlSeekBar;
                this.maxProgress = this.activeSeekBar.getMax();
                
                // API 7 上单独设置进度条左右内边距
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1)
                {
                	int padding_left = (int) this.getResources().getDimension(R.dimen.seek_bar_padding_left);
                	int padding_right = (int) this.getResources().getDimension(R.dimen.seek_bar_padding_right);
                	this.activeSeekBar.setPadding(padding_left, 0, padding_right, 0);
                }
                
                // The tags tell navClickListener which button fired. The same listener also serves
                // the comic and font buttons.
                this.preChapterButton.setTag(ReaderMenuItem.PREBUTTON);
                this.nextChapterButton.setTag(ReaderMenuItem.NEXTBUTTON);
                
                //绑定点击响应
                this.nextChapterButton.setOnClickListener(this.navClickListener);
                this.preChapterButton.setOnClickListener(this.navClickListener);
                
                // Comic readers reuse the same tags and listener on the comic title buttons. Both
                // start disabled with dimmed text until the host enables them through
                // setComicButtonEnabled.
                if(this.updateRestoreFlag())
                {
                    this.comicPreButton.setTag(ReaderMenuItem.PREBUTTON);
                    this.comicNextButton.setTag(ReaderMenuItem.NEXTBUTTON);
                    
                  //绑定点击响应
                    this.comicNextButton.setOnClickListener(this.navClickListener);
                    this.comicPreButton.setOnClickListener(this.navClickListener);
                    
                    this.setComicButtonEnabled(ReaderMenuItem.PREBUTTON, false);
                    this.setComicButtonEnabled(ReaderMenuItem.NEXTBUTTON, false);
                }
                
            }
            else
            {
                // 纸书menulayout
                if (this.floatMenuLayout != null && !this.updateVisibility())
                {
                    // In setting mode on non-paper hosts, the menu layout is resized to the
                    // lighting height. The null check covers a layout that lacks floatmenulayout.
                    ViewGroup.LayoutParams lp = this.floatMenuLayout.getLayoutParams();
                    lp.height = (int)this.getResources().getDimension(R.dimen.comic_reader_scrollbar_height_lighting);
                    this.floatMenuLayout.setLayoutParams(lp);
                }
                
                // Setting mode shows the light and font rows and hides the progress row, title row
                // and divider.
                this.seekBarLayout.setVisibility(View.GONE);
                this.localTitleLayout.setVisibility(View.GONE);
                this.bottomLine.setVisibility(View.GONE);
                this.lightSeekBarLayout.setVisibility(View.VISIBLE);
                this.fontLayout.setVisibility(View.VISIBLE);
                this.listeningTitleLayout.setVisibility(View.GONE);
                
                this.activeSeekBar = this.lightSeekBar;
                this.maxProgress = this.activeSeekBar.getMax();
                
                // API 7 上单独设置进度条左右内边距
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1)
                {
                	int padding_left = (int) this.getResources().getDimension(R.dimen.seek_bar_padding_left);
                	int padding_right = (int) this.getResources().getDimension(R.dimen.seek_bar_padding_right);
                	this.activeSeekBar.setPadding(padding_left, 0, padding_right, 0);
                }
                
                // The font-size buttons share navClickListener with the chapter buttons and are
                // told apart by the DECREASEBUTTON and INCREASEBUTTON tags.
                this.decreaseFontButton.setTag(ReaderMenuItem.DECREASEBUTTON);
                this.increaseFontButton.setTag(ReaderMenuItem.INCREASEBUTTON);
                
                //绑定点击响应
                this.decreaseFontButton.setOnClickListener(this.navClickListener);
                this.increaseFontButton.setOnClickListener(this.navClickListener);
            }
        }
        
        // setSeekbarMode is abstract and is called here during construction. A subclass override
        // therefore runs before that subclass's own field initializers and constructor body.
        this.setSeekbarMode(this.settingMode);
        this.applyTextColors();
    }
    
    public final void setScrollListener(IndicatorListener listener) {
        this.scrollListener = listener;
    }
    
    /**
     * scale is stored next to the width. Only availableWidth feeds the tip clamp in
     * updateTipPosition.
     */
    public final void setSizeAndScale(int size, float scale) {
        this.availableWidth = size;
        this.scale = scale;
    }
    
    //外部接口,设置现实文字
    public final void setDisplayText(String text){
        // Writes the same field as setText, replacing any earlier value. null is stored as is.
        this.text = text;
        
    }
    
    //外部接口,在seekbar跟随滚动时更新提示文字的位置
    //pos 当前进度
    public final void updateTipPosition(int pos){
        // The book display-setting panel has no tip view, so positioning is skipped there.
        if(this.settingMode && (this.context instanceof BookReader || this.context instanceof LocalBookReader)){
            return;
        }
        // Assumes equal left and right padding: the track width is the bar width minus twice the
        // left padding.
        int leftPadding = Math.round(this.activeSeekBar.getPaddingLeft());
        int barTextWidth = this.activeSeekBar.getWidth() - (2 * leftPadding);
        int textView = this.tipsText.getWidth();
        // A max of zero or less would divide by zero, so in that case the tip is left where it is.
        if(this.activeSeekBar.getMax() > 0){
            // Centres the tip over the thumb. For example, bar width 500, padding 20, tip width 60
            // and pos 50 of max 100 give 20 + 460*50/100 - 30 = 220. Multiplying before dividing
            // keeps integer truncation to a single step.
            int init = leftPadding + (barTextWidth * pos / this.activeSeekBar.getMax())
                  - (textView / 2) + 0;
            int maxRight = this.availableWidth - textView;
            // At pos 0 the example gives -10, which is clamped to 0. With availableWidth 480,
            // maxRight is 420, so 220 is kept. The upper clamp runs last, so with availableWidth
            // still 0 the result becomes minus the tip width.
            if(init < 0){
                
                init = 0;
            }
            if(init > maxRight){
                init = maxRight;
            }
            
            // Only the left margin changes; the other margins are copied from the current params.
            // The cast relies on the tip being laid out inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tipsText.getLayoutParams();
            layoutParams.setMargins(init, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            this.tipsText.setLayoutParams(layoutParams);
            // The same params object is also handed to a runnable posted to this view's message
            // queue, so that step runs after the current pass of the UI thread.
            this.post(new LayoutParamsRunnable(this, layoutParams));
        }
    }
    
    //显示上一章、下一章按钮
    public final void showButton(ReaderMenuItem action){
        // Acts only outside setting mode, where the title row holding these buttons is visible.
        // Items other than the two chapter buttons are ignored.
        if(!this.settingMode){
            switch(action){
                case NEXTBUTTON:
                    this.nextChapterButton.setVisibility(View.VISIBLE);
                    break;
                case PREBUTTON:
                    this.preChapterButton.setVisibility(View.VISIBLE);
                    break;
                default:
                break;
            }
        }
    }
    
  //释放视图引用
    public final void release(){
        // Uses the same test as construction, so each branch clears the references that branch
        // looked up. activeSeekBar is only nulled, because it refers to a bar whose background is
        // cleared just above.
        if((this.context instanceof BookReader || this.context instanceof LocalBookReader) && this.settingMode)
        {
            if(this.formatGroup != null)
            {
                // removeAllViews detaches the radio buttons from the group before their fields are
                // dropped.
                this.formatGroup.removeAllViews();
                this.formatGroup = null;
            }
            if(this.formatStandardButton != null)
            {
                this.formatStandardButton.setBackgroundDrawable(null);
                this.formatStandardButton = null;
            }
            if(this.formatCompactButton != null)
            {
                this.formatCompactButton.setBackgroundDrawable(null);
                this.formatCompactButton = null;
            }
            if(this.formatLooseButton != null)
            {
                this.formatLooseButton.setBackgroundDrawable(null);
                this.formatLooseButton = null;
            }
            
            if(this.pageModeGroup != null)
            {
                this.pageModeGroup.removeAllViews();
                this.pageModeGroup = null;
            }
            if(this.pageModeSmoothButton != null)
            {
                this.pageModeSmoothButton.setBackgroundDrawable(null);
                this.pageModeSmoothButton = null;
            }
            if(this.pageModeSimulateButton != null)
            {
                this.pageModeSimulateButton.setBackgroundDrawable(null);
                this.pageModeSimulateButton = null;
            }
            if(this.pageModeTranslateButton != null)
            {
                this.pageModeTranslateButton.setBackgroundDrawable(null);
                this.pageModeTranslateButton = null;
            }
            if(this.pageModeNoneButton != null)
            {
                this.pageModeNoneButton.setBackgroundDrawable(null);
                this.pageModeNoneButton = null;
            }
            
            if(this.themeWhiteButton != null)
            {
                this.themeWhiteButton.setBackgroundDrawable(null);
                this.themeWhiteButton = null;
            }
            if(this.themeGreenButton != null)
            {
                this.themeGreenButton.setBackgroundDrawable(null);
                this.themeGreenButton = null;
            }
            if(this.themeSheepskinButton != null)
            {
                this.themeSheepskinButton.setBackgroundDrawable(null);
                this.themeSheepskinButton = null;
            }
            if(this.themePinkButton != null)
            {
                this.themePinkButton.setBackgroundDrawable(null);
                this.themePinkButton = null;
            }
            if(this.themeDarkButton != null)
            {
                this.themeDarkButton.setBackgroundDrawable(null);
                this.themeDarkButton = null;
            }
            
            if (this.lightSeekBarLayout != null)
            {
                this.lightSeekBarLayout.removeAllViews();
                this.lightSeekBarLayout.setBackgroundDrawable(null);
                this.lightSeekBarLayout = null;
            }
            this.lightLabel = null;
            if (this.decreaseLightIcon != null)
            {
                this.decreaseLightIcon.setBackgroundDrawable(null);
                this.decreaseLightIcon = null;
            }
            if (this.increaseLightIcon != null)
            {
                this.increaseLightIcon.setBackgroundDrawable(null);
                this.increaseLightIcon = null;
            }
            if(this.paperLightSeekBar != null){
                this.paperLightSeekBar.setBackgroundDrawable(null);
                this.paperLightSeekBar = null;
            }
            if(this.activeSeekBar != null)
            {
                this.activeSeekBar = null;
            }
        }
        else
        {
            // The null checks matter here, because backgroundLayout and the comic views stay null
            // for paper readers.
            if (this.backgroundLayout != null)
            {
                this.backgroundLayout.removeAllViews();
                this.backgroundLayout.setBackgroundDrawable(null);
                this.backgroundLayout = null;
            }
            
            if (this.seekBarLayout != null)
            {
                this.seekBarLayout.removeAllViews();
                this.seekBarLayout.setBackgroundDrawable(null);
                this.seekBarLayout = null;
            }
            this.currentTimeText = null;
            this.totalTimeText = null;
            if(this.controlSeekBar != null)
            {
                this.controlSeekBar.setBackgroundDrawable(null);
                this.controlSeekBar = null;
            }
            
            if (this.lightSeekBarLayout != null)
            {
                this.lightSeekBarLayout.removeAllViews();
                this.lightSeekBarLayout.setBackgroundDrawable(null);
                this.lightSeekBarLayout = null;
            }
            this.lightLabel = null;
            if (this.decreaseLightIcon != null)
            {
                this.decreaseLightIcon.setBackgroundDrawable(null);
                this.decreaseLightIcon = null;
            }
            if (this.increaseLightIcon != null)
            {
                this.increaseLightIcon.setBackgroundDrawable(null);
                this.increaseLightIcon = null;
            }
            if (this.lightSeekBar != null)
            {
                this.lightSeekBar.setBackgroundDrawable(null);
                this.lightSeekBar = null;
            }
            
            if(this.localTitleLayout != null)
            {
                this.localTitleLayout.removeAllViews();
                this.localTitleLayout.setBackgroundDrawable(null);
                this.localTitleLayout = null;
            }
            this.preChapterButton = null;
            this.nextChapterButton = null;
            this.titleText = null;
            if(this.bottomLine != null)
            {
                this.bottomLine.setBackgroundDrawable(null);
                this.bottomLine = null;
            }
            
            if(this.listeningTitleLayout != null)
            {
                this.listeningTitleLayout.removeAllViews();
                this.listeningTitleLayout.setBackgroundDrawable(null);
                this.listeningTitleLayout = null;
            }
            this.listeningTitleText = null;
            this.listeningPageText = null;
            
            if(this.comicTitleLayout != null)
            {
                this.comicTitleLayout.removeAllViews();
                this.comicTitleLayout.setBackgroundDrawable(null);
                this.comicTitleLayout = null;
            }
            this.comicPageText = null;
            this.comicTitleText = null;
            this.comicPreButton = null;
            this.comicNextButton = null;
            
            if(this.fontLayout != null)
            {
                this.fontLayout.removeAllViews();
                this.fontLayout.setBackgroundDrawable(null);
                this.fontLayout = null;
            }
            this.fontSizeText = null;
            this.brightnessText = null;
            if(this.decreaseFontButton != null)
            {
                this.decreaseFontButton.setBackgroundDrawable(null);
                this.decreaseFontButton = null;
            }
            if(this.increaseFontButton != null)
            {
                this.increaseFontButton.setBackgroundDrawable(null);
                this.increaseFontButton = null;
            }
            
            if(this.tipsText != null)
            {
                this.tipsText.setBackgroundDrawable(null);
                this.tipsText = null;
            }
            
            if(this.activeSeekBar != null)
            {
                this.activeSeekBar = null;
            }
            
            if (this.floatMenuLayout != null)
            {
                this.floatMenuLayout.removeAllViews();
                this.floatMenuLayout.setBackgroundDrawable(null);
                this.floatMenuLayout = null;
            }
        }
        // Context is cleared last because the branch test above reads it. Any later call that
        // dereferences the context or a cleared view would throw NullPointerException.
        this.context = null;
    }
    
    public final void setCurrentAction(int currentAction)
    {
    	this.currentAction = currentAction;
    }
    
    /**
     * Writes the same field as setDisplayText. This one is not final, so subclasses may override
     * it.
     */
    public void setText(String text)
    {
    	this.text = text;
    }
    
    /**
     * True only for MnPaperReader hosts. The cast requires the context to be an Activity; a null
     * context passes the cast and yields false.
     */
    private boolean updateVisibility(){
        if(((Activity)this.context) instanceof MnPaperReader){
            return true;
        }
        return false;
    }
    
    //外部接口, 设置按键是否可以点击
    public final void setComicButtonEnabled(ReaderMenuItem action, boolean enabled){
        // Acts only for ComicReader hosts, whose comic buttons were looked up during construction.
        // For any other host the call is ignored.
        if(this.updateRestoreFlag()){
            switch(action){
            case NEXTBUTTON:
                this.comicNextButton.setEnabled(enabled);
                
                if(enabled){
                    this.comicNextButton.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
                }else{
                    // Disabled text is white at alpha 50 out of 255, about 20% opaque. Enabling
                    // returns the text to the title color.
                    this.comicNextButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
            case PREBUTTON:
                this.comicPreButton.setEnabled(enabled);
                
                if(enabled){
                    this.comicPreButton.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
                }else{
                    this.comicPreButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
            default:
                break;
            }
        }
        
    }
    
    //设置重置按钮是否可用
    public final void setResetEnabled(boolean enabled){
        // The base setButtonEnabled has no RESETBUTTON case, so this call has no effect unless a
        // subclass overrides setButtonEnabled to handle it.
        this.setButtonEnabled(ReaderMenuItem.RESETBUTTON, enabled);
    }
    
    /**
     * Chapter buttons dim their text color, and font buttons dim their drawable's alpha. Each case
     * dereferences its field directly, so the action must name a view that exists in the inflated
     * layout and has not been released.
     */
    public void setButtonEnabled(ReaderMenuItem action, boolean enabled){
        switch(action){
            case NEXTBUTTON:
                this.nextChapterButton.setEnabled(enabled);
                
                if(enabled){
                    this.nextChapterButton.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
                }else{
                    this.nextChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
            case PREBUTTON:
                this.preChapterButton.setEnabled(enabled);
                
                if(enabled){
                    this.preChapterButton.setTextColor(this.context.getResources().getColor(R.color.bookreader_title_color));
                }else{
                    this.preChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
            case DECREASEBUTTON:
                this.decreaseFontButton.setEnabled(enabled);
                
                if(enabled){
                    this.decreaseFontButton.getDrawable().setAlpha(255);
                }else{
                    // Alpha 62 out of 255 is about 24% opaque, and 255 restores full opacity.
                    this.decreaseFontButton.getDrawable().setAlpha(62);
                }
                break;
            case INCREASEBUTTON:
                this.increaseFontButton.setEnabled(enabled);
                if(enabled){
                    this.increaseFontButton.getDrawable().setAlpha(255);
                }else{
                    this.increaseFontButton.getDrawable().setAlpha(62);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Subclass hook called once at the end of view setup with the construction-time settingMode,
     * after activeSeekBar and maxProgress have been assigned.
     */
    protected abstract void setSeekbarMode(boolean settingMode);
    
    //上一章、下一章及字号按钮点击响应
    private final OnClickListener navClickListener = new TagClickListener(this);
    
    // The format choose radio group
    private RadioGroup formatGroup;
    /**
     * Package-private, so classes in this package can reach the setting-panel buttons. These stay
     * null outside the book display-setting branch.
     */
    RadioButton formatStandardButton;
    RadioButton formatCompactButton;
    RadioButton formatLooseButton;

    // Page mode choose radio group
    private RadioGroup pageModeGroup;
    RadioButton pageModeSmoothButton;
    RadioButton pageModeSimulateButton;
    RadioButton pageModeTranslateButton;
    RadioButton pageModeNoneButton;

    // Theme choose buttons
    RadioButton themeWhiteButton;
    /**
     * The theme buttons use click listeners instead of a RadioGroup check listener, and
     * setThemeChecked keeps exactly one of them checked.
     */
    RadioButton themeGreenButton;
    RadioButton themeSheepskinButton;
    RadioButton themePinkButton;
    RadioButton themeDarkButton;
    
    
    // Light seek bar of the display setting layout
    protected SeekBar paperLightSeekBar;
    
    /**
     * Although declared after the constructors, these listener fields are created right after the
     * superclass constructor returns, before syncNightMode runs. Each one receives this bar.
     */
    private final RadioGroup.OnCheckedChangeListener formatCheckListener = new FormatRadioListener(this);
    
    private final RadioGroup.OnCheckedChangeListener pageModeCheckListener = new PageModeRadioListener(this);
    
    private final OnClickListener themeClickListener = new ItemClickListener(this);
    
    //只选中对应的主题按钮
    void setThemeChecked(ReaderMenuItem theme){
        // Sets all five buttons explicitly so that exactly one ends up checked; any other item
        // leaves every state unchanged. Call it only on the display-setting panel, where the theme
        // buttons exist.
        switch(theme){
            case THEMEWHITE:
                this.themeWhiteButton.setChecked(true);
                this.themeGreenButton.setChecked(false);
                this.themeSheepskinButton.setChecked(false);
                this.themePinkButton.setChecked(false);
                this.themeDarkButton.setChecked(false);
                break;
            case THEMEGREEN:
                this.themeWhiteButton.setChecked(false);
                this.themeGreenButton.setChecked(true);
                this.themeSheepskinButton.setChecked(false);
                this.themePinkButton.setChecked(false);
                this.themeDarkButton.setChecked(false);
                break;
            case THEMESHEEPSKIN:
                this.themeWhiteButton.setChecked(false);
                this.themeGreenButton.setChecked(false);
                this.themeSheepskinButton.setChecked(true);
                this.themePinkButton.setChecked(false);
                this.themeDarkButton.setChecked(false);
                break;
            case THEMEPINK:
                this.themeWhiteButton.setChecked(false);
                this.themeGreenButton.setChecked(false);
                this.themeSheepskinButton.setChecked(false);
                this.themePinkButton.setChecked(true);
                this.themeDarkButton.setChecked(false);
                break;
            case THEMEDARK:
                this.themeWhiteButton.setChecked(false);
                this.themeGreenButton.setChecked(false);
                this.themeSheepskinButton.setChecked(false);
                this.themePinkButton.setChecked(false);
                this.themeDarkButton.setChecked(true);
                break;
            default:
                break;
        }
    }
    
    /**
     * True only for ComicReader hosts. It gates the wiring and enabling of the comic chapter
     * buttons.
     */
    private boolean updateRestoreFlag(){
        if(((Activity)this.context) instanceof ComicReader){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Returns the max captured at construction, not the bar's current max. It is 0 for the book
     * display-setting panel.
     */
    public final int getMaxProgress()
    {
    	return maxProgress;
    }
}
