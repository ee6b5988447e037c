package com.solnorix.mag;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a magazine's page gallery under a pull-to-refresh hint. Vmag keeps pulling off, which
 * hides the hint; its text takes the colour of the magazine's text.
 */
public class PullToRefreshGallery extends LinearLayout {

    private final TextView mHeader;

    public PullToRefreshGallery(Context context, View gallery) {
        super(context);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText("下拉刷新");
        // The header is added before the gallery, so it sits above it.
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT height lets the gallery take all the room below the header.
        addView(gallery, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        // GONE frees the header's space, so the gallery moves up when pulling is off.
        mHeader.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setTextColor(int color) {
        mHeader.setTextColor(color);
    }
}
