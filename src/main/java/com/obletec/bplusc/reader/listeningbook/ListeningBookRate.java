/*
 * Bit-rate selector bar that inflates the listenbook_rate layout into itself and exposes its three
 * option layouts. Callers can then attach handlers to them, show all three, or narrow the bar to
 * the one that matches a selected rate. The constructors build the views, and onFinishInflate
 * inflates again only if rootView is still null. The show and select methods use the layouts
 * without null checks, so they must not be called after release.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

/**
 * 听书码率设置bar
 * 
 */
public class ListeningBookRate extends RelativeLayout {
    private Context context;
    private RelativeLayout rootView;
    private RelativeLayout normalLayout, clearLayout, highLayout;

    public ListeningBookRate(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ListeningBookRate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (rootView == null) {
            initViews();
        }
    }

    /**
     * 加载码率布局xml文件到该类中，并初始化相关成员控件
     */
    private void initViews() {
        Logger.debug("liao", "ListeningBookRate init enter");
        // Inflated with a null parent, so the XML root's layout params are not applied; addView
        // then gives the root default params.
        rootView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listenbook_rate, null);
        if (rootView != null) {
            this.addView(rootView);
        }
        // Found through this bar, which searches the rootView subtree added just above. If
        // inflation returned null, these stay null.
        normalLayout = (RelativeLayout) findViewById(R.id.rate_normal_layout);
        clearLayout = (RelativeLayout) findViewById(R.id.rate_clear_layout);
        highLayout = (RelativeLayout) findViewById(R.id.rate_high_layout);
    }

    public final RelativeLayout getNormalLayout() {
        return normalLayout;
    }

    public final RelativeLayout getClearLayout() {
        return clearLayout;
    }

    public final RelativeLayout getHighLayout() {
        return highLayout;
    }

    /**
     * 显示所有的码率
     */
    public final void showAllRates() {
        normalLayout.setVisibility(VISIBLE);
        clearLayout.setVisibility(VISIBLE);
        highLayout.setVisibility(VISIBLE);
    }

    /**
     * 根据选中的码率，设置不同的显示
     */
    public final void selectRate(int id) {
        // Only 32, 64 and 128 map to the normal, clear and high layouts; any other id leaves
        // visibility unchanged. For example, selectRate(64) shows only the clear layout and sets
        // the other two to GONE.
        if (id == 32) {
            normalLayout.setVisibility(VISIBLE);
            clearLayout.setVisibility(GONE);
            highLayout.setVisibility(GONE);
        } else if (id == 64) {
            normalLayout.setVisibility(GONE);
            clearLayout.setVisibility(VISIBLE);
            highLayout.setVisibility(GONE);
        } else if (id == 128) {
            normalLayout.setVisibility(GONE);
            clearLayout.setVisibility(GONE);
            highLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 释放该类中成员对象的资源
     */
    protected final void release() {
        // Nulls the option layouts before clearing rootView, so later calls to showAllRates or
        // selectRate would dereference null.
        context = null;
        normalLayout = null;
        clearLayout = null;
        highLayout = null;

        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setBackgroundDrawable(null);
            rootView = null;
        }
    }
}
