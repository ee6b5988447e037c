/*
 * Builds a configurable dialog from the cm_reader_dialog layout. initViews hides every optional
 * part, and chained setters reveal the title, message, custom content and buttons. buttonType
 * decides which button views setConfirmButton and setCancelButton fill. onCreate attaches the root
 * layout in an untitled window and sizes the window to 0.875 of the screen width, or of its height
 * in landscape. An ActionCallback, if set, hears the back key and taps outside the window;
 * releaseViews and recycle drop references once the dialog is no longer needed.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

/**
 * 通用提示对话框
 */
public class CustomAlertDialog extends Dialog 
{
    /**
     * Context given to the constructor, used for resources, the inflater and touch slop; recycle
     * sets it to null.
     */
    private Context       context;
    /* 按钮类型：0 单按钮撑满对话框，1 单按钮，2 双按钮 */
    private int           buttonType = 2;
    private LayoutInflater inflater;
    /**
     * Width is 0.875 of the screen's shorter side. The object is passed to setContentView and to
     * title views added by setTitleView, so all of them share one width.
     */
    private LinearLayout.LayoutParams contentParams;
    
    private LinearLayout rootLayout;    
    private LinearLayout titleLayout;
    private TextView titleText;
    
    /* 横线 */
    private ImageView lineView;    
    private TextView messageText;
    private FrameLayout contentLayout;
    
    private LinearLayout buttonsLayout;
    private Button confirmButton;
    private Button cancelButton;
    
    /* 单按钮布局 */
    private RelativeLayout singleButtonLayout;
    /* 按钮整屏宽度 */
    private Button singleMatchButton;
    /* 按钮按照按钮自身宽度自适应 */
    private Button singleOkButton;
    
    /**
     * False from the one-argument constructor and true from the typed one; adjustWindowSize
     * applies it through setCanceledOnTouchOutside.
     */
    private boolean cancelableOnTouch = true;

    /**
     * Limits initLayout to one run, since a window feature cannot be requested after content is
     * set.
     */
    private boolean layoutReady = false;
    
    /**
     * The callback is only notified; it does not stop the dialog's own back-key or outside-touch
     * handling.
     */
    private ActionCallback callback;
    
    /**
     * Builds a two-button dialog that ignores taps outside the window (cancelableOnTouch is
     * false).
     */
    public CustomAlertDialog(Context context)
    {
        super(context, R.style.Dialog);
        this.cancelableOnTouch = false;
        this.context = context;
        this.buttonType = 2;
        this.initLayoutParams();
        this.initViews();
    }
    
    /**
     * Keeps cancelableOnTouch at true. type should be 0, 1 or 2; with any other value both button
     * setters change nothing but the visibility of the buttons row.
     */
    public CustomAlertDialog(Context context, int type) 
    {
        super(context, R.style.Dialog);
        this.context = context;
        this.buttonType = type;
        this.initLayoutParams();
        this.initViews();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Content is attached before the window is sized; if a caller already ran initLayout,
        // layoutReady makes this call skip it.
        this.initLayout();
        this.adjustWindowSize();
    }

    /**
     * Puts the dialog's views in its untitled window, once: the first show() does it unless a
     * caller did before. contentParams is read here, so setDialogWidth only counts before that.
     */
    public final void initLayout()
    {
        if (this.layoutReady) {
            return;
        }
        // requestFeature must come before setContentView, because Android throws once content is
        // set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(rootLayout, contentParams);
        this.layoutReady = true;
    }

    public final void adjustWindowSize()
    {
        DisplayMetrics dm = this.getContext().getResources()
                .getDisplayMetrics();
        WindowManager.LayoutParams params = this
                .getWindow().getAttributes();
        int currentorientation = context.getResources().getConfiguration().orientation; 
        
        // On a 1080x1920 portrait screen this gives 945. In landscape the height is used instead:
        // 1080 on a 1920x1080 screen, again 945.
        params.width = (int) (dm.widthPixels * 0.875);
        
        if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {    
            params.width = (int) (dm.heightPixels * 0.875);
        }
        this.getWindow().setAttributes(params);
        // Dims the activity behind the dialog.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        /* 设置屏幕外是否可以取消 */
        this.setCanceledOnTouchOutside(this.cancelableOnTouch);
    }
    
