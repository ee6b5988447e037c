/*
 * Wraps the app-level loading dialog with a watchdog timer. show posts message 0 to a Handler that
 * raises the shared retryCount every 900 ms and dismisses after 60 ticks, about 54 seconds;
 * dismiss stops the timer, and release drops the dialog. The one-argument constructor uses
 * LoadingErrorHandler, which also toasts a network error hint and calls the timeout listener. The
 * two-argument one uses LoadingTimeoutHandler, which only dismisses. The handlers bind to the
 * constructing thread's Looper, so build this on a thread that has one.
 */
package com.obletec.bplusc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.taltato.prein.R;
import com.obletec.bplusc.app.BackKeyHandler;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.Logger;

public final class LoadingDialog {

    /**
     * LoadingErrorHandler reads this for the toast text and checks it for null, because release
     * clears this field.
     */
    protected Context context;
    
    private OnDismissCallback dismissListener;

    private com.obletec.bplusc.app.LoadingDialog dialog;

    private BackKeyHandler dialogListener = null;
    
    private Cancellable cancelCallback;
    
    private Handler timeoutHandler;
    //超时监听接口，清除弹窗再调用此接口
    OnTimeoutCallback timeoutListener;
    
    private final long timeoutMillis = 900;

    private final int maxRetries = 60;

    /**
     * Ticks counted by the active handler, and 60 triggers the timeout. Only dismiss resets it to
     * 0, so a show after a dismiss counts a fresh 54 seconds.
     */
    int retryCount = 0;
    
    public LoadingDialog(Context context){
        this.context = context;
        // Inside BookReader the dialog cannot be cancelled. The back key closes it only through
        // dismiss.
        dialog = new com.obletec.bplusc.app.LoadingDialog(this.context, (byte) 0);
        if(context instanceof BookReader){
        	dialog.setCancelable(false);
        }else{
        	dialog.setCancelable(true);
        }
        if (dialogListener == null) {
            dialogListener = new LoadingDismissCallbackAlt(this);
        }
        dialog.setBackHandler(dialogListener);
        timeoutHandler = new LoadingErrorHandler(this);
    }
    
    public LoadingDialog(Context context , boolean fullscreen){
        this.context = context;
        if (fullscreen) {
            dialog = new com.obletec.bplusc.app.LoadingDialog(this.context, R.style.CMModelessDialogFullScreen);
        } else {
            dialog = new com.obletec.bplusc.app.LoadingDialog(this.context);
        }
        if(context instanceof BookChapterList){
            dialog.setCancelable(false);
        }else{
            dialog.setCancelable(true);
        }
        if (dialogListener == null) {
            dialogListener = new LoadingDismissCallback(this);
        }
        dialog.setBackHandler(dialogListener);
        timeoutHandler = new LoadingTimeoutHandler(this);
    }
    
    /**
     * After release, methods that use the dialog directly throw. show and dismiss return early
     * instead.
     */
    public final void release(){
        if (dialog != null) {
            dialog.reset();
            dialog = null;
        }
        context = null;
        timeoutHandler = null;
        cancelCallback = null;
    }

    public final void setDismissListener(OnDismissCallback dismissListener){
        this.dismissListener = dismissListener;
    }
    
    public final Dialog getDialog(){
        return dialog;
    }

    /**
     * 显示的状态
     * @return 如果为true表示正在显示
     */
    public final boolean isShowing()
    {
        return dialog.isShowing();
    }

    /**
     * 设置提示信息
     * @param message 提示信息
     */
    public final void setMessage(CharSequence message)
    {
        dialog.setMessage(message);
    }

    /**
     * 设置是否可能被取消
     * @param cancelable 
     */
    public final void setCancelable(boolean cancelable)
    {
        dialog.setCancelable(cancelable);
    }
    
    public final void disableOutsideTouch()
    {

        dialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * 不取消，仅隐藏
     */
    public final void hide()
    {
        dialog.hide();
    }
    
    /**
     * Synchronized with dismiss on this object, so a show on one thread and a dismiss on another
     * do not interleave their checks and timer changes.
     */
    public final synchronized void show()
    {
        if (null == dialog){
            return;
        }
        //非活动状态，不显示弹窗
        if(null != dialog && (null == dialog.getWindow() || null == dialog.getContext())){
            return;
        }else
        {
            // Handled at once with retryCount at 0. The handler then reposts every 900 ms until
            // dismiss removes message 0 or the count reaches 60.
            timeoutHandler.sendEmptyMessage(0);
            
            // Showing can throw when the host window is no longer valid; the exception is only
            // printed.
            try
            {
                if(!dialog.isShowing())
                {
                    dialog.show();
                }
            }
            catch (Exception e)
            {
                
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Dismisses first, which also fires and drops any dismiss listener, then passes the callback
     * to the dialog. Call it before show, since it closes an open dialog.
     */
    public final void setCancelCallback(Cancellable cancelCallback){
        dismiss();
        this.cancelCallback = cancelCallback;
        dialog.setCancelTask(this.cancelCallback);
    }
    
    /**
     * dialog生命周期结束，重置dialog内容
     */
    public final synchronized void dismiss()
    {
        Logger.info("", "zxc loading dismiss()");
        //非活动状态，不关闭弹窗
        if(null == dialog || null == dialog.getWindow() || null == dialog.getContext()){
            Logger.error("s", "leak window error ,dismiss ");
            return;
        }else
        {
            try
            {
                // The timer message is removed first, so a pending tick cannot run the timeout
                // path after this dismiss.
                if(null != timeoutHandler ){
                    timeoutHandler.removeMessages(0);
                }
                retryCount = 0;
                if(null != dialog && dialog.isShowing())
                {
                    dialog.dismiss();
                }
                // The listener fires once and is then dropped; set it again to hear the next
                // dismiss.
                if(null != dismissListener){
                    dismissListener.onRefresh();
                    dismissListener = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public final void setOnDismissListener(DialogInterface.OnDismissListener dismissListener){
        dialog.setOnDismissListener(dismissListener);
    }
    
    /**
     * Builds a standalone dialog with no timer or back handler and returns it, shown only when it
     * has a window, and the caller must dismiss it. A null context returns null.
     */
    public final static Dialog showDialog(final Context context , CharSequence message , boolean cancelable, boolean fullscreen){
        if(null == context){
            return null;
        }
        com.obletec.bplusc.app.LoadingDialog dialogPop = null;
        if (fullscreen) {
            dialogPop = new com.obletec.bplusc.app.LoadingDialog(context, R.style.CMModelessDialogFullScreen);
        } else {
            dialogPop = new com.obletec.bplusc.app.LoadingDialog(context);
        }
        
        dialogPop.setMessage(message);
        dialogPop.setCancelable(cancelable);
        if(null != dialogPop.getWindow())
        {
            dialogPop.show();
        }
        return dialogPop;
    }
    
    
    public final void setTimeoutListener(OnTimeoutCallback timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

}
