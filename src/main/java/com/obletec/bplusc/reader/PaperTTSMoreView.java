/*
 * Builds the text-to-speech control bar shown at the bottom of the paper reader: a play area, a
 * speed seek bar, a scrolling row of voice choices, four sleep-timer buttons and a collapsible
 * "more" panel. initView inflates the layout, gives each clickable view a ReaderMenuItem tag and
 * attaches one of three listener objects, each built with a reference to this view, so that a
 * listener can tell its sources apart by tag. Callers then change the bar's state through
 * setPlaying, setVoiceType, highlightTimer, setTimerText and the text methods. The switches
 * translate a ReaderMenuItem into a case code through a static table that buildVoiceCodeMap fills
 * on first use and shares across instances. release() clears drawables and nulls the view
 * references and the context, so no method that touches them may be called afterwards.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.TTSTextSwitcher;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * Every constructor runs initView, so the views and listeners exist as soon as any instance is
 * built, whether from code or from a layout file.
 */
public class PaperTTSMoreView extends RelativeLayout {
    /**
     * Assigned only through setTtsListener and never read in this class; its visibility is
     * package-level.
     */
    PaperTTSItemListener ttsListener;
    /**
     * Used to load resources, set up the text switcher and send statistics events. release() sets
     * it to null.
     */
    Context context; 
    /**
     * Loaded from a string array resource in initView. Its length decides how many voice items are
     * built, and each index i is also used to read VoiceItemView.localVoiceIcons[i], so the icon
     * array must be at least as long as this array.
     */
    public String[] voiceTypeNames;
    
    /**
     * Static, so every instance shares it; buildVoiceCodeMap fills it once and then returns the
     * same array on each call.
     */
    private static int[] voiceCodeMap;
    private RelativeLayout playItem;
    private LinearLayout moreLayout;
    private RadioButton timer10Button;
    private RadioButton timer30Button; 
    private RadioButton timer60Button;
    private RadioButton timer120Button;
    private TextView timerText;
    protected SeekBar seekBar;
    protected PaperTTSProgressListener callback;
    private TTSTextSwitcher textSwitcher;
    private ImageButton playButton;
    private TextView playStatusText;
    private ImageView moreImage;
    private LinearLayout voiceTypeLayout;
    private HorizontalScrollView voiceTypeScroll;
    /**
     * Starts as VOICE_MALE. setVoiceType changes it only when the type passes its plugin check,
     * while voiceTypeFromIndex changes it without any check.
     */
    ReaderMenuItem voiceType = ReaderMenuItem.VOICE_MALE;

    /**
     * The four timer buttons share this listener; each button is told apart by its TIMER tag.
     */
    private View.OnClickListener timerClickListener = new PaperTTSMoreViewItemClickListener(this);
    /**
     * Every voice item gets this listener, and its tag tells which voice was tapped.
     */
    private View.OnClickListener voiceClickListener = new PaperTTSMoreViewNetworkClickListener(this);
    /**
     * The play area, play button, status text and "more" image all share this listener, and their
     * tags separate play clicks from "more" clicks.
     */
    private View.OnClickListener playClickListener = new PaperTTSMoreViewTagClickListener(this);

    public PaperTTSMoreView(Context context) {
        super(context);
        initView(context);
    }
    
    public PaperTTSMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaperTTSMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * The order of steps matters. The layout must be inflated before any findViewById call, and
     * the timer buttons must be looked up before resetTimerButtons runs, because that method
     * dereferences all four of them.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // so findViewById on this view finds them.
        inflater.inflate(R.layout.paper_bottombar_tts_layout, this);
        playItem = (RelativeLayout) findViewById(R.id.tts_item_playbtn);
        seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        playButton = (ImageButton) findViewById(R.id.tts_play);
        playStatusText = (TextView) findViewById(R.id.tts_play_status_text);
        textSwitcher = (TTSTextSwitcher) findViewById(R.id.switch_textview);
        // The switcher is made visible and set up only when the hosting context is an
        // MnPaperReader. In any other host it keeps the visibility that the layout gives it.
        if(this.context instanceof MnPaperReader) {
            textSwitcher.setVisibility(View.VISIBLE);
            textSwitcher.setupSwitcher(this.context);
        }
        