    private void initLayoutParams()
    {
        this.inflater = LayoutInflater.from(this.context);
        /* 宽度取屏幕较短边的 0.875 */
        DisplayMetrics dm = this.context.getApplicationContext().getResources()
                .getDisplayMetrics();
        // Shorter side of the application's display: 720 for both 720x1280 and 1280x720, which
        // gives a width of 630.
        int minLength = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        contentParams = new LinearLayout.LayoutParams(
                (int) (0.875 * minLength),
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    
    private void initViews()
    {
        // Inflated with no parent; initLayout later sets it as content with contentParams.
        this.rootLayout = (LinearLayout) inflater.inflate(R.layout.cm_reader_dialog, null);       
        this.titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
        this.lineView = (ImageView) rootLayout.findViewById(R.id.line_layout);
        this.contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content_layout);
        this.buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
        this.singleButtonLayout = (RelativeLayout) rootLayout.findViewById(R.id.singlebtn_layout);
        this.messageText = (TextView) rootLayout.findViewById(R.id.message);
        this.confirmButton = (Button) rootLayout.findViewById(R.id.button_ok);
        this.cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
       
        this.titleText = (TextView) rootLayout.findViewById(R.id.title);

        this.singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);
        this.singleMatchButton = (Button) rootLayout.findViewById(R.id.single_button_match);
        
        // All optional parts start GONE, so an unconfigured dialog shows none of them;
        // singleOkButton is hidden only through its layout.
        this.titleLayout.setVisibility(View.GONE);
        this.titleText.setVisibility(View.GONE);

        this.lineView.setVisibility(View.GONE);
        this.messageText.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.GONE);
        this.confirmButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);

        this.singleButtonLayout.setVisibility(View.GONE);
        this.singleMatchButton.setVisibility(View.GONE);
    }
    
    public final CustomAlertDialog setTitleView(View view)
    {
        if (view == null) {
            this.titleLayout.setVisibility(View.GONE);
        } else {
            this.titleLayout.setVisibility(View.VISIBLE);
            // Inserted at index 0, ahead of titleText, with contentParams; each call adds another
            // view.
            this.titleLayout.addView(view, 0, this.contentParams);
        }
        return this;
    }
    
    public final CustomAlertDialog setTitleResId(int resId)
    {
        // A missing resource id makes getString throw, while an empty string hides the title.
        String title = this.context.getResources().getString(resId);
        if (StringUtils.isEmpty(title)) {
            this.titleLayout.setVisibility(View.GONE);
            this.titleText.setVisibility(View.GONE);
        } else {
            this.titleLayout.setVisibility(View.VISIBLE);
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(title);
        }
        
        
        return this;
    }
    

    public final CustomAlertDialog alignTitleLeft() 
    {
        titleLayout.setGravity(Gravity.LEFT);        
        // Padding is in pixels: 18 above and below the title, none at the sides.
        titleText.setPadding(0, 18, 0, 18);
        return this;
    }

    public final CustomAlertDialog setTitleText(String title)
    {
        if (!StringUtils.isEmpty(title)) {
            this.titleLayout.setVisibility(View.VISIBLE);
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(title);
        } else {
            this.titleLayout.setVisibility(View.GONE);
            this.titleText.setVisibility(View.GONE);
        }
        return this;
    }
    
    public final CustomAlertDialog setContentLayout(View contentLayout)
    {
        this.contentLayout.setVisibility(View.VISIBLE);
        // Views accumulate: each call adds to the frame without removing earlier content.
        this.contentLayout.addView(contentLayout);
        return this;
    }
        


    public final CustomAlertDialog hideTitle()
    {
        this.titleLayout.setVisibility(View.GONE);
        this.titleText.setVisibility(View.GONE);
        return this;
    }

    public final CustomAlertDialog setMessagePadding(int left, int top, int right, int bottom)
    {
        this.messageText.setPadding(left, top, right, bottom);
        return this;
    }
    
    public final CustomAlertDialog setMessageText(String message)
    {
        this.messageText.setVisibility(View.VISIBLE);
        this.messageText.setText(message);
        // Only this setter applies the dialog_title_text_color colour; setMessageResId and
        // setMessageWithHeight leave the text colour unchanged.
        this.messageText.setTextColor(context.getResources().getColor(R.color.dialog_title_text_color));
        return this;
    }
    

    public final CustomAlertDialog setMessageWithHeight(String message, int height)
    {
        this.messageText.setVisibility(View.VISIBLE);
        this.messageText.setText(message);
        this.messageText.setGravity(Gravity.CENTER_VERTICAL);
        // -1 is MATCH_PARENT. height is in pixels and replaces any earlier layout params of the
        // message.
        this.messageText.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        return this;
    }
    
    public final CustomAlertDialog setMessageResId(int messageId)
    {
        this.messageText.setVisibility(View.VISIBLE);
        this.messageText.setText(messageId);
        return this;
    }
    


    public final CustomAlertDialog setMessageLineSpacing()
    {
        this.messageText.setLineSpacing(0, 1.25f);        
        return this;
    }
    
    public final void resetTitleMargins() 
    {
        // The cast holds only while the parent is a LinearLayout, and the same applies to the
        // other margin methods below.
        LinearLayout.LayoutParams titleLayParam = (LinearLayout.LayoutParams) this.titleLayout
                .getLayoutParams();
        titleLayParam.setMargins(0, 0, 0, 0);
        this.titleLayout.setLayoutParams(titleLayParam);
    }
    
    public final void resetContentMargins()
    {
        LinearLayout.LayoutParams contentLayParam = (LinearLayout.LayoutParams) this.contentLayout
                .getLayoutParams();
        contentLayParam.setMargins(0, 0, 0, 0);
        this.contentLayout.setLayoutParams(contentLayParam);
    }
    
    public final void resetButtonsMargins()
    {
        LinearLayout.LayoutParams buttonsLayParam = (LinearLayout.LayoutParams) this.buttonsLayout
                .getLayoutParams();
        buttonsLayParam.setMargins(0, 0, 0, 0);
        this.buttonsLayout.setLayoutParams(buttonsLayParam);
    }
    
    
    public final void setButtonsSpacing()
    {
        LinearLayout.LayoutParams buttonsLayParam = (LinearLayout.LayoutParams) this.buttonsLayout
                .getLayoutParams();
        // Margins in pixels: 15 above, 70 below, none at the sides.
        buttonsLayParam.setMargins(0, 15, 0, 70);
        this.buttonsLayout.setLayoutParams(buttonsLayParam);
    }
    
    public final CustomAlertDialog setConfirmButton(
            int confirmButtonId, View.OnClickListener confirmClickListener)
    {
        // Goes through the String overload, so an id whose string is empty still gets the default
        // button_confirm text.
        String confirmText = getContext().getString(confirmButtonId);
        return this.setConfirmButton(confirmText, confirmClickListener);
    }
    /**
     * 设置确定按钮
     * @param confirmText 需要确定按钮的字符串，默认的字符串来自于button_confirm
     * @param confirmClickListener 监听触发事件
     * @return dialog的类
     */
    public final CustomAlertDialog setConfirmButton(
            String confirmText, View.OnClickListener confirmClickListener)
    {    
        /* 如果传入字符串为空，自取默认的字符串 */
        if (confirmText == null || "".equals(confirmText)) {
            // null or "" falls back to button_confirm.
            confirmText = this.context.getResources().
                    getString(R.string.button_confirm);
        }
        /* 取消 和 确认 按钮的线性布局的可见性 */
        this.buttonsLayout.setVisibility(View.VISIBLE);
        // The buttons row is made visible first, and types 0 and 1 hide it again.
        switch (this.buttonType) {
        // Type 0 hides both the single-button layout and the buttons row, and shows
        // singleMatchButton.
        case 0:
            /* 关闭 单按钮布局 */
            this.singleButtonLayout.setVisibility(View.GONE);
            /* 取消按钮根据单按钮的表现进行隐藏 */
            this.buttonsLayout.setVisibility(View.GONE);
            /* 开启 整体大小的按钮 的单按钮布局*/
            this.singleMatchButton.setVisibility(View.VISIBLE);
            this.singleMatchButton.setText(confirmText);
            this.singleMatchButton.setOnClickListener(confirmClickListener);
            break;
        // Type 1 writes to singleOkButton, the same view setCancelButton uses for this type, so
        // whichever setter runs last sets its text and listener.
        case 1:
            /* 开启 单按钮布局 */
            this.singleButtonLayout.setVisibility(View.VISIBLE);
            this.singleOkButton.setText(confirmText);
            this.singleOkButton.setOnClickListener(confirmClickListener);
            /* 取消按钮根据单按钮的表现进行隐藏 */
            this.buttonsLayout.setVisibility(View.GONE);
            break;
        case 2:
            // Type 2 also shows cancelButton, so a confirm-only call shows it too, with whatever
            // text and listener it already has.
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmButton.setText(confirmText);
            this.confirmButton.setOnClickListener(confirmClickListener);
            /* 关闭 单按钮布局 */
            this.singleButtonLayout.setVisibility(View.GONE);
            /* 开启 两按钮布局 */
            this.cancelButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        return this;
    }
    
    /* set cancelButton */
    public final CustomAlertDialog setCancelButton(
            int cancelButtonId, View.OnClickListener cancelClickListener)
    {
        String cancelText = getContext().getString(cancelButtonId);
        return this.setCancelButton(cancelText, cancelClickListener);
    }
   
    
    
    /**
     * 设置取消按钮
     * @param cancelText 需要显示的字符
     * @param cancelClickListener 监听触发事件
     * @return dialog自身
     */
    public final CustomAlertDialog setCancelButton(
            String cancelText, View.OnClickListener cancelClickListener)
    {
        /* 取消文字使用默认的，如果传入字符串为空，转去默认的字符串 */
        if (cancelText == null || "".equals(cancelText)) {
            cancelText = this.context.getResources().
                    getString(R.string.button_cancel);
        }
        /* 取消 和 确认 按钮的线性布局的可见性 */
        this.buttonsLayout.setVisibility(View.VISIBLE);
        
        // Type 0 has no case here, so only the buttons row becomes visible and no button gets the
        // text or listener.
        switch (this.buttonType) {
        case 1:
            /* 开启 单按钮布局 */
            this.singleButtonLayout.setVisibility(View.VISIBLE);
            this.singleOkButton.setText(cancelText);
            this.singleOkButton.setOnClickListener(cancelClickListener);
            /* 取消按钮根据单按钮的表现进行隐藏 */
            this.buttonsLayout.setVisibility(View.GONE);
            break;
        case 2:
            // Type 2 also makes confirmButton visible, mirroring setConfirmButton.
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(cancelText);
            this.cancelButton.setOnClickListener(cancelClickListener);
            /* 单按钮隐藏 */
            this.singleButtonLayout.setVisibility(View.GONE);
            /* 确认按钮显示 */
            this.confirmButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        return this;
    }
    




    public final Button getConfirmButton()
    {
        // Returns only the two-button confirm view; the single-button views are not returned.
        return this.confirmButton;
    }
    
    public final void setSingleButton(String text, View.OnClickListener clickListener)
    {
        // Ignores buttonType and does not hide the buttons row.
        this.singleButtonLayout.setVisibility(View.VISIBLE);
        this.singleOkButton.setText(text);
        this.singleOkButton.setOnClickListener(clickListener);
    }
    
    public final void setDialogWidth(int width)
    {
        // Changes the shared contentParams object in place, which title views added by
        // setTitleView also use.
        this.contentParams.width = width;        
    }
    
    @Override
    public void show() 
    {
        try {
            // The divider shows only with a visible title plus a visible message or content, and
            // it is never hidden again here.
            if (this.titleLayout.getVisibility() == View.VISIBLE
                    && (this.messageText.getVisibility() == View.VISIBLE
                        || this.contentLayout.getVisibility() == View.VISIBLE)) 
            {
                this.lineView.setVisibility(View.VISIBLE);
            }
            
            super.show();
        } catch (Exception e) {
            // Any exception from super.show() is printed and the dialog dismissed, so callers
            // never see it.
            e.printStackTrace();
            this.dismiss();
        }
    }
    
    public final void releaseViews()
    {
        // Drops references without detaching views, so any setter called afterwards fails on a
        // null field.
        this.rootLayout = null;
        this.contentParams = null;
        this.titleLayout = null;
        this.titleText = null;
        
        /* 横线 */
        this.lineView = null;
        this.messageText = null;
        this.contentLayout = null;
        this.buttonsLayout = null;
        this.confirmButton = null;
        this.cancelButton = null;
        
        /* 单按钮布局 */
        this.singleButtonLayout = null;
        this.singleOkButton = null;

    }
    
    public void recycle()
    {
        // Clears views, backgrounds and references and restores cancelableOnTouch to true. Call it
        // only when the dialog will not be shown again, since setters and onTouchEvent need the
        // context and views.
        this.context = null;
        this.inflater = null;
        this.cancelableOnTouch = true;
        
        if(this.rootLayout != null){
            this.rootLayout.removeAllViews();
            this.rootLayout.setBackgroundDrawable(null);
            this.rootLayout = null;
        }
        
        this.contentParams = null;
        
        if(this.titleLayout != null){
            this.titleLayout.removeAllViews();
            this.titleLayout.setBackgroundDrawable(null);
            this.titleLayout = null;
        }
        
        if(this.lineView != null){
            this.lineView.setBackgroundDrawable(null);
            this.lineView.setImageDrawable(null);
            this.lineView = null;
        }
        
       
        if(this.contentLayout != null){
            this.contentLayout.removeAllViews();
            this.contentLayout.setBackgroundDrawable(null);
            this.contentLayout = null;
        }
        
        
        if(this.buttonsLayout != null){
            this.buttonsLayout.setBackgroundDrawable(null);
            this.buttonsLayout.removeAllViews();
            this.buttonsLayout = null;
        }
        
        if(this.singleButtonLayout != null){
            this.singleButtonLayout.removeAllViews();
            this.singleButtonLayout.setBackgroundDrawable(null);
            this.singleButtonLayout = null;
        }
        
        this.titleText = null;
        this.messageText = null;
        
        
        if(this.confirmButton != null){
            this.confirmButton.setBackgroundDrawable(null);
            this.confirmButton = null;
        }
        if(this.cancelButton != null){
            this.cancelButton.setBackgroundDrawable(null);
            this.cancelButton = null;
        }
        
        if(this.singleMatchButton != null){
            this.singleMatchButton.setBackgroundDrawable(null);
            this.singleMatchButton = null;
        }
        if(this.singleOkButton != null){
            this.singleOkButton.setBackgroundDrawable(null);
            this.singleOkButton = null;
        }
        
    }
    
    /**
     * 设置对话框收尾点击操作
     * @param callback 点击后的动作 接口
     */
    public void setDismissCallback(ActionCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * 响应 后退键 触发事件
     * @param keyCode 按键代码
     * @param event 消息事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {     
        // Runs the callback on key down, then leaves the back handling to Dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && callback != null) {
            callback.onDone();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 监视触摸事件
     * @param event 触摸事件信息
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            ViewConfiguration vc = ViewConfiguration.get(this.context);
            int slop = vc.getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
                        
            // The slop widens the window by a few pixels on every side before a touch counts as
            // outside. With a slop of 16 and a 630-wide decor view, x = -10 is inside and x = -20
            // is outside.
            boolean ifOutSide = (x < -slop) || (y < -slop)
                    || (x > (decorView.getWidth() + slop))
                    || (y > (decorView.getHeight() + slop));
            // The callback fires whether or not setCanceledOnTouchOutside will close the dialog.
            if (ifOutSide) {
                /* 如果点中此范围外的内容，做操作 */
                if (callback != null) {
                    callback.onDone();
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
