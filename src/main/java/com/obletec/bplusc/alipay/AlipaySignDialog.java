/*
 * A full-width dialog anchored to the bottom of the screen for choosing phone or email binding.
 * onCreate sets up a dimmed, title-less window from alipay_sign_dialog. onClick reports the chosen
 * row to the handler given by setHandler, with what 2 for phone and 3 for email, and shows only
 * the matching icon. setHandler must be called before either row is tapped.
 */
package com.obletec.bplusc.alipay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;

public final class AlipaySignDialog extends Dialog implements View.OnClickListener {
    /**
     * 绑定类型:手机绑定
     * **/
    private RelativeLayout phoneLayout;
    /**
     * 绑定类型:邮箱绑定
     * **/
    private RelativeLayout emailLayout;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private Context context;

    public AlipaySignDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window thisWindow = getWindow();
        // requestFeature must come before setContentView. The transparent background lets the
        // layout draw its own shape.
        thisWindow.requestFeature(Window.FEATURE_NO_TITLE);
        thisWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.alipay_sign_dialog);

        phoneLayout = (RelativeLayout) findViewById(R.id.rl_alipay_phone);
        emailLayout = (RelativeLayout) findViewById(R.id.rl_alipay_email);
        phoneIcon = (ImageView) findViewById(R.id.iv_alipay_phone);
        emailIcon = (ImageView) findViewById(R.id.iv_alipay_email);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);

        WindowManager wm = getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is drawn at 95% opacity over a dimmed activity and stretched to the full
        // display width.
        lp.alpha = 0.95f;
        // 设置宽度为屏幕宽
        lp.width =  d.getWidth();
        getWindow().setAttributes(lp);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.mystyle);

        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 转移点击事件，进行后续逻辑判断
     * */
    private Handler clickHandler;

    /**
     * Stores the handler that onClick sends to. If none is set, a tap on either row dereferences a
     * null clickHandler.
     */
    public final void setHandler(Handler handler) {
        clickHandler = handler;
    }

    /**
     * 单击
     * */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            //手机绑定
            case R.id.rl_alipay_phone:
                clickHandler.sendEmptyMessage(2);
                // Exactly one icon is visible after a tap, so the icons mirror the last choice
                // sent.
                phoneIcon.setVisibility(View.VISIBLE);
                emailIcon.setVisibility(View.GONE);
                break;
            //邮箱绑定
            case R.id.rl_alipay_email:
                clickHandler.sendEmptyMessage(3);
                phoneIcon.setVisibility(View.GONE);
                emailIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
}
