/*
 * Builds the text-to-speech sleep-timer panel: it inflates a layout of six duration buttons and
 * one stop button, gives each label two font sizes, tags each button with a ReaderMenuItem and
 * attaches one shared click listener to all of them. selectView and highlightMode recolor buttons
 * by that tag, and selectView remembers the last selection so the next call can reset it. Touches
 * on the panel pause the host reader's auto-hide while a finger is down and reschedule it on
 * release. Both slide animations are built once, at the end of construction.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

public class TTSTimerView extends LinearLayout {
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private Context context;
    /**
     * Read during initViews, before any layout pass, so it holds whatever getMeasuredHeight
     * returns at construction time; both slide animations use it as their travel distance.
     */
    private int measuredHeight;
    private TextView minutes10Button;
    private TextView minutes20Button;
    private TextView minutes30Button;
    private TextView minutes60Button;
    private TextView minutes90Button;
    private TextView minutes120Button;
    private TextView stopTimerButton;
    
    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initViews attaches it to all seven buttons.
     */
    private OnClickListener clickListener = new TtsTimerClickListener(this);
    
    TtsSelectionListener listener;
    /**
     * Last mode passed through selectView; null until the first call, which is what stops
     * selectView from touching selectedView before it is set.
     */
    private ReaderMenuItem selectedMode;
    private TextView selectedView;
    

    /**
     * Both constructors store context before initViews, because initViews reads resources and the
     * inflater service from it.
     */
    public TTSTimerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TTSTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
    	this.setBackgroundColor(context.getResources().getColor(R.color.reader_bottombar_bg));
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the children, so the findViewById calls below
        // search this panel.
        factory.inflate(R.layout.tts_timer_layout, this);
        minutes10Button = (TextView) findViewById(R.id.tts_timer_10minutes_button);
        minutes20Button = (TextView) findViewById(R.id.tts_timer_20minutes_button);
        minutes30Button = (TextView) findViewById(R.id.tts_timer_30minutes_button);
        minutes60Button = (TextView) findViewById(R.id.tts_timer_60minutes_button);
        minutes90Button = (TextView) findViewById(R.id.tts_timer_90minutes_button);
        minutes120Button = (TextView) findViewById(R.id.tts_timer_120minutes_button);
        stopTimerButton = (TextView) findViewById(R.id.tts_timer_stoptimer_button);
        // The number part of each label is drawn larger than the unit part
        SpannableString minutes10 = new SpannableString(context.getResources().getString(R.string.tts_timer_10minutes));
        // AbsoluteSizeSpan with true means dip units: characters 0 and 1 get 17dip, characters 2
        // and 3 get 12dip. The label must be at least four characters long, since setSpan throws
        // IndexOutOfBoundsException when an end index passes the text length.
        minutes10.setSpan(new AbsoluteSizeSpan(17, true),
        		0, 2,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes10.setSpan(new AbsoluteSizeSpan(12, true),
        		2, 4,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes10Button.setText(minutes10);
        
        SpannableString minutes20 = new SpannableString(context.getResources().getString(R.string.tts_timer_20minutes));
        minutes20.setSpan(new AbsoluteSizeSpan(17, true),
        		0, 2,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes20.setSpan(new AbsoluteSizeSpan(12, true),
        		2, 4,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes20Button.setText(minutes20);
        
        SpannableString minutes30 = new SpannableString(context.getResources().getString(R.string.tts_timer_30minutes));
        minutes30.setSpan(new AbsoluteSizeSpan(17, true),
        		0, 2,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes30.setSpan(new AbsoluteSizeSpan(12, true),
        		2, 4,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes30Button.setText(minutes30);
        
        SpannableString minutes60 = new SpannableString(context.getResources().getString(R.string.tts_timer_60minutes));
        minutes60.setSpan(new AbsoluteSizeSpan(17, true),
        		0, 2,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes60.setSpan(new AbsoluteSizeSpan(12, true),
        		2, 4,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes60Button.setText(minutes60);
        
        SpannableString minutes90 = new SpannableString(context.getResources().getString(R.string.tts_timer_90minutes));
        minutes90.setSpan(new AbsoluteSizeSpan(17, true),
        		0, 2,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes90.setSpan(new AbsoluteSizeSpan(12, true),
        		2, 4,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes90Button.setText(minutes90);
        
        // The three-digit label shifts the boundary by one: 0 to 3 gets 17dip and 3 to 5 gets
        // 12dip, so this string needs at least five characters.
        SpannableString minutes120 = new SpannableString(context.getResources().getString(R.string.tts_timer_120minutes));
        minutes120.setSpan(new AbsoluteSizeSpan(17, true),
        		0, 3,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes120.setSpan(new AbsoluteSizeSpan(12, true),
        		3, 5,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        minutes120Button.setText(minutes120);
        
        SpannableString stopTimer = new SpannableString(context.getResources().getString(R.string.stop_timer));
        stopTimer.setSpan(new AbsoluteSizeSpan(17, true),
        		0, 2,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Both spans here are 17dip, so the first four characters of the stop label share one
        // size.
        stopTimer.setSpan(new AbsoluteSizeSpan(17, true),
        		2, 4,
        		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stopTimerButton.setText(stopTimer);
        
        // These tags are the only link between a button and its mode: selectView reads them back
        // and switches on them, and the stop button carries TIMER0.
        minutes10Button.setTag(ReaderMenuItem.TIMER10);
        minutes20Button.setTag(ReaderMenuItem.TIMER20);
        minutes30Button.setTag(ReaderMenuItem.TIMER30);
        minutes60Button.setTag(ReaderMenuItem.TIMER60);
        minutes90Button.setTag(ReaderMenuItem.TIMER90);
        minutes120Button.setTag(ReaderMenuItem.TIMER120);
        stopTimerButton.setTag(ReaderMenuItem.TIMER0);
        
        minutes10Button.setOnClickListener(clickListener);
        minutes20Button.setOnClickListener(clickListener);
        minutes30Button.setOnClickListener(clickListener);
        minutes60Button.setOnClickListener(clickListener);
        minutes90Button.setOnClickListener(clickListener);
        minutes120Button.setOnClickListener(clickListener);
        stopTimerButton.setOnClickListener(clickListener);
        
        measuredHeight = this.getMeasuredHeight();
		// Show slides from measuredHeight down to its resting place and hide slides the other way.
		// With a height of 0, both start and end at the same offset.
		showAnimation = createSlideAnimation(measuredHeight, 0);
		hideAnimation = createSlideAnimation(0, measuredHeight);
    }
	
	public final void setListener(final TtsSelectionListener listener) {
        this.listener = listener;
    }
	
	/**
	 * Expects a view tagged with a ReaderMenuItem; a view with no tag gives a null mode, and a
	 * switch on a null enum throws NullPointerException. For example, selecting TIMER10 and then
	 * TIMER30 resets minutes10Button to the select color and gives minutes30Button the start
	 * color.
	 */
	public final void selectView(final View view) {
		ReaderMenuItem mode = (ReaderMenuItem) view.getTag();
        if (selectedMode != null && selectedMode != mode) {
        	selectedView.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
        }
        // TIMER0 falls to default, so the stop button is not recolored but still becomes the
        // stored selection.
        switch (mode) {
	        case TIMER10: minutes10Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color)); break;
	        case TIMER20: minutes20Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color)); break;
	        case TIMER30: minutes30Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color)); break;
	        case TIMER60: minutes60Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color)); break;
	        case TIMER90: minutes90Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color)); break;
	        case TIMER120: minutes120Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color)); break;
	        default: break;
        }
        selectedMode = mode;
        selectedView = (TextView) view;
    }
	
	/**
	 * Uses the same color that selectView applies when it resets the previous button. It does not
	 * update selectedMode or selectedView, and a null mode is ignored.
	 */
	public final void highlightMode(ReaderMenuItem mode) {
        if (mode != null) {
        	switch (mode) {
	        	case TIMER10: minutes10Button.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background)); break;
	        	case TIMER20: minutes20Button.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background)); break;
	        	case TIMER30: minutes30Button.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background)); break;
	        	case TIMER60: minutes60Button.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background)); break;
	        	case TIMER90: minutes90Button.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background)); break;
	        	case TIMER120: minutes120Button.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background)); break;
	        	default: break;
        	}
		}
	}

    
	private static TranslateAnimation createSlideAnimation(float fromY, float toY) {
		// This constructor takes absolute pixel deltas, so the panel moves vertically by fromY to
		// toY over 500 ms. setFillAfter keeps it at the end offset after the animation finishes.
		TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, fromY, toY);
		slideAnimation.setDuration(500);
		slideAnimation.setFillAfter(true);
		return slideAnimation;
	}
	
	// Keeps the reader's auto-hide paused while the view is touched
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	// getAction is compared without masking, so only these four plain actions reach a case;
    	// any other action skips both branches and is only dispatched.
    	switch (ev.getAction()) {
	    	case MotionEvent.ACTION_CANCEL:
	    	case MotionEvent.ACTION_UP:
	    		// Only a BookReader or LocalBookReader host is told anything; any other context
	    		// skips the auto-hide calls.
	    		if( null != this.context ){
	    			if( this.context instanceof BookReader ){	
	    				((BookReader) this.context).scheduleTtsAutoHide();
	    			} 	
	    			else if(this.context instanceof LocalBookReader){
	    				((LocalBookReader)this.context).scheduleTtsAutoHide();
	    			}
	    		}
	    		break;
	    	// A press or drag cancels the pending auto-hide, and the UP/CANCEL case above
	    	// schedules it again, so the panel cannot hide mid-gesture.
	    	case MotionEvent.ACTION_DOWN:
	    	case MotionEvent.ACTION_MOVE:
	    		if( null != this.context ){
	    			if( this.context instanceof BookReader ){
	    				((BookReader) this.context).cancelTtsAutoHide();  
	    			} 	  
	    			else if(this.context instanceof LocalBookReader){
	    				((LocalBookReader)this.context).cancelTtsAutoHide();
	    			}
	    		}
	    		break;
    	}
    	// The event is always passed on, so the buttons still receive their clicks after the
    	// auto-hide calls.
    	return super.dispatchTouchEvent(ev);
	}
}
