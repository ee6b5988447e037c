/*
 * Builds a panel of six sleep-timer buttons (10, 20, 30, 60, 90 and 120) from a layout, sizes each
 * button from the screen width, tags each button with its ReaderMenuItem and sends every click to
 * one shared listener. updateTimerDisplay repaints the panel: it first resets all labels and
 * backgrounds, then highlights the chosen button and shows the formatted duration on it.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 定时器视图
 */
public final class ListeningTimerView extends LinearLayout {

	private Context context = null;

	private LayoutInflater inflater = null;



	/** 不同类型定时器时长 */
	long timer10Duration = 10 * 60 * 1000;
	/**
	 * Durations are in milliseconds and are computed in int arithmetic before widening to long;
	 * the largest, 120*60*1000 = 7,200,000, fits in an int.
	 */
	long timer20Duration = 20 * 60 * 1000;
	long timer30Duration = 30 * 60 * 1000;
	long timer60Duration = 60 * 60 * 1000;
	long timer90Duration = 90 * 60 * 1000;
	long timer120Duration = 120 * 60 * 1000;
	
	/**
	 * Computed once in the constructor from the display metrics, so later screen size changes are
	 * not reflected.
	 */
	private int buttonWidth = 0;
	private int buttonHeight = 0;
	private int screenWidth = 0;

	private ImageView popupAnchorBottom;
	
	private RelativeLayout timer10Button;
	private RelativeLayout timer20Button;
	private RelativeLayout timer30Button;
	private RelativeLayout timer60Button;
	private RelativeLayout timer90Button;
	private RelativeLayout timer120Button;

	private TextView timer10Text;
	private TextView timer20Text;
	private TextView timer30Text;
	private TextView timer60Text;
	private TextView timer90Text;
	private TextView timer120Text;

	
	public ListeningTimerView(Context context) {
		super(context);
		this.context = context;
		
		/** 计算按钮宽高 */
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The width left after two outer margins and two dividers is split into thirds; the (int)
		// cast truncates before the integer division, e.g. 1080px screen, 20px margin, 2px
		// divider: 1080-40-4 = 1036, /3 = 345.
		buttonWidth = (int) (screenWidth - context.getResources().getDimension(R.dimen.listening_book_timer_button_margin) * 2 - 
				context.getResources().getDimension(R.dimen.listening_book_divider_height) * 2) / 3;
		// Height is 70% of width with integer truncation, e.g. 345*7/10 = 241.
		buttonHeight = buttonWidth * 7 / 10;
		
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated layout to this LinearLayout, and the returned
		// view is this same root, so lookups below search the whole panel.
		View timerView = inflater.inflate(R.layout.listenbook_timer, this);
		
		// 彈窗定位錨點view
		ImageView popupAnchorView = (ImageView) timerView.findViewById(R.id.popup_anchor);
		// Only the bottom anchor is shown for this panel; the top anchor is hidden.
		popupAnchorView.setVisibility(View.GONE);
		
		timer10Button = (RelativeLayout)timerView.findViewById(R.id.timer10);
		timer20Button = (RelativeLayout)timerView.findViewById(R.id.timer20);
		timer30Button = (RelativeLayout)timerView.findViewById(R.id.timer30);
		timer60Button = (RelativeLayout)timerView.findViewById(R.id.timer60);
		timer90Button = (RelativeLayout)timerView.findViewById(R.id.timer90);
		timer120Button = (RelativeLayout)timerView.findViewById(R.id.timer120);
		
		timer10Text = (TextView)timerView.findViewById(R.id.timer10_text);
		timer20Text = (TextView)timerView.findViewById(R.id.timer20_text);
		timer30Text = (TextView)timerView.findViewById(R.id.timer30_text);
		timer60Text = (TextView)timerView.findViewById(R.id.timer60_text);
		timer90Text = (TextView)timerView.findViewById(R.id.timer90_text);
		timer120Text = (TextView)timerView.findViewById(R.id.timer120_text);
		
		popupAnchorBottom = (ImageView) timerView.findViewById(R.id.popup_anchor_bottom);
		popupAnchorBottom.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams popupLayoutParams = (RelativeLayout.LayoutParams) popupAnchorBottom.getLayoutParams();
		float popupMarginRightF = context.getResources().getDimension(R.dimen.popup_anchor_bottom_width) / 2;
		// The right margin places the anchor's centre one tenth of the screen width from the right
		// edge, e.g. 1080/10 = 108 minus half of a 24px anchor = 96.
		int popupMarginRightInt = (int) (screenWidth / 10 - popupMarginRightF);
		popupLayoutParams.setMargins(0, 0, popupMarginRightInt, 0);
		popupAnchorBottom.setLayoutParams(popupLayoutParams);
		
		// The cast requires each button's parent to be a RelativeLayout; any other parent type
		// throws ClassCastException here.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer10Button.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		timer10Button.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) timer20Button.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		timer20Button.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) timer30Button.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		timer30Button.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) timer60Button.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		timer60Button.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) timer90Button.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		timer90Button.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) timer120Button.getLayoutParams();
		layoutParams.width = buttonWidth;
		layoutParams.height = buttonHeight;
		timer120Button.setLayoutParams(layoutParams);
		
		// Each button stores its ReaderMenuItem as its tag, so a single listener can read which
		// timer was pressed from the clicked View via getTag().
		timer10Button.setTag(ReaderMenuItem.TIMER10);
		timer20Button.setTag(ReaderMenuItem.TIMER20);
		timer30Button.setTag(ReaderMenuItem.TIMER30);
		timer60Button.setTag(ReaderMenuItem.TIMER60);
		timer90Button.setTag(ReaderMenuItem.TIMER90);
		timer120Button.setTag(ReaderMenuItem.TIMER120);
		
		// clickListener is declared below the constructor, but field initializers run before the
		// constructor body, so it is already set when these calls run.
		timer10Button.setOnClickListener(clickListener);
		timer20Button.setOnClickListener(clickListener);
		timer30Button.setOnClickListener(clickListener);
		timer60Button.setOnClickListener(clickListener);
		timer90Button.setOnClickListener(clickListener);
		timer120Button.setOnClickListener(clickListener);
	}
	
