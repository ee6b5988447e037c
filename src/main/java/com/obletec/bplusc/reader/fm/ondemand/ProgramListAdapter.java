/*
 * Supplies the rows of the on-demand program list, each showing a program's anchor name. The row
 * whose cover URL matches the playing id gets a loading indicator. The owner view sets the list
 * and the playing id, then calls notifyDataSetChanged so getView redraws the highlight. The
 * indicator rotates only while RadioFMService reports that it is playing.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.fm.RadioFMService;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingView;

import java.util.List;

/**
 * @Name ProgramListAdapter
 * @Description 描述: Radio点播节目列表适配器
 */

public final class ProgramListAdapter extends BaseAdapter {

    private Context context;

    private List programs;

    private LoadingView playingView;
    private AnimationDrawable playingAnimation = null;

    private LayoutInflater inflater;

    /**
     * Cover URL of the program to highlight; the cover URL serves as each program's identity in
     * these comparisons.
     */
    private String playingId;


    public void setPlayingId(String id) {
        this.playingId = id;
    }

    public ProgramListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * A null or empty list is ignored, so the previous programs stay shown. A non-empty list is
     * held by reference, so later changes to it appear on the next redraw.
     */
    public void setPrograms(List programs) {
        if (programs == null || programs.isEmpty()) {
            return;
        }
        this.programs = programs;
    }

    public int getCount() {
        if (programs == null || programs.isEmpty()) {
            return 0;
        }
        return programs.size();
    }

    public Object getItem(int position) {
        return this.programs.get(position);
    }

    /**
     * Returns the position itself, which ProgramClickListener relies on to index the programs
     * list.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder holder = null;
        // Rows are inflated once and reused; the holder kept in the tag avoids repeated view
        // lookups, and the indicator starts hidden.
        if (convertView == null) {
            holder = new ProgramViewHolder(this);
            convertView = inflater.inflate(
                    R.layout.listening_fm_ondemand_programs_item, null);

            holder.loadingView = (LoadingView) convertView
                    .findViewById(R.id.listening_fm_ondemand_playing_iv);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.listening_fm_onedmand_name_tv);
            holder.loadingView.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();

        }
        // playingView is overwritten for every row bound, so stopLoadingAnimation always acts on
        // the indicator of the row being drawn.
        playingView = holder.loadingView;
        playingAnimation = (AnimationDrawable) holder.loadingView
                .getBackground();

        Radio tempRadio = (Radio) programs.get(position);
        String currentAirId = playingId;
        String itemAirId = ((Radio) programs.get(position)).getCoverUrl();
        // Matching ignores case and needs both ids to be non-empty; a playing id that differs from
        // an item's cover URL only in letter case still highlights that row.
        if (!StringUtils.isEmpty(currentAirId)
                && !StringUtils.isEmpty(itemAirId)
                && currentAirId.equalsIgnoreCase(itemAirId)) {
            holder.loadingView.setVisibility(View.VISIBLE);
            if (RadioFMService.getInstance() != null
                    && RadioFMService.getInstance().isPlaying()) {
                if (playingView != null && !playingView.isRotating()) {
                    playingView.startRotation();
                }
            } else {
                stopLoadingAnimation();
            }
        } else {
            holder.loadingView.setVisibility(View.GONE);
            stopLoadingAnimation();
        }

        String name = tempRadio.getAnchor();
        holder.nameView.setText(name);
        return convertView;
    }

    private void stopLoadingAnimation() {
        if (playingView != null && playingView.isRotating()) {
            playingView.stopRotation();
        }
    }
}
