/*
 * Intercepts touches on the timer popup; for a touch outside it, schedules a PopupDismissTask that
 * closes the popup shortly after.
 */
package com.obletec.bplusc.reader.fm;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 提示框触摸监听器，专为收听FM广播定时器提示面板的触摸事件(如隐藏提示面板)而设置的
 */
final class PopupTouchListener implements View.OnTouchListener {
    /**
     * 引用持有
     */
    final RadioMainView mainView;

    /**
     * 构造方法
     * @param view	-持有对象
     */
    PopupTouchListener(RadioMainView view) {
        mainView = view;
    }

    @Override
    /**
     * 触摸事件的监听，服务于定时器弹出提示面板
     */
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        
        if (motionevent.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // new Handler() binds to the calling thread's looper, so the task runs on that thread
            // 200 ms later. Returning true consumes the outside touch.
            final Handler handler = new Handler();

            // 点击其他处时，延迟隐藏
            handler.postDelayed(new PopupDismissTask(this), 200L);
            flag = true;
        }

        return flag;
    }
}
