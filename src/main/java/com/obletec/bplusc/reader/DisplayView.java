/*
 * Builds the reader's display-settings bar by inflating its layout into itself, then binds a
 * format radio group and three page-mode buttons, tagging each button with the ReaderMenuItem it
 * stands for. Format changes reach DisplayFormatChangeListener through the group's checked-change
 * event, while page-mode choices reach DisplayItemClickListener through each button's click; both
 * listeners are built with this view. setPageMode and resetFormat move the checked state from
 * code, and resetFormat also consumes the ComicReader's contentRect flag. The auto-play methods
 * only flip a boolean, and release drops every child reference, so the button methods must run
 * before it.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.comic.ComicReader;

public class DisplayView extends RelativeLayout
{
    /**
     * 播放模式view
     */
    public LinearLayout playModeLayout;
    
    /**
     * 自动播放设置view
     */
    public LinearLayout autoPlayLayout;
    
    /**
     * 翻页模式按钮组
     */
    public RadioGroup pageModeGroup;
    
    /**
     * 排版格式按钮组
     */
    private RadioGroup formatGroup;
    
    /**
     * 混合模式按钮
     */
    private RadioButton formatStandardButton;
    
    /**
     * 大图模式按钮
     */
    private RadioButton formatCompactButton;
    
    /**
     * 多图模式按钮
     */
    RadioButton formatLooseButton;
    
    /**
     * 平滑翻页按钮
     */
    private RadioButton pageModeSmoothButton;
    
    /**
     * 仿真翻页按钮
     */
    private RadioButton pageModeSimulateButton;
    
    /**
     * 平移翻页按钮
     */
    private RadioButton pageModeTranslateButton;
    
    /**
     * 回调
     */
    ItemSelectedCallback callback;
    
    private final boolean defaultOn = true;
    private final boolean defaultOff = false;
    
    // 自动播放设置界面是否展示
    public boolean autoPlayShown = false;
    
    /**
     * Public state flags read and set by other classes; no method in this class touches them.
     */
    public boolean playing = false;
    public boolean paused = false;
    
    public boolean scrollBarVisible = false;
    
    /**
     * checked监听器
     */
    private RadioGroup.OnCheckedChangeListener formatChangeListener = new DisplayFormatChangeListener(this);

    /**
     * 控件点击监听器
     */
    private View.OnClickListener itemClickListener = new DisplayItemClickListener(this);

    /**
     * All three constructors finish in initViews, so the child fields are set whether the view is
     * built in code or inflated from XML.
     */
    public DisplayView(Context context)
    {
        super(context);
        initViews(context);
    }

    public DisplayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public DisplayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, which is why the
        // findViewById calls below can search this view itself.
        infalter.inflate(R.layout.bottombar_display_layout, this);

        playModeLayout = (LinearLayout) this.findViewById(R.id.playmode_layout);
        
        formatGroup = (RadioGroup) this.findViewById(R.id.reader_display_setting_format_group);
        formatStandardButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_standard);
        formatCompactButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_compact);
        formatLooseButton = (RadioButton) this.findViewById(R.id.reader_display_setting_format_loose);

        autoPlayLayout = (LinearLayout) this.findViewById(R.id.autoplay_layout);
        
        pageModeGroup = (RadioGroup) this.findViewById(R.id.reader_display_setting_pagemode_group);
        pageModeSmoothButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_smooth);
        pageModeSimulateButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_simulate);
        pageModeTranslateButton = (RadioButton) this.findViewById(R.id.reader_display_setting_pagemode_translate);
        
        // Each button's tag holds the ReaderMenuItem it stands for.
        formatStandardButton.setTag(ReaderMenuItem.mixMode); 
        formatCompactButton.setTag(ReaderMenuItem.bigPictureMode); 
        formatLooseButton.setTag(ReaderMenuItem.morePictureMode); 
        pageModeSmoothButton.setTag(ReaderMenuItem.comfort); 
        pageModeSimulateButton.setTag(ReaderMenuItem.slow); 
        pageModeTranslateButton.setTag(ReaderMenuItem.close);

        // Only the format group gets a checked-change listener, so it also fires when code calls
        // setChecked on a format button, as resetFormat does; the page-mode buttons use click
        // listeners, which fire on taps but not on setChecked.
        formatGroup.setOnCheckedChangeListener(formatChangeListener);
        pageModeSmoothButton.setOnClickListener(itemClickListener);
        pageModeSimulateButton.setOnClickListener(itemClickListener);
        pageModeTranslateButton.setOnClickListener(itemClickListener);
    }
    
    /**
     * 释放资源
     */
    public final void release()
    {
        // Each block checks for null first, so a second release call does nothing; after release,
        // setPageMode and resetFormat would dereference nulled buttons and must not be called.
        if (null != playModeLayout)
        {
            playModeLayout.removeAllViews();
            playModeLayout.setBackgroundDrawable(null);
            playModeLayout = null;
        }

        if (null != formatGroup)
        {
            formatGroup.removeAllViews();
            formatGroup = null;
        }

        if (null != formatStandardButton)
        {
            formatStandardButton.setBackgroundDrawable(null);
            formatStandardButton = null;
        }

        if (null != formatCompactButton)
        {
            formatCompactButton.setBackgroundDrawable(null);
            formatCompactButton = null;
        }

        if (null != formatLooseButton)
        {
            formatLooseButton.setBackgroundDrawable(null);
            formatLooseButton = null;
        }

        if (null != autoPlayLayout)
        {
            autoPlayLayout.removeAllViews();
            autoPlayLayout.setBackgroundDrawable(null);
            autoPlayLayout = null;
        }

        if (null != pageModeGroup)
        {
            pageModeGroup.removeAllViews();
            pageModeGroup = null;
        }

        if (null != pageModeSmoothButton)
        {
            pageModeSmoothButton.setBackgroundDrawable(null);
            pageModeSmoothButton = null;
        }

        if (null != pageModeSimulateButton)
        {
            pageModeSimulateButton.setBackgroundDrawable(null);
            pageModeSimulateButton = null;
        }

        if (null != pageModeTranslateButton)
        {
            pageModeTranslateButton.setBackgroundDrawable(null);
            pageModeTranslateButton = null;
        }
    }
    
    /**
     * 设置回调
     */
    public final void setCallback(ItemSelectedCallback callback)
    {
        this.callback = callback;

    }
    
    /**
     * 切换排版格式
     * @param flag
     */
    public final void resetFormat(int flag)
    {
        // Runs only when a ComicReader instance exists and its contentRect flag is set; the flag
        // is cleared at the end, so a second call does nothing until the reader sets it again.
        if ((null != ComicReader.getInstance()) && (ComicReader.getInstance().contentRect))
        {
            switch (flag)
            {
                // Flags 0, 1 and 2 all select the loose format and refresh the reader, and
                // checking that button also notifies formatChangeListener; any other flag, say 5,
                // skips the format change but still checks the translate button below.
                case 0:
                case 1:
                case 2:
                    formatLooseButton.setChecked(true);
                    if (null != ComicReader.getInstance())
                    {
                        ComicReader.getInstance().refresh();
                    }
                    break;

                default:
                    break;
            }
            pageModeTranslateButton.setChecked(true);
            ComicReader.getInstance().contentRect = false;
        }
    }

    /**
     * 设置“翻页设置”
     * @param item      选项 
     */
    public final void setPageMode(ReaderMenuItem item)
    {
        // item must not be null, since switching on a null enum throws NullPointerException;
        // values other than comfort, slow and close leave all three buttons as they are.
        switch (item)
        {
            case comfort:
                
                // Unchecking the other two by hand keeps a single page-mode button checked;
                // setChecked fires no click listener, so this choice is not reported back through
                // the callback.
                pageModeSmoothButton.setChecked(true);
                pageModeSimulateButton.setChecked(false);
                pageModeTranslateButton.setChecked(false);
                break;
            case slow:
                pageModeSimulateButton.setChecked(true);
                pageModeSmoothButton.setChecked(false);
                pageModeTranslateButton.setChecked(false);
                
                break;
            case close:
                pageModeTranslateButton.setChecked(true);
                pageModeSmoothButton.setChecked(false);
                pageModeSimulateButton.setChecked(false);
                break;

            default:
                break;
        }
    }
    
    /**
     * 清除展示标记后再转换自动播放设置状态
     */
    public final void refreshAutoPlaySetting()
    {
        // Clearing first makes the toggle below always end at true: false stays false and becomes
        // true, and true becomes false and then true again.
        if (autoPlayShown)
        {
            autoPlayShown = false;
        }
        
        toggleAutoPlaySetting();
    }
    
    /**
     * 自动播放设置状态标志转换
     */
    public final void toggleAutoPlaySetting()
    {
        // Flips only the flag; no view's visibility changes here.
        if (autoPlayShown)
        {
            autoPlayShown = false;
        }
        else if (!autoPlayShown)
        {
            autoPlayShown = true;
        }
    }
    
    /**
     * 强制设置显示状态
     */
    public final void setAutoPlaySettingShown(Boolean flag)
    {
        // flag is a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
        if (flag)
        {
            autoPlayShown = true;
        }
        else
        {
            autoPlayShown = false;
        }
    }
    
    /**
     * 自动播放设置状态
     */
    public final boolean isAutoPlaySettingShown()
    {
        return autoPlayShown;
    }
}