	/** 按钮点击监听器 */
	private OnClickListener clickListener = new ButtonClickListener(this);
	
	/**
	 * Always resets all six buttons to their plain labels and normal colour first, so only the
	 * latest selection stays highlighted. A null clickItem leaves every button in that reset
	 * state.
	 */
	public final void updateTimerDisplay(ReaderMenuItem clickItem, long duration) {
		timer10Text.setText("10");
		timer20Text.setText("20");
		timer30Text.setText("30");
		timer60Text.setText("60");
		timer90Text.setText("90");
		timer120Text.setText("120");
		timer10Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));
		timer20Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));		
		timer30Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));	
		timer60Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));	
		timer90Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));		
		timer120Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));			
		// The null check is required because a switch on a null enum reference throws
		// NullPointerException.
		if(clickItem != null) {
			switch (clickItem) {
			case TIMER10:
				timer10Text.setText(TimeFormatUtil.formatDuration(duration));
				timer10Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));	
				break;
			case TIMER20:
				timer20Text.setText(TimeFormatUtil.formatDuration(duration));
				timer20Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));					
				break;
			case TIMER30:
				timer30Text.setText(TimeFormatUtil.formatDuration(duration));
				timer30Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));					
				break;
			case TIMER60:
				timer60Text.setText(TimeFormatUtil.formatDuration(duration));
				timer60Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));					
				break;
			case TIMER90:
				timer90Text.setText(TimeFormatUtil.formatDuration(duration));
				timer90Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));					
				break;
			case TIMER120:
				timer120Text.setText(TimeFormatUtil.formatDuration(duration));
				timer120Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_click_color));					
				break;
			
			// ReaderMenuItem values other than the six timers leave the panel in its reset state.
			default:
				break;
			}
		}
	}

}