        // 音色列表
        voiceTypeNames = context.getResources().getStringArray(R.array.TTS_voice_types);
        voiceTypeScroll = (HorizontalScrollView) findViewById(R.id.reader_scroll_voice_type);
        voiceTypeLayout = (LinearLayout) findViewById(R.id.reader_layout_voice_type);
        // 避免重复add
        if(voiceTypeLayout != null)
        {
            // Any items already in the row are released and removed before the row is filled, so
            // running this again adds no duplicates. The cast assumes every child of the row is a
            // VoiceItemView.
            int count = voiceTypeLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                ((VoiceItemView) voiceTypeLayout.getChildAt(i)).release();
            }
           
            voiceTypeLayout.removeAllViews();

            // One item is built per name. Positions 0 to 11 receive a tag, so any name past
            // position 11 gets an item with a null tag.
            int size = voiceTypeNames.length;
            for (int i = 0; i < size; i++) {
                VoiceItemView itemView =
                        new VoiceItemView(context, voiceTypeNames[i], VoiceItemView.localVoiceIcons[i]);
                // The position-to-tag order used here is the same one that setVoiceType uses to
                // pick the selected child. For example, position 2 is tagged VOICE_MALE, and
                // setVoiceType(VOICE_MALE) selects child 2.
                if (i == 0) {
                    itemView.setTag(ReaderMenuItem.LOC_VOICE_MALE);
                } else if (i == 1) {
                    itemView.setTag(ReaderMenuItem.LOC_VOICE_FEMALE);
                } else if (i == 2) {
                    itemView.setTag(ReaderMenuItem.VOICE_MALE);
                } else if (i == 3) {
                    itemView.setTag(ReaderMenuItem.VOICE_FEMALE);
                } else if (i == 4) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_XIAOLING);
                } else if (i == 5) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_XIAOHUI);
                } else if (i == 6) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_XIAOYING);
                } else if (i == 7) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_XIAOXIN);
                } else if (i == 8) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_GUANGDONG);
                } else if (i == 9) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_SICHUAN);
                } else if (i == 10) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_DONGBEI);
                } else if (i == 11) {
                    itemView.setTag(ReaderMenuItem.VOICE_NET_HUNAN);
                }
                itemView.setOnClickListener(voiceClickListener);
                voiceTypeLayout.addView(itemView);
            }
        }

        // 定时关闭
        timerText = (TextView) findViewById(R.id.tts_timer);
        // The timer label uses a fixed color resource and a size of 15 dip.
        timerText.setTextColor(getResources().getColor(R.color.paper_bottom_bar_speed_textview_color));
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        
        timer10Button = (RadioButton) findViewById(R.id._10minutes_time);
        timer30Button = (RadioButton) findViewById(R.id._30minutes_time);
        timer60Button = (RadioButton) findViewById(R.id._60minutes_time);
        timer120Button = (RadioButton) findViewById(R.id._120minutes_time);
        // Sets the default labels, gray text and default backgrounds on the four timer buttons.
        resetTimerButtons();

        moreImage = (ImageView) findViewById(R.id.reader_tts_more);
        moreLayout = (LinearLayout) findViewById(R.id.reader_tts_more_linearlayout);

        // The seek bar runs from 0 to 8, and progress is the stored voice speed minus one, so a
        // stored speed of 5 shows as progress 4. A stored speed outside 1 to 9 falls outside this
        // range.
        seekBar.setMax(8);
        int speed = AppPreferences.getVoiceSpeed();
        int progress = speed - 1; // 0~8
        seekBar.setProgress(progress);
        seekBar.setMax(8);
        seekBar.setOnSeekBarChangeListener(new PaperTTSMoreViewSeekListener(this));
        
        // Only API level 7 (ECLAIR_MR1) gets explicit left and right padding on the seek bar.
        // Every other level keeps the layout's padding.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1)
        {
            seekBar.setPadding((int)getResources().getDimension(R.dimen.seek_bar_padding_left),0,
                    (int)getResources().getDimension(R.dimen.seek_bar_padding_right),0);
        }

        // The play area, play button and status text share the TTSPLAYBUTTON tag, so a tap on any
        // of them reaches the play listener as the same action.
        playItem.setTag(ReaderMenuItem.TTSPLAYBUTTON);
        playButton.setTag(ReaderMenuItem.TTSPLAYBUTTON);
        playStatusText.setTag(ReaderMenuItem.TTSPLAYBUTTON);
        moreImage.setTag(ReaderMenuItem.TTSMOREBUTTON);
        timer10Button.setTag(ReaderMenuItem.TIMER10);
        timer30Button.setTag(ReaderMenuItem.TIMER30);
        timer60Button.setTag(ReaderMenuItem.TIMER60);
        timer120Button.setTag(ReaderMenuItem.TIMER120);
        
        playItem.setOnClickListener(playClickListener);
        playButton.setOnClickListener(playClickListener);
        playStatusText.setOnClickListener(playClickListener);
        moreImage.setOnClickListener(playClickListener);
        timer10Button.setOnClickListener(timerClickListener);
        timer30Button.setOnClickListener(timerClickListener);
        timer60Button.setOnClickListener(timerClickListener);
        timer120Button.setOnClickListener(timerClickListener);
    }
    
    /**
     * A playing state shows the pause icon, and the loading text appears only when buffering is
     * also true. A stopped state shows the play icon and ignores buffering.
     */
    public final void setPlaying(boolean isPlaying, boolean buffering) {
        if (isPlaying) {
            playButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.tts_btn_pause));
            if(buffering) {
                showText(getResources().getString(R.string.tts_voice_loading));
            }
        } else {
            playButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.tts_btn_play));
        }
    }
    
    /**
     * Stores the listener in the package-visible ttsListener field.
     */
    public final void setTtsListener(PaperTTSItemListener listener) {
        ttsListener = listener;
    }
    
    /**
     * A local voice is refused when PluginManager reports that its resource is unavailable. In
     * that case the method returns before voiceType or the selection changes.
     */
    public final void setVoiceType(ReaderMenuItem type) {
        if ((type == ReaderMenuItem.LOC_VOICE_FEMALE && !PluginManager.isFemaleTtsResourceAvailable())
                || (type == ReaderMenuItem.LOC_VOICE_MALE && !PluginManager.isMaleTtsResourceAvailable())) {
            return;
        }
        voiceType = type;
        int index = 0;
        // The type's ordinal is looked up in the code table, and the code is turned into a child
        // position. For example, VOICE_NET_XIAOLING maps to 37, which gives index 4. A type with
        // no case here, or one whose table entry stayed 0, leaves index at 0.
        switch (buildVoiceCodeMap()[type.ordinal()]) {
        case 34/*LOC_VOICE_MALE*/:
            index = 0;
            break;
        case 33/*LOC_VOICE_FEMALE*/:
            index = 1;
            break;
        case 36/*VOICE_MALE*/:
            index = 2;
            break;
        case 35/*VOICE_FEMALE*/:
            index = 3;
            break;
        case 37/*VOICE_NET_XIAOLING*/:
            index = 4;
            break;
        case 38/*VOICE_NET_XIAOHUI*/:
            index = 5;
            break;
        case 39/*VOICE_NET_XIAOYING*/:
            index = 6;
            break;
        case 40/*VOICE_NET_XIAOXIN*/:
            index = 7;
            break;
        case 41/*VOICE_NET_GUANGDONG*/:
            index = 8;
            break;
        case 42/*VOICE_NET_SICHUAN*/:
            index = 9;
            break;
        case 43/*VOICE_NET_DONGBEI*/:
            index = 10;
            break;
        case 44/*VOICE_NET_HUNAN*/:
            index = 11;
            break;
        default:
            break;
        }
        // 调整音色列表对应的选中状态
        VoiceItemView itemView = (VoiceItemView) voiceTypeLayout.getChildAt(index);
        // getChildAt returns null when index is past the last child, for example when the name
        // array has fewer entries than the list of cases. In that case the selection and the
        // scroll are left unchanged.
        if (itemView != null) {
            // 清除其他状态
            int count = voiceTypeLayout.getChildCount();
            // All items are first marked unselected, so only one item ends up selected.
            for (int i = 0; i < count; i++) {
                ((VoiceItemView) voiceTypeLayout.getChildAt(i)).setVoiceSelected(false);
            }
            itemView.setVoiceSelected(true);// 设置选中状态
            // 滚动到选中项，左侧保留两个item
            int padding = (int) (context.getResources().getDimension(R.dimen.tts_voice_type_item_size)
                    + context.getResources().getDimension(R.dimen.tts_voice_type_item_margin));
            // The target keeps two items visible to the left of the selected one. With index 5 and
            // a step of 60 px (item size plus margin), dst is 180. smoothScrollBy takes a relative
            // distance, so the current scroll position is subtracted first. Index 0 or 1 gives a
            // negative target.
            int dst = (index - 2) * padding;
            int prev = voiceTypeScroll.getScrollX();
            voiceTypeScroll.smoothScrollBy(dst - prev, 0);
        }
    }
    
    /**
     * Turns a position in this method's own table into a voice type. Positions 0 to 9 are the
     * preset and network voices, and 10 and 11 are the local voices. Any other index keeps the
     * starting value VOICE_FEMALE. The result is also stored in voiceType, with no plugin check.
     */
    public final ReaderMenuItem voiceTypeFromIndex(int index) {
        ReaderMenuItem type = ReaderMenuItem.VOICE_FEMALE;
        switch (index) {
        case 0:
            type = ReaderMenuItem.VOICE_MALE;
            break;
        case 1:
            type = ReaderMenuItem.VOICE_FEMALE;
            break;
        case 2:
            type = ReaderMenuItem.VOICE_NET_XIAOLING;
            break;
        case 3:
            type = ReaderMenuItem.VOICE_NET_XIAOHUI;
            break;
        case 4:
            type = ReaderMenuItem.VOICE_NET_XIAOYING;
            break;
        case 5:
            type = ReaderMenuItem.VOICE_NET_XIAOXIN;
            break;
        case 6:
            type = ReaderMenuItem.VOICE_NET_GUANGDONG;
            break;
        case 7:
            type = ReaderMenuItem.VOICE_NET_SICHUAN;
            break;
        case 8:
            type = ReaderMenuItem.VOICE_NET_DONGBEI;
            break;
        case 9:
            type = ReaderMenuItem.VOICE_NET_HUNAN;
            break;
        case 10:
            type = ReaderMenuItem.LOC_VOICE_FEMALE;
            break;
        case 11:
            type = ReaderMenuItem.LOC_VOICE_MALE;
            break;
        }
        voiceType = type;
        return type;
    }
    
    /**
     * Expands the panel and hides the "more" image. It then posts a PaperTTSMoreViewUpdater to
     * this view's queue, to run after 200 ms.
     */
    public final void showMore() {
        moreLayout.setVisibility(View.VISIBLE);
        moreImage.setVisibility(View.GONE);
        postDelayed(new PaperTTSMoreViewUpdater(this), 200);
    }

    /**
     * Reverses showMore: the panel collapses and the "more" image shows again. Nothing posted by
     * showMore is cancelled here.
     */
    public final void hideMore() {
        moreLayout.setVisibility(View.GONE);
        moreImage.setVisibility(View.VISIBLE);
    }

    // 用本视图的context转发给StatisticsHelper
    static void onEvent(PaperTTSMoreView view, String key, String value) {
        // StatisticsHelper.init is called before every event. view.context must still be set, so this
        // must not be called after release().
        StatisticsHelper.init(view.context);
        // Sends the key and value with the view's context, right after the init call above.
        StatisticsHelper.onEventWithValue(view.context, key, value);
    }
    
    /**
     * Passes the value to the text switcher's progress display. This view does not scale or check
     * it.
     */
    public final void setSpeed(float value) {
        textSwitcher.updateProgress(value);
    }

    /**
     * showText passes a one-off message to the switcher, while setText sets its source text.
     * setPlaying uses showText for the loading message.
     */
    public final void showText(String word) {
        textSwitcher.showText(word);
    }

    public final void setText(String word) {
        textSwitcher.setSourceText(word);
    }
    
    /**
     * Each block checks for null before clearing and nulling, so a second call skips what is
     * already gone. Afterwards the fields and the context are null, and methods such as setPlaying
     * or setVoiceType would throw a NullPointerException.
     */
    public final void release() {
        if (playItem != null) {
            playItem.removeAllViews();
            playItem.setBackgroundDrawable(null);
            playItem = null;
        }

        if (playButton != null) {
            playButton.setBackgroundDrawable(null);
            playButton = null;
        }

        playStatusText = null;
        if (textSwitcher != null) {
            textSwitcher.clearText();
            textSwitcher = null;
        }

        if (moreImage != null) {
            moreImage.setBackgroundDrawable(null);
            moreImage.setImageDrawable(null);
            moreImage = null;
        }

        if (moreLayout != null) {
            moreLayout.removeAllViews();
            moreLayout.setBackgroundDrawable(null);
            moreLayout = null;
        }

        if (timer10Button != null) {
            timer10Button.setBackgroundDrawable(null);
            timer10Button = null;
        }
        if (timer30Button != null) {
            timer30Button.setBackgroundDrawable(null);
            timer30Button = null;
        }
        if (timer60Button != null) {
            timer60Button.setBackgroundDrawable(null);
            timer60Button = null;
        }
        if (timer120Button != null) {
            timer120Button.setBackgroundDrawable(null);
            timer120Button = null;
        }

        // The voice items are released one by one while they can still be reached through
        // getChildAt, and only then removed from the row.
        if (voiceTypeLayout != null) {
            int count = voiceTypeLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                ((VoiceItemView) voiceTypeLayout.getChildAt(i)).release();
            }
            voiceTypeLayout.removeAllViews();
            voiceTypeLayout.setBackgroundDrawable(null);
            voiceTypeLayout = null;
        }
        
        if (seekBar != null) {
            seekBar.setBackgroundDrawable(null);
            seekBar.setProgressDrawable(null);
            seekBar = null;
        }
        // The remaining children and this view's own background are cleared last, after the fields
        // that point into them.
        this.removeAllViews();
        this.setBackgroundDrawable(null);
        context = null;
    }
    
    /**
     * Hides the speed section and the status text and shows the text switcher in their place. It
     * needs the view not to be released yet, because playStatusText and textSwitcher are
     * dereferenced.
     */
    public final void showTextMode() {
        RelativeLayout speedLayout = (RelativeLayout) findViewById(R.id.tts_speed_layout);
        speedLayout.setVisibility(View.GONE);
        playStatusText.setVisibility(View.GONE);
        textSwitcher.setVisibility(View.VISIBLE);
    }
    
    /**
     * Only TIMER10, TIMER30, TIMER60 and TIMER120 have cases here. TIMER0, TIMER20 and TIMER90 map
     * to 91, 86 and 89, so those items change no label.
     */
    public final void setTimerText(ReaderMenuItem item, long time) {
        switch (buildVoiceCodeMap()[item.ordinal()]) {
        case 85/*TIMER10*/:
            timer10Button.setText(TimeFormatUtil.formatDuration(time));
            break;
        case 87/*TIMER30*/:
            timer30Button.setText(TimeFormatUtil.formatDuration(time));
            break;
        case 88/*TIMER60*/:
            timer60Button.setText(TimeFormatUtil.formatDuration(time));
            break;
        case 90/*TIMER120*/:
            timer120Button.setText(TimeFormatUtil.formatDuration(time));
            break;
        }
    }

    /**
     * All buttons are reset first, so at most one button stays highlighted. An item without a
     * matching case leaves every button in its default style.
     */
    public final void highlightTimer(ReaderMenuItem item) {
        resetTimerButtons();
        switch (buildVoiceCodeMap()[item.ordinal()]) {
        case 85/*TIMER10*/:
            timer10Button.setTextColor(getResources().getColor(R.color.blue));
            timer10Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
            break;
        case 87/*TIMER30*/:
            timer30Button.setTextColor(getResources().getColor(R.color.blue));
            timer30Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
            break;
        case 88/*TIMER60*/:
            timer60Button.setTextColor(getResources().getColor(R.color.blue));
            timer60Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
            break;
        case 90/*TIMER120*/:
            timer120Button.setTextColor(getResources().getColor(R.color.blue));
            timer120Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
            break;
        }
    }

    /**
     * Restores the fixed minute labels, the gray text and the default backgrounds. It also clears
     * any remaining time written by setTimerText.
     */
    public final void resetTimerButtons() {
        timer10Button.setText("10分钟");
        timer30Button.setText("30分钟");
        timer60Button.setText("60分钟");
        timer120Button.setText("120分钟");

        timer10Button.setTextColor(getResources().getColor(R.color.gray));
        timer30Button.setTextColor(getResources().getColor(R.color.gray));
        timer60Button.setTextColor(getResources().getColor(R.color.gray));
        timer120Button.setTextColor(getResources().getColor(R.color.gray));

        timer10Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_default));
        timer30Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_default));
        timer60Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_default));
        timer120Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_default));
    }

    // Maps each menu item to the case number used by the switches in this class
    static private int[] buildVoiceCodeMap() {
        // The table is filled on the first call and then reused by every later call and every
        // instance.
        if (voiceCodeMap == null) {
            // The array has one slot per enum constant. Any slot not assigned below stays 0, which
            // matches no case label, so switches send such items to their default branch or to no
            // branch at all.
            final int[] map = new int[ReaderMenuItem.values().length];
            // Each assignment has its own try block. If a constant is missing from the enum loaded
            // at runtime, the NoSuchFieldError skips only that one entry and the rest of the table
            // is still filled.
            try { map[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.COLLECTION.ordinal()] = 47;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.COMMENT.ordinal()] = 83;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FLIPNONE.ordinal()] = 20;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTBLACK.ordinal()] = 32;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTGROUP.ordinal()] = 31;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTSIZE.ordinal()] = 4;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.HQTTS.ordinal()] = 96;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.LIGHTUP.ordinal()] = 12;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.NULL.ordinal()] = 1;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.PREBUTTON.ordinal()] = 50;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.REWARD.ordinal()] = 99;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.SEEKBAR.ordinal()] = 79;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.THEMEDARK.ordinal()] = 25;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.THEMEDAY.ordinal()] = 27;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.THEMEPINK.ordinal()] = 24;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TIMER0.ordinal()] = 91;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TIMER10.ordinal()] = 85;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TIMER120.ordinal()] = 90;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TIMER20.ordinal()] = 86;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TIMER30.ordinal()] = 87;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TIMER60.ordinal()] = 88;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TIMER90.ordinal()] = 89;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTSSECLET.ordinal()] = 97;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTSTIMER.ordinal()] = 98;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.bigPictureMode.ordinal()] = 70;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.close.ordinal()] = 74;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.comfort.ordinal()] = 72;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.mixMode.ordinal()] = 69;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.morePictureMode.ordinal()] = 71;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            try { map[ReaderMenuItem.slow.ordinal()] = 73;}catch(NoSuchFieldError nsfe){/* Do nothing */}
            // The static field is assigned only after every entry has been written, so a caller
            // that reads the field never sees a table that is only partly filled.
            voiceCodeMap = map;
        }
        return voiceCodeMap;
    }
}
