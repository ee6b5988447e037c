/*
 * Vertical panel offering two speech modes, normal and high quality. The constructor inflates the
 * listening layout into itself, gives both option views one shared click listener, and tags each
 * with the ReaderMenuItem it stands for. release empties and drops both views and clears the
 * context and listener.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;

public class TTSModeSelectView extends LinearLayout {
    
    private Context          context;
    
    private LinearLayout     normalModeView;
    
    private LinearLayout     hqModeView;
    
    TtsModeListener          listener;
    
    private View.OnClickListener   clickListener = new TtsModeClickListener(this);
    
    public TTSModeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        this.setOrientation(LinearLayout.VERTICAL);
        // The background matches the reader's bottom bar color.
        this.setBackgroundColor(this.context.getResources().getColor(R.color.reader_bottombar_bg));
        
        LayoutInflater inflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        inflator.inflate(R.layout.book_reader_related_with_listening, this);
        
        normalModeView.setOnClickListener(clickListener);
        hqModeView.setOnClickListener(clickListener);
        
        // The tag records which ReaderMenuItem the option stands for, so the view itself carries
        // the choice.
        normalModeView.setTag(ReaderMenuItem.DEFAULTTTS);
        hqModeView.setTag(ReaderMenuItem.HQTTS);
    }

    /**
     * Empties each option view before dropping it; the panel must not be used afterwards.
     */
    public final void release() {
        if (normalModeView != null) {
            normalModeView.removeAllViews();
            normalModeView.setBackgroundDrawable(null);
            normalModeView = null;
        }
        if (hqModeView != null) {
            hqModeView.removeAllViews();
            hqModeView.setBackgroundDrawable(null);
            hqModeView = null;
        }
        
        context = null;
        listener = null;
        
        this.removeAllViews();
    }
}
