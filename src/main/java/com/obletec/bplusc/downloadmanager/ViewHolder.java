package com.obletec.bplusc.downloadmanager;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * item view holder
 *
 */
public final class ViewHolder {
    ImageView cover; // cover view
    TextView title; // title view
    TextView state; // state view
    TextView size; // size view
    /**
     * progress and state are set only for rows built for unfinished tasks.
     */
    ProgressBar progress;

}
