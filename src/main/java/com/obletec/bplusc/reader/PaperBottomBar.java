/*
 * Builds the reader's bottom menu bar by inflating a layout with four entries: font size, share,
 * comment and voice. Each entry is a RelativeLayout wrapping a Button. Both views get the same
 * ReaderMenuItem tag and share one click listener and one touch listener, each created with this
 * bar. selectItem and showSelectedItem record a single selected item and swap button backgrounds
 * between normal and pressed drawables, kept in two maps keyed by ReaderMenuItem. resetIcons puts
 * every button back on its normal drawable, except share once disableShare has run. recycle must
 * be the last call, because it nulls the layouts that the hide and disable methods use.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 电子报底部菜单栏
 */
public class PaperBottomBar extends RelativeLayout {

    /**
     * initView casts this to Activity, so the bar only works when it is inflated or built with an
     * Activity context.
     */
    Context context;
    /**字体*/
    public RelativeLayout fontsizeLayout;
    Button fontsizeButton;

    RelativeLayout shareLayout;
    Button shareButton;

    RelativeLayout commentLayout;
    Button commentButton;

    /**语音*/
    RelativeLayout voiceLayout;
    Button voiceButton;
    /**底部菜单整体*/
    private LinearLayout barLayout;
    private Bitmap fontsizeBitmap;
    private Bitmap shareBitmap;
    private Bitmap voiceBitmap;

    /**
     * A null value means no entry is selected; selectItem, showSelectedItem and clearSelection are
     * the only writers.
     */
    private ReaderMenuItem selectedItem = null;
    /**普通图片*/
    private Map normalIcons = new HashMap();
    /**点击时图片*/
    private Map pressedIcons = new HashMap();

    /**分享是否被设置为disabled*/
    private boolean shareDisabled = false;

    /**
     * Stored by setListener and set back to null by recycle.
     */
    ToolsListener listener;

    /**
     * 构造函数
     * @param context Context
     */
    public PaperBottomBar(Context context) {
        super(context);
        // The context has to be stored before initView runs, because initView reads it for the
        // inflater, the display metrics and the resources.
        this.context = context;
        initView();
    }

    /**
     * 构造函数
     * @param context Context
     * @param attrs  AttributeSet
     */
    public PaperBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 构造函数
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public PaperBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate the view
        inflater.inflate(R.layout.news_bottom_bar, this);
        // The bar's background colour is set here in code, so it replaces any background that the
        // layout file gives this view.
        barLayout = (LinearLayout) this.findViewById(R.id.linear_layout);
        barLayout.setBackgroundColor(getResources().getColor(R.color.paper_bottom_bar_background_color));
        fontsizeLayout = (RelativeLayout) this.findViewById(R.id.buttom_fontsize_layout);
        shareLayout = (RelativeLayout) this.findViewById(R.id.buttom_share_layout);
        commentLayout = (RelativeLayout) this.findViewById(R.id.buttom_comment_layout);
        voiceLayout = (RelativeLayout) this.findViewById(R.id.buttom_voice_layout);

        fontsizeButton = (Button) this.findViewById(R.id.button_fontsize);
        commentButton = (Button) this.findViewById(R.id.button_comment);
        shareButton = (Button) this.findViewById(R.id.button_share);
        voiceButton = (Button) this.findViewById(R.id.button_voice);
        // 给点击事件分别起监听器
        fontsizeLayout.setOnClickListener(clickListener);
        // The wrapper and the button inside it both get the listener, so a tap on the button or on
        // the padding around it reaches the same handler.
        shareLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        voiceLayout.setOnClickListener(clickListener);

        // 给Button也分别起监听器
        fontsizeButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        voiceButton.setOnClickListener(clickListener);
        
        // 给点击事件分别起触摸监听器
        fontsizeLayout.setOnTouchListener(touchListener);
        shareLayout.setOnTouchListener(touchListener);
        commentLayout.setOnTouchListener(touchListener);
        voiceLayout.setOnTouchListener(touchListener);

        // 给Button也分别起触摸监听器
        fontsizeButton.setOnTouchListener(touchListener);
        commentButton.setOnTouchListener(touchListener);
        shareButton.setOnTouchListener(touchListener);
        voiceButton.setOnTouchListener(touchListener);
        
