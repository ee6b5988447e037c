/*
 * Caches a program row's indicator and name views so ProgramListAdapter can rebind recycled rows
 * without lookups.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.widget.TextView;

import com.obletec.bplusc.view.LoadingView;

final class ProgramViewHolder {
    final ProgramListAdapter adapter;
    LoadingView loadingView;
    TextView nameView;

    ProgramViewHolder(ProgramListAdapter adapter){
        this.adapter = adapter;
    }
}
