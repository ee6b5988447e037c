/*
 * Timer task that hides the soft keyboard for the given input field, then cancels its own timer so
 * that the task runs only once.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 键盘隐藏任务（定时任务）
 * 
 */
final class HideKeyboardTask extends TimerTask {

    private final Context context;

    private final EditText text;

    private final Timer timer;

    /**
     * 构造器
     * 
     * @param cxt 界面上下文
     * @param txt 输入域元素
     * @param tmr 定时器
     */
    HideKeyboardTask(final Context cxt, final EditText txt, final Timer tmr) {
        super();
        this.context = cxt;
        this.text = txt;
        this.timer = tmr;
    }

    @Override
    public final void run() {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
            // This runs on the timer's thread; a failure is only logged, so the timer is still
            // cancelled below.
            inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling ends the timer's thread, and the timer cannot be scheduled again afterwards.
        this.timer.cancel();
    }
}