        fontsizeLayout.setTag(ReaderMenuItem.FONTSIZE);
        commentLayout.setTag(ReaderMenuItem.COMMENTBUTTON);
        shareLayout.setTag(ReaderMenuItem.SHAREBUTTON);
        voiceLayout.setTag(ReaderMenuItem.TTSBUTTON);

        // Each button carries the same tag as its wrapper, so either view identifies the same menu
        // entry.
        fontsizeButton.setTag(ReaderMenuItem.FONTSIZE);
        commentButton.setTag(ReaderMenuItem.COMMENTBUTTON);
        shareButton.setTag(ReaderMenuItem.SHAREBUTTON);
        voiceButton.setTag(ReaderMenuItem.TTSBUTTON);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        opt.outWidth = dm.widthPixels;
        opt.outHeight = dm.heightPixels;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Values are drawable resource ids, autoboxed to Integer. Readers cast them back, and
        // applyBackground unboxes them. All four keys are filled here, so the later lookups never
        // return null.
        normalIcons.put(ReaderMenuItem.FONTSIZE, R.drawable.paper_bottom_bar_font);
        normalIcons.put(ReaderMenuItem.TTSBUTTON, R.drawable.paper_bottom_bar_voice);
        normalIcons.put(ReaderMenuItem.SHAREBUTTON, R.drawable.paper_bottom_bar_share);
        normalIcons.put(ReaderMenuItem.COMMENTBUTTON, R.drawable.paper_bottom_bar_comment);

