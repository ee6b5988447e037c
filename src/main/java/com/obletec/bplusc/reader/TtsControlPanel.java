/*
 * Builds and drives a bottom-docked text-to-speech control panel inside a reader screen: play and
 * status controls, a speed seek bar, a scrollable list of voice items, a mode selector and a
 * sleep-timer view. The constructor inflates the layout, attaches the panel to the given parent
 * and wires shared click and touch listeners that route by each view's ReaderMenuItem tag. The
 * selected voice is held in voiceType and mirrored onto the voice item views, and the hosting
 * BookReader or LocalBookReader is told which item plays. Show and hide requests post task objects
 * and set the busy flag, which togglePanel and hideTimerAndMode check before starting another
 * transition. release tears the views down and nulls the fields, so it must be the last call made
 * on the panel.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.TTSTimerView;
import com.obletec.bplusc.reader.book.TtsModeListener;
import com.obletec.bplusc.reader.book.TtsSelectionListener;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.TTSTextSwitcher;
import com.obletec.bplusc.util.CMTrack;
import com.neusoft.track.g.TrackLog;

import java.util.HashMap;

public final class TtsControlPanel extends RelativeLayout {
    protected float startX, startY;
    LinearLayout ttsLayout;

    private RelativeLayout playButtonLayout;
    protected SeekBar seekBar;
    private TextView statusText;
    private TTSTextSwitcher textSwitcher;
    ToolbarListener toolbarListener;



    public String[] voiceTypes;

    LinearLayout moreLayout;
    private View modeView;
    private TextView modeReminderText;
    HorizontalScrollView voiceScrollView;
    private LinearLayout voiceContainer;
    private Button timerIcon;
    private LinearLayout timerButton;
    private TextView timerText;

    private LinearLayout leftPanel;
    private LinearLayout rightPanel;

    Button defaultButton;
    Button highQualityButton;
    private RelativeLayout moreRelativeLayout;
    private RelativeLayout speedLayout;
    private View moreView;
    private View chooseLayout;
    private RelativeLayout parentLayout;

    /**
     * Current voice selection; selectVoice, voiceForIndex and refreshVoiceItem read or overwrite
     * it, and it starts as VOICE_MALE until one of them runs.
     */
    ReaderMenuItem voiceType = ReaderMenuItem.VOICE_MALE;
    /**
     * These three heights are only fallbacks: the constructor replaces each with the matching
     * dimension resource in pixels.
     */
    int selectModeHeight = 200;
    int moreViewHeight = 400;
    int timerLayoutHeight = 400;
    /**
     * Starts true; within this class it is only ever set to false, by onFullPanelShown, showPanel,
     * showModeView and hideTtsLayout.
     */
    boolean dismissEnabled = true;

    TtsModeListener bookTtsHandler;

    /**
     * Maps each tagged voice item's ReaderMenuItem to its VoiceItemView so refreshVoiceItem can
     * find one item without scanning the container; rebuilt together with the container.
     */
    private HashMap voiceItemMap = new HashMap();

    private OnClickListener modeClickListener = new ChapterClickListener(this);// 模式选择监听事件
    private OnClickListener voiceClickListener = new PanelClickListener(this);// 声音选择监听事件
    private OnClickListener speedClickListener = new ClickAndCloseListener(this);
    private OnClickListener controlClickListener = new ToolClickListener(this);
    private OnTouchListener touchListener = new ReaderTouchListener(this);
    private OnTouchListener modeTouchListener = new TextHighlightTouchListener(this);
    Context context;
    TTSTimerView timerView;

    private final int animationDuration = 300;
    protected BatteryLevelListener bookTtsListener;
    /**
     * True while a show or hide transition is pending; togglePanel ignores calls while it is set,
     * and only clearBusy resets it here.
     */
    boolean busy = false;
    Animation.AnimationListener animationListener = new ReaderAnimationListener(this);
    Animation showAnimation;
    Animation hideAnimation;
    Animation slideUpAnimation, slideDownAnimation;
    Animation fadeOutAnimation, fadeInAnimation;

    /**
     * The panel adds itself to the given layout, aligned to the bottom and full width, and starts
     * hidden (GONE), so showing it is left to callers.
     */
    public TtsControlPanel(Context context, RelativeLayout layout) {
        super(context);
        parentLayout = layout;
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.bottombar_tts_layout, this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        parentLayout.addView(this, params);
        setVisibility(GONE);

        ttsLayout = (LinearLayout) findViewById(R.id.tts_layout);
        this.playButtonLayout = (RelativeLayout) findViewById(R.id.tts_item_playbtn_relative_layout);
        seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        statusText = (TextView) findViewById(R.id.tts_play_status_text);
        textSwitcher = (TTSTextSwitcher) findViewById(R.id.switch_textview);

        // voiceTypes must be loaded before rebuildVoiceList, which sizes the voice list from this
        // array.
        voiceTypes = this.context.getResources().getStringArray(R.array.TTS_voice_types);
        voiceScrollView = (HorizontalScrollView) findViewById(R.id.reader_scroll_voice_type);
        voiceContainer = (LinearLayout) findViewById(R.id.reader_layout_voice_type);
        rebuildVoiceList();
        timerIcon = (Button) findViewById(R.id.tts_timer_icon);
        this.timerButton = (LinearLayout) findViewById(R.id.tts_timer_button);
        this.timerText = (TextView) findViewById(R.id.tts_timer_show);
        resetTimerText();

        moreLayout = (LinearLayout) findViewById(R.id.reader_tts_more_linearlayout);
        seekBar.setMax(8);

        // Stored speed is one-based while the bar runs 0 to 8, so speed 5 becomes progress 4 and
        // the stored range 1 to 9 fills the bar.
        int progress = AppPreferences.getVoiceSpeed() - 1;
        seekBar.setProgress(progress);
        seekBar.setMax(8);
        seekBar.setOnSeekBarChangeListener(new FlipSpeedListener(this));
        // The extra seek bar padding is applied only when the API level is exactly 7.
        if (android.os.Build.VERSION.SDK_INT == 7) {
            seekBar.setPadding((int) getResources().getDimension(R.dimen.seek_bar_padding_left), 0,
                    (int) getResources().getDimension(R.dimen.seek_bar_padding_right), 0);
        }
        // The play layout and status text share one tag, and the timer button and icon share
        // another, so controlClickListener handles a tap on either view of a pair the same way.
        playButtonLayout.setTag(ReaderMenuItem.TTSPLAYBUTTON);
        statusText.setTag(ReaderMenuItem.TTSPLAYBUTTON);
        timerButton.setTag(ReaderMenuItem.TTSTIMER);
        timerIcon.setTag(ReaderMenuItem.TTSTIMER);
        playButtonLayout.setOnClickListener(controlClickListener);
        statusText.setOnClickListener(controlClickListener);
        timerButton.setOnClickListener(controlClickListener);
        timerIcon.setOnClickListener(controlClickListener);

        modeView = findViewById(R.id.tts_mode_view);
        modeReminderText = (TextView) findViewById(R.id.tts_mode_reminder);
        defaultButton = (Button) findViewById(R.id.default_text);
        highQualityButton = (Button) findViewById(R.id.high_quality_text);
        defaultButton.setTag(ReaderMenuItem.DEFAULTTTS);
        highQualityButton.setTag(ReaderMenuItem.HQTTS);

        defaultButton.setOnClickListener(modeClickListener);
        highQualityButton.setOnClickListener(modeClickListener);
        // The mode buttons get both a click listener for the choice and a touch listener for press
        // feedback.
        defaultButton.setOnTouchListener(modeTouchListener);
        highQualityButton.setOnTouchListener(modeTouchListener);
        moreRelativeLayout = (RelativeLayout) findViewById(R.id.reader_tts_more_linearlayout_relativelayout);
        speedLayout = (RelativeLayout) findViewById(R.id.tts_speed_layout);
        moreView = findViewById(R.id.ttsmoreview_layout);
        chooseLayout = findViewById(R.id.listenning_choose_layout);
        moreView.setOnTouchListener(new ReaderClickTouchListener(this));

        // ConsumeTouchListener sits on the main TTS layout so that touches on it are dealt with by
        // this panel.
        ttsLayout.setOnTouchListener(new ConsumeTouchListener(this));

        selectModeHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tts_selectmode_height);
        moreViewHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tts_moreview_height);
        timerLayoutHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tts_timerlayout_height);

        // The timer view is found last and hidden, so togglePanel first sees it as not visible and
        // slides the TTS layout instead.
        this.timerView = (TTSTimerView) findViewById(R.id.tts_timer_layout);
        timerView.setVisibility(GONE);
    }

    final void onFullPanelShown() {
        dismissEnabled = false;
    }

    public final void setBookTtsHandler(TtsModeListener host) {
        this.bookTtsHandler = host;
    }

    /**
     * Releases and removes existing items, then makes one VoiceItemView per entry in voiceTypes,
     * using the icon at the same index. The cast assumes the container holds only VoiceItemView
     * children.
     */
    private void rebuildVoiceList() {
        if (voiceContainer != null) {
            int count = voiceContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                VoiceItemView child = (VoiceItemView) voiceContainer.getChildAt(i);
                child.release();
            }
            voiceContainer.removeAllViews(); // 移除之前的view
            int len = voiceTypes.length;
            voiceItemMap.clear();
            for (int i = 0; i < len; i++) {
                VoiceItemView item = new VoiceItemView(context, voiceTypes[i], VoiceItemView.voiceIcons[i]);

                // Positions 0 and 1 are the local voices and show the local marker; positions 2 to
                // 11 get online voice tags. This order must match the index switch in selectVoice,
                // which picks children by these positions.
                if (i == 0) {
                    item.setTag(ReaderMenuItem.LOC_VOICE_MALE);
                    item.showLocalVoice();
                } else if (i == 1) {
                    item.setTag(ReaderMenuItem.LOC_VOICE_FEMALE);
                    item.showLocalVoice();
                } else if (i == 2) {
                    item.setTag(ReaderMenuItem.VOICE_MALE);
                } else if (i == 3) {
                    item.setTag(ReaderMenuItem.VOICE_FEMALE);
                } else if (i == 4) {
                    item.setTag(ReaderMenuItem.VOICE_NET_XIAOLING);
                } else if (i == 5) {
                    item.setTag(ReaderMenuItem.VOICE_NET_XIAOHUI);
                } else if (i == 6) {
                    item.setTag(ReaderMenuItem.VOICE_NET_XIAOYING);
                } else if (i == 7) {
                    item.setTag(ReaderMenuItem.VOICE_NET_XIAOXIN);
                } else if (i == 8) {
                    item.setTag(ReaderMenuItem.VOICE_NET_GUANGDONG);
                } else if (i == 9) {
                    item.setTag(ReaderMenuItem.VOICE_NET_SICHUAN);
                } else if (i == 10) {
                    item.setTag(ReaderMenuItem.VOICE_NET_DONGBEI);
                } else if (i == 11) {
                    item.setTag(ReaderMenuItem.VOICE_NET_HUNAN);
                }

                item.setOnClickListener(voiceClickListener);
                voiceContainer.addView(item);
                // An item past position 11 has no tag, so it is still shown but is not put in
                // voiceItemMap and refreshVoiceItem cannot reach it.
                if (item.getTag() != null && item.getTag() instanceof ReaderMenuItem) {
                    voiceItemMap.put((ReaderMenuItem) item.getTag(), item);
                }
            }
        }
    }

    /**
     * Three texts: loading while playing and loading, playing while playing, and a tap-to-play
     * prompt whenever playing is false, whatever loading says.
     */
    public final void setLoadingState(boolean playing, boolean loading) {
        if (playing) {
            if (loading) {
                statusText.setText(R.string.tts_voice_loading);
            } else {
                statusText.setText(R.string.tts_voice_isplaying);
            }
        } else {
            statusText.setText(R.string.tts_voice_clicktoplay);
        }

    }

    public final void setToolbarListener(ToolbarListener handler) {
        this.toolbarListener = handler;
    }

    /** 选择某种声音 **/
    public final void selectVoice(ReaderMenuItem voiceType) {
        // Selecting a local voice whose plugin resource is missing is ignored: voiceType stays as
        // it was and nothing in the list changes.
        if ((voiceType == ReaderMenuItem.LOC_VOICE_FEMALE && !PluginManager.isFemaleTtsResourceAvailable())
                || (voiceType == ReaderMenuItem.LOC_VOICE_MALE && !PluginManager
                        .isMaleTtsResourceAvailable())) {
            return;
        }

        // voiceType is updated before the view lookup, so it changes even if the matching child is
        // later found missing.
        this.voiceType = voiceType;
        int index = 0;
        // Turns the voice into its child position in voiceContainer, the same order
        // rebuildVoiceList used; unknown voices fall back to position 0.
        switch (voiceType) {
            case LOC_VOICE_MALE: {
                index = 0;
                break;
            }
            case LOC_VOICE_FEMALE: {
                index = 1;
                break;
            }
            case VOICE_MALE: {
                index = 2;
                break;
            }
            case VOICE_FEMALE: {
                index = 3;
                break;
            }
            case VOICE_NET_XIAOLING: {
                index = 4;
                break;
            }
            case VOICE_NET_XIAOHUI: {
                index = 5;
                break;
            }
            case VOICE_NET_XIAOYING: {
                index = 6;
                break;
            }
            case VOICE_NET_XIAOXIN: {
                index = 7;
                break;
            }
            case VOICE_NET_GUANGDONG: {
                index = 8;
                break;
            }
            case VOICE_NET_SICHUAN: {
                index = 9;
                break;
            }
            case VOICE_NET_DONGBEI: {
                index = 10;
                break;
            }
            case VOICE_NET_HUNAN: {
                index = 11;
                break;
            }
            default: {
                index = 0;
            }
        }

        if (voiceContainer != null) {
            VoiceItemView item = (VoiceItemView) voiceContainer.getChildAt(index);
            if (item == null) {
                return;
            }
            // 设置全部未选中
            int num = voiceContainer.getChildCount();
            for (int i = 0; i < num; i++) {
                VoiceItemView v = (VoiceItemView) voiceContainer.getChildAt(i);
                v.setVoiceSelected(false);
            }
            item.setVoiceSelected(true);

            // The host reader, BookReader or LocalBookReader, receives the chosen item view; any
            // other context is not told about the selection.
            if (context != null) {
                if (context instanceof BookReader) {
                    BookReader bookReader = (BookReader) context;
                    bookReader.setTtsPlayer(item);
                } else if (context instanceof LocalBookReader) {
                    LocalBookReader localBookReader = (LocalBookReader) context;
                    localBookReader.setTtsPlayer(item);
                }
            }

            // 滚动列表，使选中项靠前显示
            float size = context.getResources().getDimension(R.dimen.tts_voice_type_item_size)
                    + context.getResources().getDimension(R.dimen.tts_voice_type_item_margin);
            // The cast applies to size alone, so a step of 60.7 px becomes 60 and index 5 gives 60
            // * 3 = 180, leaving two items before the selection; indices 0 and 1 give negative
            // targets.
            int selected = (int) size * (index - 2);

            int x = voiceScrollView.getScrollX();
            // The scroll is posted with a 200 ms delay and gets the current scroll position so
            // VoiceScrollTask can move from there to the target.
            voiceScrollView.postDelayed(new VoiceScrollTask(this, selected, x), 200);

        }
    }

    /** 通知某个按钮刷新一次 **/
    public final void refreshVoiceItem(ReaderMenuItem voice) {
        // Redraws one item's selected state from the current voiceType; voices with no mapped item
        // are ignored.
        if (voiceItemMap != null) {
            if (voiceItemMap.containsKey(voice)) {
                VoiceItemView item = (VoiceItemView) voiceItemMap.get(voice);
                boolean selected = voiceType == voice;
                item.setVoiceSelected(selected);
            }
        }
    }
    /**
     * Uses its own numbering, not the container order: 0 to 9 are online voices starting with
     * VOICE_MALE, 10 and 11 are the local female and male voices, and any other index gives
     * VOICE_FEMALE. It also overwrites voiceType as a side effect.
     */
    public final ReaderMenuItem voiceForIndex(int i) {
        ReaderMenuItem voiceType = ReaderMenuItem.VOICE_FEMALE;
        switch (i) {
            case 0: {
                voiceType = ReaderMenuItem.VOICE_MALE;
                break;
            }
            case 1: {
                voiceType = ReaderMenuItem.VOICE_FEMALE;
                break;
            }
            case 2: {
                voiceType = ReaderMenuItem.VOICE_NET_XIAOLING;
                break;
            }
            case 3: {
                voiceType = ReaderMenuItem.VOICE_NET_XIAOHUI;
                break;
            }
            case 4: {
                voiceType = ReaderMenuItem.VOICE_NET_XIAOYING;
                break;
            }
            case 5: {
                voiceType = ReaderMenuItem.VOICE_NET_XIAOXIN;
                break;
            }
            case 6: {
                voiceType = ReaderMenuItem.VOICE_NET_GUANGDONG;
                break;
            }
            case 7: {
                voiceType = ReaderMenuItem.VOICE_NET_SICHUAN;
                break;
            }
            case 8: {
                voiceType = ReaderMenuItem.VOICE_NET_DONGBEI;
                break;
            }
            case 9: {
                voiceType = ReaderMenuItem.VOICE_NET_HUNAN;
                break;
            }
            case 10: {
                voiceType = ReaderMenuItem.LOC_VOICE_FEMALE;
                break;
            }
            case 11: {
                voiceType = ReaderMenuItem.LOC_VOICE_MALE;
                break;
            }
            default: {
                voiceType = ReaderMenuItem.VOICE_FEMALE;
                break;
            }
        }
        this.voiceType = voiceType;
        return voiceType;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing or dragging stops the host reader's auto-hide timer so the panel stays open
        // while in use.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (context != null) {
                    if (context instanceof BookReader) {
                        ((BookReader) context).cancelTtsAutoHide();
                    } else if (context instanceof LocalBookReader) {
                        ((LocalBookReader) context).cancelTtsAutoHide();
                    }
                }
                TrackLog.log("bookreader_li.ming",
                        "bookreader_li.ming TTSMoreView dispatchTouchEvent,"
                                + "MotionEvent.ACTION_DOWN,action = " + ev.getAction());
                break;
            // ACTION_UP has no break, so it logs and then runs the cancel branch as well, and
            // lifting a finger schedules auto-hide again like a cancel.
            case MotionEvent.ACTION_UP:
                TrackLog.log("bookreader_li.ming",
                        "bookreader_li.ming TTSMoreView dispatchTouchEvent, "
                                + "MotionEvent.ACTION_UP, action = " + ev.getAction());
                // 抬起后继续执行取消分支
            case MotionEvent.ACTION_CANCEL:
                TrackLog.log("bookreader_li.ming",
                        "bookreader_li.ming TTSMoreView dispatchTouchEvent,"
                                + "MotionEvent.ACTION_CANCEL, action = " + ev.getAction());
                restoreReaderState();
                break;
            default:
                break;
        }
        // The event is always passed on to the normal dispatch, so the auto-hide handling never
        // blocks child views from getting touches.
        return super.dispatchTouchEvent(ev);
    }

    public final void showTimerSelected() {
        // resetTimerText sets the default timer background, so it has to run before the selected
        // drawable is applied or that background would replace it.
        resetTimerText();
        this.timerIcon.setBackgroundResource(R.drawable.tts_timer_click);

    }

    public final void showTimerText(long time) {
        // The duration is turned into display text by TimeFormatUtil.formatDuration.
        this.timerText.setText(TimeFormatUtil.formatDuration(time));
    }

    /**
     * Shows "00:00" and restores the default timer button background; the constructor calls it so
     * the timer starts in this state.
     */
    public final void resetTimerText() {
        this.timerText.setText("00:00");
        this.timerIcon.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tts_timer_button_background));
    }

    public final void setBookTtsListener(BatteryLevelListener listener) {
        bookTtsListener = listener;
    }

    final void trackEvent(String eventName, String eventValue) {
        // getInstance is called before the static trackEvent call and its result is discarded.
        CMTrack.getInstance();
        CMTrack.trackEvent(context, eventName, eventValue);
    }

    /**
     * The listener is set only when the timer view exists, and is otherwise dropped without error.
     */
    public final void setTimerListener(TtsSelectionListener listener) {
        if (timerView != null) {
            timerView.setListener(listener);
        }
    }

    /**
     * Releases voice items, strips backgrounds and nulls the view fields and context. Afterwards,
     * methods that use these fields without a null check, such as setLoadingState or
     * showTimerText, would throw, so nothing may call into the panel after this.
     */
    public final void release() {
        if (playButtonLayout != null) {
            playButtonLayout.removeAllViews();
            playButtonLayout.setBackgroundDrawable(null);
            playButtonLayout = null;
        }
        if (ttsLayout != null) {
            ttsLayout.removeAllViews();
            ttsLayout.setBackgroundDrawable(null);
            ttsLayout = null;
        }
        statusText = null;

        if (textSwitcher != null) {
            textSwitcher.clearText();
            textSwitcher = null;
        }
        if (moreLayout != null) {
            moreLayout.removeAllViews();
            moreLayout.setBackgroundDrawable(null);
            moreLayout = null;
        }
        if (voiceContainer != null) {
            int count = voiceContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                VoiceItemView child = (VoiceItemView) voiceContainer.getChildAt(i);
                child.release();
            }
            voiceContainer.removeAllViews();
            voiceContainer.setBackgroundDrawable(null);
            voiceContainer = null;
        }
        if (seekBar != null) {
            seekBar.setBackgroundDrawable(null);
            seekBar.setProgressDrawable(null);
            seekBar = null;
        }
        if (timerIcon != null) {
            timerIcon.setBackgroundDrawable(null);
            timerIcon = null;
        }
        if (timerText != null) {
            timerText = null;
        }

        if (leftPanel != null) {
            leftPanel.removeAllViews();
            leftPanel.setBackgroundDrawable(null);
            leftPanel = null;
        }
        if (rightPanel != null) {
            rightPanel.removeAllViews();
            rightPanel.setBackgroundDrawable(null);
            rightPanel = null;
        }

        if (defaultButton != null) {
            defaultButton = null;
        }
        bookTtsHandler = null;
        this.removeAllViews();

        this.setBackgroundDrawable(null);
        context = null;
        if (voiceItemMap != null) {
            voiceItemMap.clear();
        }
    }

    /**
     * Counterpart of the auto-hide cancel in dispatchTouchEvent: asks the host reader to schedule
     * the auto-hide again.
     */
    final void restoreReaderState() {
        if (context != null) {
            if (context instanceof BookReader) {
                ((BookReader) context).scheduleTtsAutoHide();
            } else if (context instanceof LocalBookReader) {
                ((LocalBookReader) context).scheduleTtsAutoHide();
            }
        }
    }

    /**
     * Only the default mode button is restyled; highQualityButton keeps its look in both cases.
     */
    public final void setModeSelected(boolean selected) {
        if (selected) {
            defaultButton.setTextColor(getResources().getColor(
                    R.color.tts_start_item_text_color));
            defaultButton.setBackgroundResource(R.drawable.bookreader_related_listening_button_selected);
        } else {
            ColorStateList setColor = getResources().getColorStateList(
                    R.color.tts_mode_select_text_background);
            defaultButton.setTextColor(setColor);
            defaultButton
                    .setBackgroundResource(R.drawable.bookreader_related_listening__default_button_backgroud);
        }
    }

    /**
     * The header task is posted with no delay, so it runs on a later pass of the UI message queue,
     * not inside this call.
     */
    public final void showPanel() {
        busy = true;
        postDelayed(new ShowHeaderTask(this), 0);
        dismissEnabled = false;
    }


    public final void showModeView() {
        busy = true;
        // If modeView exists but is not visible, the request is sent to hideModeView; the footer
        // task runs only when modeView is missing or already visible.
        if (modeView != null && modeView.getVisibility() != View.VISIBLE) {
            hideModeView();
        } else {
            postDelayed(new ShowFooterTask(this), 10);
            dismissEnabled = false;
        }
    }

    public final void hideModeView() {
        busy = true;
        postDelayed(new ShowHeaderFooterTask(this), 0);
    }

    /**
     * Toggling closes the timer view if it is visible and otherwise slides the TTS layout out;
     * while busy, the call does nothing.
     */
    public final void togglePanel() {
        if (busy) {
            return;
        }
        busy = true;
        if (timerView != null && timerView.getVisibility() == View.VISIBLE) {
            hideTimerLayout();
        } else {
            slideOutTtsLayout();
        }
    }

    private void slideOutTtsLayout() {
        postDelayed(new HideHeaderTask(this), 0);
    }

    /**
     * The translation runs on the y axis from fromY to toY over animationDuration ms.
     * fillAfter keeps the view at the end position, and the shared listener is told when the
     * animation ends.
     */
    final Animation createTranslateAnimation(float fromY, float toY) {
        AnimationSet set = new AnimationSet(true);
        Animation trans = new TranslateAnimation(0, 0, fromY, toY);
        set.addAnimation(trans);
        set.setDuration(animationDuration);
        set.setFillAfter(true);
        set.setAnimationListener(animationListener);
        return set;
    }

    /**
     * Hides the mode selector and shows the default-mode text in the reminder line;
     * showSelectModeReminder does the reverse.
     */
    public final void showDefaultModeReminder() {
        modeView.setVisibility(View.GONE);
        modeReminderText.setText(getResources().getString(R.string.default_tts_string));
    }

    public final void showSelectModeReminder() {
        modeView.setVisibility(View.VISIBLE);
        modeReminderText.setText(getResources().getString(R.string.tts_select_reminder_string));
    }

    /**
     * Slides the TTS layout out only when it is on screen, but always posts ShowPanelTask and
     * disables dismissal.
     */
    public final void hideTtsLayout() {
        if (ttsLayout != null && ttsLayout.isShown()) {
            slideOutTtsLayout();
        }
        postDelayed(new ShowPanelTask(this), 0);
        dismissEnabled = false;
    }

    private void hideTimerLayout() {
        postDelayed(new HidePanelTask(this), 0);
    }

    /**
     * Skipped entirely while busy; otherwise the timer view is closed only if shown, and
     * hideModeView runs in every case.
     */
    public final void hideTimerAndMode() {
        if (!busy) {
            if (timerView != null && timerView.isShown()) {
                hideTimerLayout();
            }
            hideModeView();
        }
    }

    /**
     * Counterpart of the busy flag set by the show and hide methods; once cleared, togglePanel and
     * hideTimerAndMode accept requests again.
     */
    public final void clearBusy() {
        busy = false;
    }

    /**
     * Forwards the voice to the timer view for highlighting; nothing happens if the timer view is
     * missing.
     */
    public final void setTimerVoiceType(ReaderMenuItem voiceType) {
        if (timerView != null) {
            timerView.highlightMode(voiceType);
        }
    }
}
