/*
 * Shows a "page/total" label over the magazine that hides itself two seconds after each page
 * change. showPage sets the text and restarts a Timer. When the Timer fires, PaginationHideTask
 * posts to this view's handler, which calls hide. currentPage skips repeated calls for the same
 * page until resetCurrentPage sets it back to -1. release cancels the timer and drops the inner
 * views.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;

import java.util.Timer;

public class PaginationView extends RelativeLayout{
    /**分页文本显示*/
    private TextView pageText;
    /**容器*/
    private RelativeLayout container;
    /**当前页面*/
    private int currentPage = -1;
    /**隐藏定时器*/
    private Timer hideTimer;
    private Context context;

    public PaginationView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PaginationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pagination_layout, this);
        pageText = (TextView) container.findViewById(R.id.page);
    }

    /**
     * 显示页面
     * @param fireHide 为false时直接隐藏
     */
    public final void showPage(int page, int countPages, boolean fireHide) {
        // A call for the page already recorded returns at once and does not restart the timer.
        if(currentPage != page) {
            currentPage = page;
            if(!fireHide) {
                hide();
            } else {
                // Any pending hide is cancelled, so an earlier page's timer cannot hide the new
                // label early.
                if(hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }

                hideTimer = new Timer();
                // Page 0 hides the label and returns before scheduling, so the new Timer gets no
                // task.
                if(page != 0) {
                    pageText.setText(page + "/" + countPages);
                    show();
                } else {
                    hide();
                    return;
                }

                // Example: showPage(5, 20, true) shows "5/20" and hides it 2000 ms later.
                hideTimer.schedule(new PaginationHideTask(this), 2000L);
            }
        }
    }

    /**
     * 显示view
     */
    public final void show() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏view
     */
    public final void hide() {
        // The null check lets a timer message that arrives after release do nothing.
        if(null != container) {
            container.setVisibility(View.GONE);
        }
    }

    public final void resetCurrentPage() {
        currentPage = -1;
    }

    /**
     * 资源释放
     */
    public final void release() {
        if(hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }

        container = null;
        pageText = null;
    }
    /**Handler，处理消息*/
    Handler handler = new PaginationHandler(this);
}