        pressedIcons.put(ReaderMenuItem.FONTSIZE,R.drawable.paper_bottom_bar_font_click);
        pressedIcons.put(ReaderMenuItem.TTSBUTTON,R.drawable.paper_bottom_bar_voice_click);
        pressedIcons.put(ReaderMenuItem.SHAREBUTTON, R.drawable.paper_bottom_bar_share_click);
        pressedIcons.put(ReaderMenuItem.COMMENTBUTTON,R.drawable.paper_bottom_bar_comment_click);
    }

    /**
     * 隐藏评论按钮
     */
    public final void hideCommentButtons() {
        // GONE, unlike INVISIBLE, releases the entry's space so the remaining entries take up the
        // bar.
        commentButton.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏分享按钮
     */
    public final void hideShareButtons() {
        shareButton.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
    }

    /**
     * 禁用分享按钮
     */
    public final void disableShare() {
        // setClickable(false) runs after initView has attached the click listeners, so it takes
        // effect. The flag stops resetIcons from painting over the disabled background set below.
        shareDisabled = true;
        if (shareDisabled) {
            shareButton.setClickable(false);
            shareLayout.setClickable(false);
            shareButton.setBackgroundResource(R.drawable.paper_bottom_bar_share_disable);
        }
    }

    /**
     * 回收Bitmap并释放视图
     */
    public final void recycle() {
        // Each bitmap is recycled only while it is non-null and not yet recycled, and then set to
        // null, so a second call to recycle skips it.
        if (fontsizeBitmap != null && !fontsizeBitmap.isRecycled()) {
            fontsizeBitmap.recycle();
            fontsizeBitmap = null;
        }
        listener = null;
        pressedIcons.put(ReaderMenuItem.TTSBUTTON,R.drawable.paper_bottom_bar_voice_click);
        pressedIcons.put(ReaderMenuItem.FONTSIZE,R.drawable.paper_bottom_bar_font_click);
        pressedIcons.put(ReaderMenuItem.SHAREBUTTON, R.drawable.paper_bottom_bar_share_click);
        pressedIcons.put(ReaderMenuItem.COMMENTBUTTON,R.drawable.paper_bottom_bar_comment_click);
        
        if (voiceBitmap != null && !voiceBitmap.isRecycled()) {
            voiceBitmap.recycle();
            voiceBitmap = null;
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        // The layouts are emptied and set to null. After this, hideCommentButtons,
        // hideShareButtons and disableShare would dereference null, which is why recycle has to
        // come last.
        if (fontsizeLayout != null) {
            fontsizeLayout.setBackgroundDrawable(null);
            fontsizeLayout.removeAllViews();
            fontsizeLayout = null;
        }
        if (voiceLayout != null) {
            voiceLayout.setBackgroundDrawable(null);
            voiceLayout.removeAllViews();
            voiceLayout = null;
        }
        if (shareLayout != null) {
            shareLayout.setBackgroundDrawable(null);
            shareLayout.removeAllViews();
            shareLayout = null;
        }
        if (commentLayout != null) {
            commentLayout.setBackgroundDrawable(null);
            commentLayout.removeAllViews();
            commentLayout = null;
        }
        if (barLayout != null) {
            barLayout.removeAllViews();
            barLayout = null;
        }
        // Views that were already bound keep their own reference to the listener object; only this
        // field is cleared.
        clickListener = null;
    }

    /**
     * 设置监听器
     * @param listener ToolsListener
     */
    public final void setListener(ToolsListener listener){
        this.listener = listener;
    }

    /**
     * 切换选中项，再次选中同一项时取消选中
     * @param type ReaderMenuItem
     */
    public final void selectItem(ReaderMenuItem type) {
        // Resetting first leaves at most one button on its pressed drawable. For example,
        // selectItem(FONTSIZE) called twice: the first call stores FONTSIZE and shows the pressed
        // font icon. The second call resets the icons, finds the same item and clears the
        // selection to null.
        resetIcons();
        Logger.info("zc_1", "type="+type+"selectedTag="+selectedItem);
        if (selectedItem == type) {
            selectedItem = null;
        } else {
            selectedItem = type;
            if(type != null)
            {
                // Only FONTSIZE and TTSBUTTON get a pressed drawable. SHAREBUTTON and
                // COMMENTBUTTON are still recorded as selected but keep their normal icons.
                switch (type) {
                case FONTSIZE:
                    applyBackground(fontsizeButton, (Integer)pressedIcons.get(type));
                    break;
                case TTSBUTTON:
                    applyBackground(voiceButton, (Integer)pressedIcons.get(type));
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * 显示选中项
     * @param type ReaderMenuItem
     */
    public final void showSelectedItem(ReaderMenuItem type)
    {
        // There is no toggle here. Passing the item that is already selected changes nothing, not
        // even the icons, while selectItem would deselect it.
        if (selectedItem != type) {
            resetIcons();
            selectedItem = type;
            if(type != null)
            {
                switch (type) {
                case FONTSIZE:
                    applyBackground(fontsizeButton, (Integer)pressedIcons.get(type));
                    break;
                case TTSBUTTON:
                    applyBackground(voiceButton, (Integer)pressedIcons.get(type));
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * 清除选中的
     */
    public final void clearSelection(){
        // selectItem(null) then finds null equal to the cleared selection, so it only runs
        // resetIcons. The net effect is no selection and all buttons on their normal icons.
        selectedItem = null;
        selectItem(selectedItem);
    }

    /**
     * 重置按钮
     */
    public final void resetIcons() {
        applyBackground(fontsizeButton, (Integer)normalIcons.get(ReaderMenuItem.FONTSIZE));
        applyBackground(voiceButton, (Integer)normalIcons.get(ReaderMenuItem.TTSBUTTON));
        // Once share is disabled it keeps the disabled drawable from disableShare through every
        // later reset.
        if (!shareDisabled) {
            applyBackground(shareButton, (Integer)normalIcons.get(ReaderMenuItem.SHAREBUTTON));
        }
        applyBackground(commentButton, (Integer)normalIcons.get(ReaderMenuItem.COMMENTBUTTON));
    }

    /**
     * 设置背景图片
     * @param view View
     * @param id int
     */
    private void applyBackground(View view, int id) {
       // Clearing the old drawable's callback before replacing it stops that drawable from
       // referring back to this view.
       Drawable draw = view.getBackground();
        if (draw != null) {
            draw.setCallback(null);
            view.setBackgroundDrawable(null);
        }
        // Each call loads a new drawable from resources instead of reusing the previous one.
        view.setBackgroundDrawable(context.getResources().getDrawable(id));
    }
    
    /**
     * Field initializers run after super() returns but before the rest of the constructor body, so
     * both listeners already exist when initView attaches them.
     */
    private OnTouchListener touchListener = new PaperBottomBarTouchListener(this);
    private OnClickListener clickListener = new PaperBottomBarClickListener(this);
}
