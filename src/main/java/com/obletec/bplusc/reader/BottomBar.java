/*
 * Builds the reader's bottom toolbar: it inflates a row of paired containers and buttons, one pair
 * per ReaderMenuItem, and tags both views of a pair with that item so shared handlers know which
 * item was hit. A touch-down on either view runs selectItem, which repaints icons from two maps of
 * drawable ids (normal and pressed) and tracks at most one selected item; the click that follows
 * passes the tag to the ToolsListener. Owners switch pairs on or off, and day mode is accepted
 * only after showDayButton and is painted only when updateDayModeButton runs. After release the
 * views, context and maps are null, so methods that paint icons or change visibility throw
 * NullPointerException.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;

import java.util.HashMap;
import java.util.Map;

public class BottomBar extends RelativeLayout {
	/**
	 * Set only by showDayButton; until then setDayMode ignores its argument.
	 */
	private boolean ready = false;

	public RelativeLayout progressLayout;
	public RelativeLayout fontSizeLayout;

	public RelativeLayout playLayout;
	public RelativeLayout orientationLayout;

	Button lightButton;
	Button progressButton;
	Button fontSizeButton;

	Button playButton;
	Button orientationButton;
	Button contentsButton;
	Button voiceButton;
	RelativeLayout lightLayout;
	RelativeLayout dayLayout;
	RelativeLayout voiceLayout;
	RelativeLayout shareLayout;
	RelativeLayout commentLayout;
	RelativeLayout contentsLayout;
	Button dayButton;
	Button commentButton;
	Button shareButton;
	/**
	 * True means day mode. Only updateDayModeButton reads it. It starts false, so the first paint
	 * in initViews shows the night icon.
	 */
	private boolean dayMode;

	private ImageView lineImage;

	/**
	 * The one highlighted item, or null when nothing is highlighted; selectItem toggles it and
	 * updateSelection sets it.
	 */
	private ReaderMenuItem selected;

	private LinearLayout buttonContainer;

	/**
	 * Receives the tag of every clicked item; while it is null (before setListener, or after
	 * release) clicks are dropped.
	 */
	ToolsListener listener;

	private RelativeLayout backgroundLayout;

	/**
	 * Raw map from ReaderMenuItem to a boxed drawable resource id for the unselected look; callers
	 * cast and unbox, so looking up an item with no entry throws NullPointerException.
	 */
	private Map normalIcons = new HashMap();

	/**
	 * Same keys as normalIcons but with the highlighted look; for DAYMODEBUTTON the entry is the
	 * night icon, which updateDayModeButton also uses for the not-day state.
	 */
	private Map pressedIcons = new HashMap();

	/**
	 * Used for inflation and for every drawable lookup in setIcon; it must be an Activity, because
	 * initViews casts it to read display metrics.
	 */
	Context context;

	public BottomBar(Context context) {
		super(context);
		// The context is stored before initViews because inflation and icon loading both read this
		// field; the other two constructors follow the same order.
		this.context = context;
		initViews();
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views to the bar and returns the bar itself,
		// so the lookups below search its children.
		View view = inflater.inflate(R.layout.bottom_bar, this);
		backgroundLayout = (RelativeLayout) view
				.findViewById(R.id.background_layout);
		lineImage = (ImageView) view.findViewById(R.id.bottombar_line);
		buttonContainer = (LinearLayout) view
				.findViewById(R.id.linear_layout);
		
		lightLayout = (RelativeLayout) view.findViewById(R.id.buttom_light_layout);
		fontSizeLayout = (RelativeLayout) view.findViewById(R.id.buttom_fontsize_layout);
		progressLayout = (RelativeLayout) view.findViewById(R.id.buttom_progerss_layout);
		playLayout = (RelativeLayout) view.findViewById(R.id.buttom_play_layout);
		orientationLayout = (RelativeLayout) view.findViewById(R.id.buttom_orientation_layout);
		dayLayout = (RelativeLayout) view.findViewById(R.id.buttom_day_layout);
		contentsLayout = (RelativeLayout) view.findViewById(R.id.buttom_contents_layout);
		shareLayout = (RelativeLayout) view.findViewById(R.id.buttom_share_layout);
		commentLayout = (RelativeLayout) view.findViewById(R.id.buttom_comment_layout);
		voiceLayout = (RelativeLayout) view.findViewById(R.id.buttom_voice_layout);
		
		progressButton = (Button) view.findViewById(R.id.button_progerss);
		fontSizeButton = (Button) view.findViewById(R.id.button_fontsize);
		lightButton = (Button) view.findViewById(R.id.button_light);
		playButton = (Button) view.findViewById(R.id.button_play);
		orientationButton = (Button) view
				.findViewById(R.id.button_orientation);
		dayButton = (Button) view.findViewById(R.id.button_day);
		contentsButton = (Button) view.findViewById(R.id.button_contents);
		commentButton = (Button) view.findViewById(R.id.button_comment);
		shareButton = (Button) view.findViewById(R.id.button_share);
		voiceButton = (Button) view.findViewById(R.id.button_voice);

		// The container and its button get the same click handler, so a tap anywhere in an item's
		// area reports that item.
		progressButton.setOnClickListener(clickListener);
		fontSizeButton.setOnClickListener(clickListener);
		lightButton.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		orientationButton.setOnClickListener(clickListener);
		dayButton.setOnClickListener(clickListener);
		contentsButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		voiceButton.setOnClickListener(clickListener);
		
		progressLayout.setOnClickListener(clickListener);
		fontSizeLayout.setOnClickListener(clickListener);
		lightLayout.setOnClickListener(clickListener);
		playLayout.setOnClickListener(clickListener);
		orientationLayout.setOnClickListener(clickListener);
		dayLayout.setOnClickListener(clickListener);
		contentsLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		voiceLayout.setOnClickListener(clickListener);
		
		// Touch handlers go on the same views; they run on touch-down, before the click fires on
		// release, so the highlight changes before the listener hears of the click.
		progressLayout.setOnTouchListener(touchListener);
		fontSizeLayout.setOnTouchListener(touchListener);
		playLayout.setOnTouchListener(touchListener);
		orientationLayout.setOnTouchListener(touchListener);
		dayLayout.setOnTouchListener(touchListener);
		contentsLayout.setOnTouchListener(touchListener);
		commentLayout.setOnTouchListener(touchListener);
		shareLayout.setOnTouchListener(touchListener);
		lightLayout.setOnTouchListener(touchListener);
		voiceLayout.setOnTouchListener(touchListener);
		
		progressButton.setOnTouchListener(touchListener);
		fontSizeButton.setOnTouchListener(touchListener);
		playButton.setOnTouchListener(touchListener);
		orientationButton.setOnTouchListener(touchListener);
		dayButton.setOnTouchListener(touchListener);
		contentsButton.setOnTouchListener(touchListener);
		commentButton.setOnTouchListener(touchListener);
		shareButton.setOnTouchListener(touchListener);
		lightButton.setOnTouchListener(touchListener);
		voiceButton.setOnTouchListener(touchListener);

		// Each container and button carries its ReaderMenuItem as its tag; both handlers read only
		// the tag, so a view without one would pass null to selectItem or to the listener.
		progressLayout.setTag(ReaderMenuItem.PROGRESSBUTTON);
		fontSizeLayout.setTag(ReaderMenuItem.FONTSIZE);
		lightLayout.setTag(ReaderMenuItem.BRIGHTBUTTON);
		playLayout.setTag(ReaderMenuItem.PLAYBUTTON);
		orientationLayout.setTag(ReaderMenuItem.ORIENTATIONBUTTON);
		dayLayout.setTag(ReaderMenuItem.DAYMODEBUTTON);
		contentsLayout.setTag(ReaderMenuItem.CONTENTSBUTTON);
		commentLayout.setTag(ReaderMenuItem.COMMENTBUTTON);
		shareLayout.setTag(ReaderMenuItem.SHAREBUTTON);
		voiceLayout.setTag(ReaderMenuItem.TTSBUTTON);
		
		progressButton.setTag(ReaderMenuItem.PROGRESSBUTTON);
		fontSizeButton.setTag(ReaderMenuItem.FONTSIZE);
		lightButton.setTag(ReaderMenuItem.BRIGHTBUTTON);
		playButton.setTag(ReaderMenuItem.PLAYBUTTON);
		orientationButton.setTag(ReaderMenuItem.ORIENTATIONBUTTON);
		dayButton.setTag(ReaderMenuItem.DAYMODEBUTTON);
		contentsButton.setTag(ReaderMenuItem.CONTENTSBUTTON);
		commentButton.setTag(ReaderMenuItem.COMMENTBUTTON);
		shareButton.setTag(ReaderMenuItem.SHAREBUTTON);
		voiceButton.setTag(ReaderMenuItem.TTSBUTTON);

		BitmapFactory.Options opt = new BitmapFactory.Options();

		// The cast throws ClassCastException if the bar is built with any context that is not an
		// Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		opt.outWidth = dm.widthPixels;
		opt.outHeight = dm.heightPixels;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		// DISPLAYBUTTON and FONTSIZE map to the same drawables. COMMENTBUTTON and SHAREBUTTON have
		// no entries, and the switch statements below never look them up.
		normalIcons.put(ReaderMenuItem.PROGRESSBUTTON,
				R.drawable.bottom_bar_progress);
		normalIcons.put(ReaderMenuItem.DISPLAYBUTTON,
				R.drawable.bottom_bar_setting);
		normalIcons
				.put(ReaderMenuItem.FONTSIZE, R.drawable.bottom_bar_setting);
		normalIcons.put(ReaderMenuItem.PLAYBUTTON,
				R.drawable.bottom_bar_play);
		normalIcons
				.put(ReaderMenuItem.DAYMODEBUTTON, R.drawable.bottom_bar_day);
		normalIcons.put(ReaderMenuItem.CONTENTSBUTTON,
				R.drawable.bottom_bar_contents);
		normalIcons.put(ReaderMenuItem.TTSBUTTON, R.drawable.bottom_bar_voice);
		normalIcons
				.put(ReaderMenuItem.BRIGHTBUTTON, R.drawable.bottom_bar_light);
		normalIcons.put(ReaderMenuItem.ORIENTATIONBUTTON,
				R.drawable.bottom_bar_horizontal);

		pressedIcons.put(ReaderMenuItem.PROGRESSBUTTON,
				R.drawable.bottom_bar_progress_click);
		pressedIcons.put(ReaderMenuItem.DISPLAYBUTTON,
				R.drawable.bottom_bar_setting_click);
		pressedIcons.put(ReaderMenuItem.FONTSIZE,
				R.drawable.bottom_bar_setting_click);
		pressedIcons.put(ReaderMenuItem.PLAYBUTTON,
				R.drawable.bottom_bar_play_click);
		pressedIcons.put(ReaderMenuItem.DAYMODEBUTTON,
				R.drawable.bottom_bar_night);
		pressedIcons.put(ReaderMenuItem.CONTENTSBUTTON,
				R.drawable.bottom_bar_contents_click);
		pressedIcons.put(ReaderMenuItem.TTSBUTTON,
				R.drawable.bottom_bar_voice_click);
		pressedIcons.put(ReaderMenuItem.BRIGHTBUTTON,
				R.drawable.bottom_bar_light_click);
		pressedIcons.put(ReaderMenuItem.ORIENTATIONBUTTON,
				R.drawable.bottom_bar_vertical);

		// dayMode is still false at this point, so the day button starts with the pressed (night)
		// drawable.
		updateDayModeButton();
	}

	/**
	 * Opens the gate for setDayMode and paints the day drawable directly, without reading dayMode.
	 */
	public final void showDayButton() {
		ready = true;
		dayButton.setBackgroundResource(R.drawable.bottom_bar_day);
		dayButton.setVisibility(View.VISIBLE);
		dayLayout.setVisibility(View.VISIBLE);
	}

	public final void hideCommentButtons() {
		commentButton.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);
	}

	public final void hideShareButtons() {
		shareButton.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
	}
	
    /**
     * Only stores the flag, and only after showDayButton; call updateDayModeButton afterwards to
     * repaint the icon.
     */
    public final void setDayMode(boolean isDay)
    {
        if (ready)
        {
        	dayMode = isDay;
        }
    }
    
    /**
     * Drops the bar's references to its views, context, listener and icon maps. The null checks
     * let a second call run through without error.
     */
    public final void release()
    {
    	context = null;
    	
    	if(progressButton != null)
    	{
    		progressButton.setBackgroundDrawable(null);
    		progressButton = null;
    	}
    	
    	if(dayButton != null)
    	{
    		dayButton.setBackgroundDrawable(null);
    		dayButton = null;
    	}


    	if(contentsButton != null)
    	{
    		contentsButton.setBackgroundDrawable(null);
    		contentsButton = null;
    	}
    	
    	
    	if(voiceButton != null)
    	{
    		voiceButton.setBackgroundDrawable(null);
    		voiceButton = null;
    	}
    	
    	
    	if(fontSizeButton != null)
    	{
    		fontSizeButton.setBackgroundDrawable(null);
    		fontSizeButton = null;
    	}
    	
    	
    	if(playButton != null)
    	{
    		playButton.setBackgroundDrawable(null);
    		playButton = null;
    	}
    	
    	
    	if(orientationButton != null)
    	{
    		orientationButton.setBackgroundDrawable(null);
    		orientationButton = null;
    	}
    	
    	if(shareButton != null)
    	{
    		shareButton.setBackgroundDrawable(null);
    		shareButton = null;
    	}
    	
    	if(commentButton != null)
    	{
    		commentButton.setBackgroundDrawable(null);
    		commentButton = null;
    	}
    	
    	if(progressLayout != null)
    	{
    		progressLayout.removeAllViews();
    		progressLayout.setBackgroundDrawable(null);
    		progressLayout = null;
    	}
    	
    	if(dayLayout != null)
    	{
    		dayLayout.removeAllViews();
    		dayLayout.setBackgroundDrawable(null);
    		dayLayout = null;
    	}
    	
    	if(contentsLayout != null)
    	{
    		contentsLayout.removeAllViews();
    		contentsLayout.setBackgroundDrawable(null);
    		contentsLayout = null;
    	}
    	
    	if(voiceLayout != null)
    	{
    		voiceLayout.removeAllViews();
    		voiceLayout.setBackgroundDrawable(null);
    		voiceLayout = null;
    	}
    	
    	if(fontSizeLayout != null)
    	{
    		fontSizeLayout.removeAllViews();
    		fontSizeLayout.setBackgroundDrawable(null);
    		fontSizeLayout = null;
    	}
    	
    	if(lightLayout != null)
    	{
    		lightLayout.removeAllViews();
    		lightLayout.setBackgroundDrawable(null);
    		lightLayout = null;
    	}
    	
    	if(playLayout != null)
    	{
    		playLayout.removeAllViews();
    		playLayout.setBackgroundDrawable(null);
    		playLayout = null;
    	}
    	
    	if(orientationLayout != null)
    	{
    		orientationLayout.removeAllViews();
    		orientationLayout.setBackgroundDrawable(null);
    		orientationLayout = null;
    	}
    	
    	if(shareLayout != null)
    	{
    		shareLayout.removeAllViews();
    		shareLayout.setBackgroundDrawable(null);
    		shareLayout = null;
    	}
    	
    	if(commentLayout != null)
    	{
    		commentLayout.removeAllViews();
    		commentLayout.setBackgroundDrawable(null);
    		commentLayout = null;
    	}
    	
    	if(lineImage != null)
    	{
    		lineImage.setBackgroundDrawable(null);
    		lineImage = null;
    	}
    	
        listener = null;
        
        if(buttonContainer != null)
        {
        	buttonContainer.removeAllViews();
        	buttonContainer.setBackgroundDrawable(null);
        	buttonContainer = null;
        }

        if(backgroundLayout != null)
        {
        	backgroundLayout.removeAllViews();
        	backgroundLayout.setBackgroundDrawable(null);
        	backgroundLayout = null;
        }
        
        selected = null;
        
        if(normalIcons != null)
        {
        	normalIcons.clear();
        	normalIcons = null;
        }
        
        if(pressedIcons != null)
        {
        	pressedIcons.clear();
        	pressedIcons = null;
        }
        // Finally detaches any children still attached to the bar itself.
        removeAllViews();
        setBackgroundDrawable(null);
    }
	/**
	 * The container and the button always change together, so neither shows alone; GONE also
	 * removes them from the row's layout space.
	 */
	public final void setFontSizeVisible(boolean visible) {
		if (visible) 
		{
			fontSizeLayout.setVisibility(View.VISIBLE);
			fontSizeButton.setVisibility(View.VISIBLE);
		} 
		else 
		{
			fontSizeLayout.setVisibility(View.GONE);
			fontSizeButton.setVisibility(View.GONE);
		}
	}
	
	public final void setPlayVisible(boolean visible) {
		if (visible) 
		{
			playLayout.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
		} 
		else 
		{
			playLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
	}
	
	public final void showOrientationButton() {
		orientationLayout.setVisibility(View.VISIBLE);
		orientationButton.setVisibility(View.VISIBLE);
	}

	public final void showProgressButton() {
		progressLayout.setVisibility(View.VISIBLE);
		progressButton.setVisibility(View.VISIBLE);
	}

	public final void setVoiceVisible(boolean visible) {
		if (visible) 
		{
			voiceLayout.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.VISIBLE);
		} 
		else 
		{
			voiceLayout.setVisibility(View.GONE);
			voiceButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Only hides; nothing in this class shows the light item again.
	 */
	public final void hideLightButton() {
		lightLayout.setVisibility(View.GONE);
		lightButton.setVisibility(View.GONE);
	}

	public final void showContentsButton() {
		contentsLayout.setVisibility(View.VISIBLE);
		contentsButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Every item's click is reported through onVoiceSelected with that item's tag, whichever item
	 * it is; the listener branches on the tag.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			if (listener != null) 
			{
				listener.onVoiceSelected((ReaderMenuItem) v.getTag());
			}
		}
	};

	/**
	 * Only ACTION_DOWN changes the selection. Returning false leaves the event unconsumed, so the
	 * view still does its own press and click handling and clickListener runs on release.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View view, MotionEvent motionevent) {
			int i = motionevent.getAction();
			 if (i == MotionEvent.ACTION_DOWN) {
				selectItem((ReaderMenuItem) view.getTag());
			} 
			return false;
		}
	};

	public final void setListener(ToolsListener bottombarlistener) {
		listener = bottombarlistener;
	}

	/**
	 * Resets the icons to normal first, then clears or moves the selection. Example: touching
	 * PROGRESSBUTTON twice first selects it with the pressed icon, then clears it with all icons
	 * normal. COMMENTBUTTON, SHAREBUTTON and DISPLAYBUTTON reach the default case, so they become
	 * selected with no icon highlighted.
	 */
	public final void selectItem(ReaderMenuItem item) {
		resetIcons();
		// A second tap on the selected item clears the selection, except for
		// the font size item while the display settings flag is set
		if (selected == item
				&& (item != ReaderMenuItem.FONTSIZE || !ReaderDisplaySettingView.showing)) {
			selected = null;
		} else {
			selected = item;
			// Any new selection clears the shared display-settings flag, so a second tap on
			// FONTSIZE clears the selection unless other code sets the flag again in between.
			ReaderDisplaySettingView.showing = false;
			if (item != null)
				switch (item) {
				default:
					break;

				case PROGRESSBUTTON:
					setIcon(progressButton, ((Integer) pressedIcons
							.get(item)).intValue());
					break;

				case FONTSIZE:
					setIcon(fontSizeButton, ((Integer) pressedIcons
							.get(item)).intValue());
					break;

				case PLAYBUTTON:
					setIcon(playButton, ((Integer) pressedIcons
							.get(item)).intValue());
					break;

				case DAYMODEBUTTON:
					setIcon(dayButton, ((Integer) pressedIcons.get(item))
							.intValue());
					break;

				case CONTENTSBUTTON:
					setIcon(contentsButton, ((Integer) pressedIcons
							.get(item)).intValue());
					break;

				case TTSBUTTON:
					setIcon(voiceButton, ((Integer) pressedIcons.get(item))
							.intValue());
					break;

				case BRIGHTBUTTON:
					setIcon(lightButton, ((Integer) pressedIcons.get(item))
							.intValue());
					break;

				case ORIENTATIONBUTTON:
					setIcon(orientationButton, ((Integer) pressedIcons
							.get(item)).intValue());
					break;
				}
		}
	}

	/**
	 * Moves the highlight without toggling. It returns at once when item is already selected, so
	 * it never clears a selection, and it leaves ReaderDisplaySettingView.showing alone. Items
	 * with no case here, among them CONTENTSBUTTON, leave every icon normal.
	 */
	public final void updateSelection(ReaderMenuItem item) {
		if (selected == item)
			return;
		resetIcons();
		selected = item;
		if (item != null)
		{
			switch (item) 
			{
			default:
				break;
	
			case PROGRESSBUTTON:
				setIcon(progressButton, ((Integer) pressedIcons.get(item))
						.intValue());
				break;
	
			case FONTSIZE:
				setIcon(fontSizeButton, ((Integer) pressedIcons.get(item))
						.intValue());
				break;
	
			case PLAYBUTTON:
				setIcon(playButton, ((Integer) pressedIcons.get(item))
						.intValue());
				break;
	
			case DAYMODEBUTTON:
				setIcon(dayButton, ((Integer) pressedIcons.get(item))
						.intValue());
				break;
	
			case TTSBUTTON:
				setIcon(voiceButton, ((Integer) pressedIcons.get(item))
						.intValue());
				break;
	
			case BRIGHTBUTTON:
				setIcon(lightButton, ((Integer) pressedIcons.get(item))
						.intValue());
				break;
	
			case ORIENTATIONBUTTON:
				setIcon(orientationButton, ((Integer) pressedIcons.get(item))
						.intValue());
				break;
				}
		}
	}

	/**
	 * Trace: selected becomes null, then selectItem(null) resets the icons, finds selected == item
	 * with item not FONTSIZE, and keeps selected null; the display-settings flag is not touched.
	 */
	public final void clearSelection() {
		selected = null;
		selectItem(selected);
	}

	/**
	 * True shows the normal day drawable and false the pressed night drawable; the selected item
	 * plays no part here.
	 */
	public final void updateDayModeButton() {
		if (dayMode) 
		{
			setIcon(dayButton, ((Integer) normalIcons
					.get(ReaderMenuItem.DAYMODEBUTTON)).intValue());
		} 
		else 
		{
			setIcon(dayButton, ((Integer) pressedIcons
					.get(ReaderMenuItem.DAYMODEBUTTON)).intValue());
		}
	}

	/**
	 * Restores the normal look of seven buttons. The day button is left alone, so its day or night
	 * icon survives selection changes; the comment and share buttons have no entries in the maps.
	 */
	private void resetIcons() {
		setIcon(progressButton, ((Integer) normalIcons
				.get(ReaderMenuItem.PROGRESSBUTTON)).intValue());
		setIcon(fontSizeButton, ((Integer) normalIcons
				.get(ReaderMenuItem.FONTSIZE)).intValue());

		setIcon(contentsButton, ((Integer) normalIcons
				.get(ReaderMenuItem.CONTENTSBUTTON)).intValue());
		setIcon(playButton, ((Integer) normalIcons.get(ReaderMenuItem.PLAYBUTTON)).intValue());
		setIcon(orientationButton, ((Integer) normalIcons.get(ReaderMenuItem.ORIENTATIONBUTTON)).intValue());

		setIcon(voiceButton, ((Integer) normalIcons
				.get(ReaderMenuItem.TTSBUTTON)).intValue());
		setIcon(lightButton, ((Integer) normalIcons
				.get(ReaderMenuItem.BRIGHTBUTTON)).intValue());
	}

	/**
	 * Loads the drawable through the context on every call; once release has set the context to
	 * null, this throws NullPointerException.
	 */
	private void setIcon(View view, int icon) {
		view.setBackgroundDrawable(context.getResources().getDrawable(icon));
	}

	public static void doNothing() {
	}

	public static void placeholder() {
	}
	
}
