/*
 * Shows a compact player bar for either a listening-book chapter (play type 1) or a radio program
 * (other play types), restoring the last session when constructed and then keeping its title,
 * play/pause icon, next button and peak-meter animation in step with the player. Each constructor
 * calls loadLastPlayInfo, which reads the saved session and registers the radio and playback
 * listeners, and then initViews, which inflates the layout, wires the click listeners, registers a
 * broadcast receiver and decides visibility. The listener, receiver, click and handler objects are
 * each constructed with this view. release must be called to unregister the receiver and
 * listeners; afterwards the context and child views are null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.RadioManager;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.fm.RadioFMService;
import com.obletec.bplusc.reader.fm.RadioProgramListener;
import com.obletec.bplusc.reader.fm.RadioScheduleManager;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

public class MiniPlayerView extends RelativeLayout {
    /**
     * Chapter currently bound to the bar, built from the saved session in loadLastPlayInfo or
     * replaced wholesale by bindChapter.
     */
    ChapterInfo chapterInfo;
    String chapterName;
    String bookName;
    private String chapterSubtitle;
    private String chapterUrl;
    String contentId;
    private String coverUrl;
    private String durationText;
    public FrameLayout miniPlayerLayout;
    /**
     * Set from the chapter's getBigLogoUrl in bindChapter; turnNextChapter and refreshControls
     * treat both null and the text "null" (any case) as no next chapter.
     */
    String nextChapterId;
    public CustomAlertDialog popupDialog;
    /**
     * 1 selects the listening-book branches everywhere; any other value takes the radio branches,
     * while initViews only checks the radio service's playing state when the value is 2.
     */
    int playType;
    ProgressBar progressBar;
    private ImageView coverImage1 = null;
    private ImageView coverImage2 = null;
    private ImageView coverImage3 = null;
    private ImageView coverImage4 = null;
    ImageView playPauseButton = null;
    private AnimationDrawable peakAnim1 = null;
    private AnimationDrawable peakAnim2 = null;
    private AnimationDrawable peakAnim3 = null;
    private AnimationDrawable peakAnim4 = null;
    ImageView nextButton = null;
    MarqueeTextView marqueeTitle = null;
    TextView titleText = null;
    public CustomAlertDialog menuDialog = null;
    /**
     * A Boolean rather than boolean because release sets it to null; before that it holds the
     * player's isPlaying at construction time.
     */
    private Boolean autoPlay = false;
    String chapterId;
    /**
     * Comes from the session's isOnline or the chapter's isFinished; when true openListeningBook
     * requires a connection, and when false refreshControls forces the pause icon and may disable
     * next.
     */
    boolean needsNetwork = true;
    private long rawDuration = 0;
    /**
     * Stays nonzero once set, so bindChapter only derives it from the chapter's end time while it
     * is still 0.
     */
    long totalDurationMs = 0;
    String bigLogoUrl = null;
    String pageId = null;
    String blockId = null;
    public boolean visibleFlag = true;
    /**
     * Position restored from the session, clamped to at least 0 and reset to 0 before the next
     * chapter is played.
     */
    int chapterNum = 0;
    int mState = 0;
    /**
     * The listener and receiver objects are created at field initialisation, so they already exist
     * when the constructor body registers them.
     */
    private PlayerEventListener playInfoListener = new MiniPlayerTextListener(this);
    PlaybackListener playbackListener = new MiniPlayerListener(this);
    private BroadcastReceiver playInfoReceiver = new MiniPlayerReceiver(this);
    Radio radioProgram = null;
    private RadioProgramListener radioListener = new ProgramInfoListener(this);
    public boolean hasCurrent = false;
    private LayoutInflater inflater = null;
    Context context = null;
    /**
     * Static, so it is shared by every instance; initViews clears it when there is nothing to
     * show.
     */
    public static boolean miniPlayerShown = false;

    /**
     * Returns null when there is no ListeningBookManager instance, otherwise that manager's
     * controller.
     */
    static PlayerEngine getPlayer() {
        return ListeningBookManager.getInstance() != null ? ListeningBookManager.getInstance().getController() : null;
    }

    /**
     * The session must be loaded before initViews, because initViews reads hasCurrent, playType,
     * chapterName and radioProgram to choose what to show.
     */
    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.chapterSubtitle = "";
        this.chapterName = "";
        this.bookName = "";
        this.durationText = "00:00";
        this.context = context;
        if (getPlayer() != null) {
            this.autoPlay = Boolean.valueOf(getPlayer().isPlaying());
        }
        ListeningChapterManager.getInstance().init(context);
        loadLastPlayInfo();
        initViews();
    }

    /**
     * Undoes what the constructor set up: it unregisters the receiver from registerPlayReceiver
     * and removes the listeners added in loadLastPlayInfo and bound in initViews. The receiver is
     * unregistered first, while context is still set, since context is nulled right after. Each
     * child view has its drawables cleared before its reference is dropped, and both dialogs are
     * dismissed and released.
     */
    public final void release() {
        this.context.unregisterReceiver(this.playInfoReceiver);
        this.playInfoReceiver = null;
        this.context = null;
        this.chapterNum = 0;
        this.inflater = null;
        if (this.miniPlayerLayout != null) {
            this.miniPlayerLayout.removeAllViews();
            this.miniPlayerLayout.setBackgroundDrawable(null);
            this.miniPlayerLayout = null;
        }
        if (this.progressBar != null) {
            this.progressBar.setProgressDrawable(null);
            this.progressBar.setBackgroundDrawable(null);
            this.progressBar = null;
        }
        if (this.coverImage1 != null) {
            this.coverImage1.setImageDrawable(null);
            this.coverImage1.setBackgroundDrawable(null);
            this.coverImage1 = null;
        }
        if (this.coverImage2 != null) {
            this.coverImage2.setImageDrawable(null);
            this.coverImage2.setBackgroundDrawable(null);
            this.coverImage2 = null;
        }
        if (this.coverImage3 != null) {
            this.coverImage3.setImageDrawable(null);
            this.coverImage3.setBackgroundDrawable(null);
            this.coverImage3 = null;
        }
        if (this.coverImage4 != null) {
            this.coverImage4.setImageDrawable(null);
            this.coverImage4.setBackgroundDrawable(null);
            this.coverImage4 = null;
        }
        if (this.playPauseButton != null) {
            this.playPauseButton.setImageDrawable(null);
            this.playPauseButton.setBackgroundDrawable(null);
            this.playPauseButton = null;
        }
        this.peakAnim1 = null;
        this.peakAnim2 = null;
        this.peakAnim3 = null;
        this.peakAnim4 = null;
        if (this.nextButton != null) {
            this.nextButton.setImageDrawable(null);
            this.nextButton.setBackgroundDrawable(null);
            this.nextButton = null;
        }
        this.marqueeTitle = null;
        this.titleText = null;
        this.autoPlay = null;
        this.contentId = null;
        this.chapterId = null;
        this.nextChapterId = null;
        this.chapterUrl = null;
        this.chapterName = null;
        this.bookName = null;
        this.chapterSubtitle = null;
        this.durationText = null;
        this.bigLogoUrl = null;
        this.coverUrl = null;
        this.chapterInfo = null;
        if (this.popupDialog != null) {
            this.popupDialog.dismiss();
            this.popupDialog.releaseViews();
            this.popupDialog = null;
        }
        if (this.menuDialog != null) {
            this.menuDialog.dismiss();
            this.menuDialog.releaseViews();
            this.menuDialog = null;
        }
        this.pageId = null;
        this.blockId = null;
        // Passing null clears the secondary binding made in initViews, syncWithPlayer or
        // openListeningBook.
        ListeningBookManager.getInstance().bindSecondaryListener(null);
        ListeningBookManager.getInstance().removePlayListener(this.playbackListener);
        ListeningBookManager.getInstance().removeReaderListener(this.radioListener);
    }

    public MiniPlayerView(Context context) {
        super(context);
        this.chapterSubtitle = "";
        this.chapterName = "";
        this.bookName = "";
        this.durationText = "00:00";
        this.context = context;
        if (getPlayer() != null) {
            this.autoPlay = Boolean.valueOf(getPlayer().isPlaying());
        }
        ListeningChapterManager.getInstance().init(context);
        loadLastPlayInfo();
        initViews();
    }

    /**
     * Also called from both constructors after loadLastPlayInfo, so hasCurrent and playType are
     * already known. Any existing children are removed before the inflated layout is added.
     */
    private void initViews() {
        boolean radioPlaying = false;
        removeAllViews();
        ListeningBookManager.getInstance().bindSecondaryListener(this.playbackListener);
        ListeningChapterManager.getInstance().setCacheListener(this.playInfoListener);
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.miniPlayerLayout = (FrameLayout) this.inflater.inflate(R.layout.mini_player_layout, null);
        if (this.miniPlayerLayout != null) {
            addView(this.miniPlayerLayout);
        }
        this.progressBar = (ProgressBar) this.miniPlayerLayout.findViewById(R.id.mini_player_progress_horizontal);
        // Progress is expressed out of 1000, so a value of 500 fills half the bar.
        this.progressBar.setMax(1000);
        this.coverImage1 = (ImageView) this.miniPlayerLayout.findViewById(R.id.mini_player_cover1);
        this.coverImage2 = (ImageView) this.miniPlayerLayout.findViewById(R.id.mini_player_cover2);
        this.coverImage3 = (ImageView) this.miniPlayerLayout.findViewById(R.id.mini_player_cover3);
        this.coverImage4 = (ImageView) this.miniPlayerLayout.findViewById(R.id.mini_player_cover4);
        this.miniPlayerLayout.setOnClickListener(new PlayButtonClickListener(this));
        this.playPauseButton = (ImageView) this.miniPlayerLayout.findViewById(R.id.mini_player_playpause);
        this.playPauseButton.setOnClickListener(new RadioPlayClickListener(this));
        this.nextButton = (ImageView) this.miniPlayerLayout.findViewById(R.id.mini_player_next);
        this.nextButton.setOnClickListener(new NextClickListener(this));
        this.marqueeTitle = (MarqueeTextView) this.miniPlayerLayout.findViewById(R.id.mini_player_title);
        this.titleText = (TextView) this.miniPlayerLayout.findViewById(R.id.mini_player_title2);
        this.marqueeTitle.setVisibility(View.GONE);
        this.titleText.setVisibility(View.VISIBLE);
        registerPlayReceiver();
        // With something to show, the bar starts in the paused look: play icon, disabled next
        // button and no animation. For type 1 the title is "chapter - book"; a chapter name of
        // null would print as "null" through String.valueOf.
        if (this.hasCurrent) {
            Logger.debug("MINI_PLAYER_VIEW", "initUI");
            registerPlayReceiver();
            this.playPauseButton.setEnabled(true);
            this.nextButton.setEnabled(false);
            this.playPauseButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listenbook_play_notification));
            this.nextButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listening_miniplayer_next_disabled));
            stopPlayAnimation();
            if (this.playType == 1) {
                this.marqueeTitle.setText(String.valueOf(this.chapterName) + " - " + this.bookName);
                this.titleText.setText(String.valueOf(this.chapterName) + " - " + this.bookName);
            } else {
                // radioProgram is non-null here, because for non-book types loadLastPlayInfo only
                // sets hasCurrent when the program exists and has a non-empty title.
                this.marqueeTitle.setText(this.radioProgram.getTitle());
                this.titleText.setText(this.radioProgram.getTitle());
            }
        } else {
            // Nothing saved to show, so the whole bar is hidden.
            this.miniPlayerLayout.setVisibility(View.GONE);
            miniPlayerShown = false;
        }
        // If the player already holds a chapter, it is handed to the playback listener's
        // onTrackChanged so the bar reflects it.
        if (getPlayer().getPlayInfo() != null) {
            this.playbackListener.onTrackChanged(getPlayer().getPlayInfo());
        }
        if (this.playType == 2) {
            if (RadioFMService.getInstance() != null && RadioFMService.getInstance().isPlaying()) {
                radioPlaying = true;
            }
            if (radioPlaying) {
                // On Honeycomb and older, the playing state is applied through MiniPlayerHandler
                // with a 600 ms delay instead of immediately.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                    new MiniPlayerHandler(this).sendEmptyMessageDelayed(0, 600L);
                } else {
                    setPlaying(true);
                }
                refreshControls();
            }
        }
        // Book mode shows the progress bar and next button. Radio mode makes the progress bar
        // INVISIBLE, which keeps its space, and removes the next button with GONE.
        if (this.playType == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
            return;
        }
        this.progressBar.setVisibility(View.INVISIBLE);
        this.nextButton.setVisibility(View.GONE);
    }

    /**
     * For type 1, hasCurrent becomes true when the saved chapter name is non-null, even if it is
     * empty. For radio, the latest program must exist and have a non-empty title.
     */
    private void loadLastPlayInfo() {
        Logger.info("MINI_PLAYER_VIEW", "getLastRecentlyBookChapterInfoRsp");
        ListenSessionHelper.init(this.context);
        this.playType = ListenSessionHelper.getPlayMode();
        if (this.playType == 1) {
            this.contentId = ListenSessionHelper.getContentId();
            this.needsNetwork = ListenSessionHelper.isOnline();
            this.bookName = ListenSessionHelper.getContentName();
            this.chapterId = ListenSessionHelper.getChapterId();
            this.chapterName = ListenSessionHelper.getChapterName();
            this.bigLogoUrl = ListenSessionHelper.getBigLogo();
            // The saved position is cast to int, and a negative value such as -1 is clamped to 0.
            this.chapterNum = (int) ListenSessionHelper.getPosition();
            this.totalDurationMs = ListenSessionHelper.getTotalTime();
            this.coverUrl = ListenSessionHelper.getSpeaker();
            if (this.chapterNum < 0) {
                this.chapterNum = 0;
            }
            if (this.chapterName != null) {
                this.hasCurrent = true;
                if (this.chapterInfo == null) {
                    this.chapterInfo = new ChapterInfo();
                }
                // Each value is stored under the setter whose getter bindChapter reads back into
                // the same field: chapterId through ContentId, contentId through FileUrl, bookName
                // through ExtraInfo, coverUrl through Hash and bigLogoUrl through ChapterUrl.
                this.chapterInfo.setContentId(this.chapterId);
                this.chapterInfo.setFileUrl(this.contentId);
                this.chapterInfo.setExtraInfo(this.bookName);
                this.chapterInfo.setPageIndex(this.chapterNum);
                this.chapterInfo.setHash(this.coverUrl);
                this.chapterInfo.setChapterUrl(this.bigLogoUrl);
            } else {
                this.hasCurrent = false;
            }
        } else {
            this.radioProgram = RadioManager.getInstance().getLatestRadio();
            if (this.radioProgram == null) {
                this.hasCurrent = false;
            } else if (this.radioProgram.getTitle() == null) {
                this.hasCurrent = false;
            } else {
                this.hasCurrent = !TextUtils.isEmpty(this.radioProgram.getTitle());
            }
        }
        // A chapter held by the live player overrides the values just read from the session.
        if (getPlayer().getPlayInfo() != null) {
            bindChapter(getPlayer().getPlayInfo());
        }
        // These registrations are undone in release.
        ListeningBookManager.getInstance().addReaderListener(this.radioListener);
        ListeningBookManager.getInstance().addPlayListener(this.playbackListener);
    }

    // Plays the next chapter if one is known, otherwise asks for it by content id.
    static void turnNextChapter(MiniPlayerView view) {
        // A call only proceeds while the chapter manager reports isPlayable, and disablePlayable
        // is called before either request. If there is neither a known next id nor a next chapter,
        // nothing is requested after disabling.
        Logger.error("MINI_PLAYER_VIEW", "turnNextChapter");
        if (ListeningChapterManager.getInstance().isPlayable()) {
            ListeningChapterManager.getInstance().disablePlayable();
            if (view.nextChapterId != null && !view.nextChapterId.equalsIgnoreCase("null")) {
                // The next chapter starts from position 0, so the stored page index is reset
                // before playChapter receives the chapter info.
                view.chapterNum = 0;
                ListeningBookManager.getInstance().enabled = false;
                view.chapterInfo.setPageIndex(view.chapterNum);
                ListeningChapterManager.getInstance().playChapter(view.chapterInfo, view.nextChapterId);
            } else if (ListeningChapterManager.getInstance().hasNextChapter()) {
                ListeningChapterManager.getInstance().fetchNextChapter(view.contentId);
            }
        }
    }

    /**
     * In book mode the icon follows the player, but needsNetwork false then forces the pause icon
     * even when the player is paused. Next is disabled only when no next id exists and
     * needsNetwork is false. For example, a next id of "null" with needsNetwork true still enables
     * next. In radio mode next follows the service's hasNextProgram, and a missing service
     * disables it.
     */
    final void refreshControls() {
        if (this.playType == 1) {
            if (this.playPauseButton != null) {
                // Book-mode updates are skipped entirely when the views are not set up.
                this.nextButton.setVisibility(View.VISIBLE);
                this.playPauseButton.setEnabled(true);
                this.nextButton.setEnabled(true);
                if (getPlayer() != null) {
                    if (getPlayer().isPlaying()) {
                        setPlaying(true);
                    } else {
                        setPlaying(false);
                    }
                }
                if (!this.needsNetwork) {
                    setPlaying(true);
                }
                if ((this.nextChapterId == null || this.nextChapterId.equalsIgnoreCase("null")) && !this.needsNetwork) {
                    setNextEnabled(false);
                } else {
                    setNextEnabled(true);
                }
                this.marqueeTitle.setText(String.valueOf(this.chapterName) + " - " + this.bookName);
                this.titleText.setText(String.valueOf(this.chapterName) + " - " + this.bookName);
                return;
            }
            return;
        }
        if (RadioFMService.getInstance() != null && RadioFMService.getInstance().hasNextProgram()) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    /**
     * The enabled flag and the matching drawable are always changed together, so the icon never
     * disagrees with whether taps are accepted.
     */
    private void setNextEnabled(boolean enabled) {
        this.nextButton.setEnabled(enabled);
        if (enabled) {
            this.nextButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listenbook_next_notification));
        } else {
            this.nextButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listening_miniplayer_next_disabled));
        }
    }

    /**
     * Any exception from the animation or drawable calls is caught and dropped, so callers never
     * see it.
     */
    final void setPlaying(boolean isPlaying) {
        try {
            if (isPlaying) {
                startPlayAnimation();
                this.playPauseButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listenbook_pause_notification));
            } else {
                stopPlayAnimation();
                this.playPauseButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listenbook_play_notification));
            }
        } catch (Exception e) {
        }
    }

    /**
     * A non-null peakAnim1 marks that startPlayAnimation has loaded the animations. Stopping
     * resets all four images to fixed meter frames and nulls the animations, so the next start
     * reloads them.
     */
    final void stopPlayAnimation() {
        Logger.debug("MINI_PLAYER_VIEW", "stopPlayAnimation");
        if (this.peakAnim1 != null) {
            this.peakAnim1.stop();
            this.peakAnim2.stop();
            this.peakAnim3.stop();
            this.peakAnim4.stop();
            // The scrolling title is swapped back for the static one while nothing plays.
            if (this.marqueeTitle != null && this.titleText != null) {
                this.marqueeTitle.setVisibility(View.GONE);
                this.titleText.setVisibility(View.VISIBLE);
            }
            this.coverImage1.setImageResource(R.drawable.indicator_playing_peak_meter_3);
            this.coverImage2.setImageResource(R.drawable.indicator_playing_peak_meter_5);
            this.coverImage3.setImageResource(R.drawable.indicator_playing_peak_meter_4);
            this.coverImage4.setImageResource(R.drawable.indicator_playing_peak_meter_2);
            this.peakAnim1 = null;
            this.peakAnim2 = null;
            this.peakAnim3 = null;
            this.peakAnim4 = null;
        }
    }

    /**
     * The animation drawables are loaded only when none are held, so repeated starts reuse the
     * running set. The cast requires each anim resource to inflate to an AnimationDrawable.
     */
    private void startPlayAnimation() {
        Logger.debug("MINI_PLAYER_VIEW", "startPlayAnimation");
        if (this.peakAnim1 == null) {
            this.coverImage1.setImageResource(R.anim.peak_meter_1);
            this.coverImage2.setImageResource(R.anim.peak_meter_2);
            this.coverImage3.setImageResource(R.anim.peak_meter_3);
            this.coverImage4.setImageResource(R.anim.peak_meter_4);
            this.peakAnim1 = (AnimationDrawable) this.coverImage1.getDrawable();
            this.peakAnim2 = (AnimationDrawable) this.coverImage2.getDrawable();
            this.peakAnim3 = (AnimationDrawable) this.coverImage3.getDrawable();
            this.peakAnim4 = (AnimationDrawable) this.coverImage4.getDrawable();
        }
        if (this.marqueeTitle != null && this.titleText != null) {
            this.titleText.setVisibility(View.GONE);
            // The marquee copies the static title's current text, so both show the same words
            // after the swap.
            this.marqueeTitle.setText(this.titleText.getText());
            this.marqueeTitle.setVisibility(View.VISIBLE);
        }
        this.peakAnim1.start();
        this.peakAnim2.start();
        this.peakAnim3.start();
        this.peakAnim4.start();
    }

    /**
     * One receiver instance listens for all six actions; release unregisters it through the same
     * context.
     */
    private void registerPlayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_playinfo_b+ccom.andreader.prein");
        intentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        intentFilter.addAction("com.taltato.prein.listeningbook.servicepalyedcomplete");
        intentFilter.addAction("com.taltato.prein.listeningbook.palyedcomplete");
        intentFilter.addAction("com.taltato.prein.listeningbook.beginplay");
        intentFilter.addAction("com.taltato.prein.listeningbook.playerstopseek");
        this.context.registerReceiver(this.playInfoReceiver, intentFilter);
    }

    /**
     * Static entry point that gives the helper classes in this package access to the private
     * bindChapter.
     */
    static void updateChapterInfo(MiniPlayerView view, ChapterInfo chapter) {
        view.bindChapter(chapter);
    }

    /**
     * Copies the chapter's fields into this view through the getter pairs described in
     * loadLastPlayInfo, and also computes the duration label.
     */
    private void bindChapter(ChapterInfo c) {
        this.chapterInfo = c;
        this.needsNetwork = c.isFinished();
        this.contentId = c.getFileUrl();
        this.chapterName = c.getContentName();
        this.bookName = c.getExtraInfo();
        this.bigLogoUrl = c.getChapterUrl();
        this.nextChapterId = c.getBigLogoUrl();
        this.chapterUrl = c.getChapterId();
        this.chapterSubtitle = c.getTitle();
        this.chapterId = c.getContentId();
        this.chapterSubtitle = c.getTitle();
        this.bookName = c.getExtraInfo();
        this.chapterSubtitle = c.getTitle();
        if (!this.needsNetwork) {
            // For a chapter whose needsNetwork is false, the label comes from the start time, so
            // 95000 ms is formatted from 95 seconds.
            this.durationText = TimeFormatUtil.formatClockAlt(c.getStartTime() / 1000);
        } else {
            // The total is derived only once. For example, an end time of 120000 with a speed rate
            // of 2 gives 60000 ms, and the label is formatted from 60 seconds.
            if (this.totalDurationMs == 0) {
                this.rawDuration = c.getEndTime();
                this.totalDurationMs = (long) (this.rawDuration / ListeningBookConfig.speedRate);
            }
            this.durationText = TimeFormatUtil.formatClockAlt(this.totalDurationMs / 1000);
        }
        this.coverUrl = c.getHash();
    }

    /**
     * Book mode only. The animation is always stopped first, so the images reset, and it restarts
     * only if the player is playing; the play/pause icon is left unchanged.
     */
    public final void refreshPlayState() {
        if (this.playType == 1) {
            stopPlayAnimation();
            if (getPlayer() != null) {
                if (getPlayer().isPlaying()) {
                    startPlayAnimation();
                } else {
                    stopPlayAnimation();
                }
            }
        }
    }

    /**
     * In book mode, the secondary listener is rebound and the player's current chapter is replayed
     * through it before the icon is set, and nothing happens without a current chapter. In radio
     * mode, the service's current program is taken and the bar shown only while the service plays
     * and the radio type is "7".
     */
    public final void syncWithPlayer() {
        if (this.playType == 1) {
            if (getPlayer().getPlayInfo() != null) {
                ListeningBookManager.getInstance().bindSecondaryListener(this.playbackListener);
                ChapterInfo currentChapter = getPlayer().getPlayInfo();
                this.playbackListener.onTrackChanged(currentChapter);
                if (getPlayer() != null) {
                    if (getPlayer().isPlaying()) {
                        setPlaying(true);
                        return;
                    } else {
                        setPlaying(false);
                        return;
                    }
                }
                return;
            }
            return;
        }
        if (RadioFMService.getInstance() != null && RadioFMService.getInstance().isPlaying() && "7".equals(RadioScheduleManager.getInstance().getRadioType())) {
            Radio curProgram = RadioFMService.getInstance().getCurrentProgram();
            if (curProgram != null) {
                this.radioProgram = curProgram;
                this.titleText.setText(this.radioProgram.getTitle());
                this.marqueeTitle.setText(this.radioProgram.getTitle());
                this.miniPlayerLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.miniPlayerLayout.getVisibility() != 0 && this.radioProgram != null && !TextUtils.isEmpty(this.radioProgram.getTitle())) {
            this.miniPlayerLayout.setVisibility(View.VISIBLE);
        }
    }

    // Opens the full listening book player for the current chapter.
    static void openListeningBook(MiniPlayerView view) {
        // Only chapters marked as needing the network require a connection; the others open
        // offline.
        if (view.needsNetwork && !NetState.getInstance().isConnected()) {
            Toast.makeText(view.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            // The listener is rebound before launching so playback events keep reaching this bar.
            ListeningBookManager.getInstance().bindSecondaryListener(view.playbackListener);
            Intent intent = new Intent(view.context, ListeningBookActivity.class);
            intent.putExtra("CONTENT_ID_TAG", view.contentId);
            intent.putExtra("CHAPTER_ID_TAG", view.chapterId);
            intent.putExtra("CHAPTER_NAME_TAG", view.chapterName);
            intent.putExtra("BOOKNAME_TAG", view.bookName);
            intent.putExtra("BIG_LOGO_TAG", view.bigLogoUrl);
            // Both flags are always true here, and every other extra carries this view's current
            // chapter state.
            intent.putExtra("RECENTLYREAD_FLAG", true);
            intent.putExtra("PAGE_ID_TAG", view.pageId);
            intent.putExtra("CHAPTER_NUM_TAG", view.chapterNum);
            intent.putExtra("BLOCK_ID_TAG", view.blockId);
            intent.putExtra("MINIVIEWVIEW_FLAG", true);
            view.context.startActivity(intent);
        }
    }

    // Opens the radio player; the radio type defaults to "6" when the program has none.
    static void openRadioPlayer(MiniPlayerView view) {
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(view.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The type is reset to "6" first, and then the program's language decides it. An
                // empty language is stored as "6", "7" selects "7", and any other value keeps "6".
                RadioScheduleManager.getInstance().setRadioType("6");
                if (StringUtils.isEmpty(view.radioProgram.getLanguage())) {
                    view.radioProgram.setLanguage("6");
                }
                if ("7".equals(view.radioProgram.getLanguage())) {
                    RadioScheduleManager.getInstance().setRadioType("7");
                }
                if ("6".equals(view.radioProgram.getLanguage())) {
                    RadioScheduleManager.getInstance().setRadioType("6");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(view.context, RadioFMActivity.class);
            intent.putExtra("FromMini", true);
            if (view.radioProgram != null) {
                // The program title is sent as both the content id and the book name.
                intent.putExtra("CONTENT_ID_TAG", view.radioProgram.getTitle());
                intent.putExtra("BOOKNAME_TAG", view.radioProgram.getTitle());
                intent.putExtra("BIG_LOGO_TAG", view.radioProgram.getCoverUrl());
            }
            view.context.startActivity(intent);
        }
    }
}
