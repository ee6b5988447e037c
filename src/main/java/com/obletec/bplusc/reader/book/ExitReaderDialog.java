/*
 * Confirmation dialog for leaving the reader, anchored to the bottom of the screen. The
 * constructor inflates the layout and binds its views, so listeners and an extra view can be set
 * before the dialog is shown. onCreate sizes and styles the window when the dialog is first
 * created. release dismisses the dialog and drops every view and listener reference.
 */
package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public final class ExitReaderDialog extends Dialog
{

    private Context    	context;

    // 对话框界面布局
    private LinearLayout rootLayout;
    private TextView   	remindText;
    private LinearLayout addViewLayout;
    private Button     ok;
    private Button     cancel;

    // 其他变量
    private LayoutInflater inflater;

    public ExitReaderDialog(Context context)
    {
        // Uses the app's Dialog style for the window frame.
        super(context, R.style.Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.cm_finish_reader_dialog, null);
        addViewLayout = (LinearLayout) rootLayout.findViewById(R.id.add_view_layout);
        remindText = (TextView) rootLayout.findViewById(R.id.reader_exit_remind);
        ok = (Button) rootLayout.findViewById(R.id.button_ok);
        cancel = (Button) rootLayout.findViewById(R.id.button_cancel);
        // The content is set here, not in onCreate, so the setters below work before show.
        setContentView(rootLayout);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window settings are applied in onCreate because the window attributes are only adjusted
        // once the dialog is being created.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        DisplayMetrics dm = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        // The width is the shorter screen side, so the dialog keeps its portrait width in
        // landscape. A 1920x1080 screen gives 1080, and so does 1080x1920.
        wl.width = (dm.widthPixels >= dm.heightPixels) ? dm.heightPixels : dm.widthPixels;
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Sets the enter and exit animation style for the window.
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 设置确定按钮监听器
     * 
     * @return ExitReaderDialog
     */
    public final ExitReaderDialog setOkListener(View.OnClickListener listener)
    {
        ok.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置取消按钮监听器
     * 
     * @return ExitReaderDialog
     */
    public final ExitReaderDialog setCancelListener(View.OnClickListener listener)
    {
        cancel.setOnClickListener(listener);
        return this;
    }

    /**
     * 手动添加控件
     */
    public final void setExtraView(View extraView)
    {
        // The reminder text is hidden in favor of the supplied view. Each call appends another
        // child to the container, since nothing is removed first.
        remindText.setVisibility(View.GONE);
        addViewLayout.setVisibility(View.VISIBLE);
        addViewLayout.addView(extraView);
    }

    /**
     * 释放资源
     */
    public final void release()
    {
        // Dismisses first, then clears; the listener setters must not be called after this,
        // because the buttons are null.
        dismiss();
        context = null;
        inflater = null;
        if (rootLayout != null)
        {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }
        remindText = null;
        if (addViewLayout != null)
        {
            addViewLayout.removeAllViews();
            addViewLayout.setBackgroundDrawable(null);
            addViewLayout = null;
        }

        if (ok != null)
        {
            ok.setBackgroundDrawable(null);
            ok.setOnClickListener(null);
            ok = null;
        }

        if (cancel != null)
        {
            cancel.setBackgroundDrawable(null);
            cancel.setOnClickListener(null);
            cancel = null;
        }
    }
}
