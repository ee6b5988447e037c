/*
 * Shows an audiobook player screen with three swipeable pages (catalogue, turning disk and
 * description), the play, previous, next, quality and timer controls, and the progress and time
 * texts. onCreate builds the views, registers a broadcast receiver for player events, binds this
 * screen to ListeningBookManager and ListeningChapterManager, and then opens the chapter named in
 * the launching intent. A chapter can also arrive through onNewIntent or a catalogue pick
 * (onResult); each path goes through openChapter and then playChapter, which starts PlayerService
 * and passes the chapter to the chapter manager. Player callbacks and broadcasts feed back through
 * handleChapterInfo and refreshViews. onDestroy undoes every binding made in onCreate.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The audiobook player screen: catalogue, turning disk and description pages, the play controls
 * and the time texts. Playback itself runs in PlayerService through ListeningBookManager's
 * controller; this screen binds itself as a playback listener and as the chapter listener of
 * ListeningChapterManager, and plays the chapter that its catalogue hands it.
 */
public class ListeningBookActivity extends CMActivity implements PlaybackListener, PlayerEventListener,
        ReaderActionListener
{
    /**
     * The screen created most recently, reachable through getInstance; onDestroy clears it only
     * while it still points at that screen, so a newer screen stays reachable when an older one is
     * destroyed.
     */
    static ListeningBookActivity instance;

    Context context;
    public String description;
    public View catalogueView;
    public int chapterNum;
    public String chapterName;
    public String bookTitle;
    public boolean finished;
    /**
     * The chapter shown and played. It is replaced by the chapter the player reports, and reused
     * with a new id when switching chapters.
     */
    ChapterInfo currentChapter;
    String contentId;
    String chapterId;
    String currentSource;
    /**
     * Pager page index, starting on the disk page (1); gestures are fed to the detector only while
     * it is 1.
     */
    int currentPage = 1;
    /**
     * True while the user drags the seek bar, so that onTrackProgress does not move the thumb out
     * from under the finger.
     */
    boolean pageScrolling;
    boolean playing;
    /**
     * Set to 1 or 0 by refreshViews, or to the raw player state by onPlayerStateChanged, before
     * stateHandler is messaged.
     */
    int playbackState;
    /**
     * Cleared whenever the quality popup is dismissed.
     */
    boolean confirmShown;
    /**
     * One map per quality choice, in the order 32, 64, 128, each map holding its label mapped to
     * its rate; list positions match bitRateIndex and the ChapterSelectListener indices.
     */
    ArrayList bitRateMaps = new ArrayList();
    /**
     * Stay at -1 and 32 when the saved rate matches none of the three choices.
     */
    int bitRateIndex = -1;
    int bitRate = 32;
    Object loginBookmarkCallback;

    ListenViewPager viewPager;
    ListeningPagerAdapter pagerAdapter;
    LinearLayout pageIndicatorLayout;
    TextView currentTimeView, totalTimeView, chapterTitleView;
    SeekBar progressBar;
    ImageView playButton;
    View hqButton;
    ListeningBookVoiceBar voiceBar;
    PopupWindow ratePopup;
    Handler listeningDialog = new ChapterMessageHandler(this);
    /**
     * Receives message 0 after every view refresh or player state change.
     */
    private final Handler stateHandler = new PlayStateHandler(this);
    /**
     * Message 0 is used both to hide the volume bar after a delay and to dismiss the loading
     * dialog.
     */
    private final Handler hideHandler = new LoadingHideHandler(this);
    private PlaybackBroadcastReceiver playbackReceiver;
    private GestureDetector gestureDetector;

    public static ListeningBookActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        setContentView(R.layout.listening_book_activity);
        viewPager = (ListenViewPager) findViewById(R.id.listening_viewpager);
        pageIndicatorLayout = (LinearLayout) findViewById(R.id.listening_page_indicator);
        currentTimeView = (TextView) findViewById(R.id.listening_current_time);
        totalTimeView = (TextView) findViewById(R.id.listening_total_time);
        chapterTitleView = (TextView) findViewById(R.id.listening_chapter_name);
        progressBar = (SeekBar) findViewById(R.id.listening_progress);
        playButton = (ImageView) findViewById(R.id.listening_play);
        hqButton = findViewById(R.id.listening_quality);
        voiceBar = (ListeningBookVoiceBar) findViewById(R.id.listening_voice_bar);
        // This screen is the seek bar's listener, so user drags reach onProgressChanged and the
        // tracking callbacks below.
        progressBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        findViewById(R.id.listening_prev).setOnClickListener(new PrevChapterClickListener(this));
        findViewById(R.id.listening_next).setOnClickListener(new NextChapterClickListener(this));
        // The quality button starts with the mobile-data confirmation; onLocalPlay and
        // onOnlinePlay swap this listener as the source changes.
        hqButton.setOnClickListener(new MobileDataConfirmListener(this));
        initRatePopup();
        final View timerPanel = findViewById(R.id.listening_timer_panel);
        findViewById(R.id.listening_timer).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap flips the timer panel between visible and gone.
                timerPanel.setVisibility(timerPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        gestureDetector = new GestureDetector(this, new ListeningBookGestureListener(this, (byte) 0));
        Intent intent = getIntent();
        // Built from the same extras that openChapter reads, so the catalogue shows the book being
        // opened.
        catalogueView = new ListeningChapterListView(this, intent.getStringExtra("CONTENT_ID_TAG"),
                intent.getStringExtra("BOOKNAME_TAG"), intent.getStringExtra("BIG_LOGO_TAG"),
                intent.getStringExtra("PAGE_ID_TAG"), intent.getStringExtra("BLOCK_ID_TAG"));
        pagerAdapter = new ListeningPagerAdapter(getSupportFragmentManager());
        // All three pages stay alive: the catalogue view is added to its page only once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ListeningBookPageChangeListener(this));
        // Opens on the disk page, matching the initial currentPage of 1.
        viewPager.setCurrentItem(currentPage);

        playbackReceiver = new PlaybackBroadcastReceiver(this);
        // handlePlaybackBroadcast dispatches on these actions; the last one falls to its final
        // branch and only refreshes the views.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltato.prein.listeningbook.palyedcomplete");
        filter.addAction("com.taltato.prein.linsteningbook.finishliteningself");
        filter.addAction("com.taltato.prein.listeningbook.EXCEPTION");
        filter.addAction("action_update_playinfo_b+ccom.andreader.prein");
        registerReceiver(playbackReceiver, filter);

        // The listeners are bound before openChapter, so callbacks from the first play already
        // reach this screen.
        ListeningBookManager.getInstance().setListeningActive(true);
        ListeningBookManager.getInstance().bindSecondaryListener(this);
        PhoneCallListener.startListening(this);
        getManager().init(getApplicationContext());
        getManager().setPlayListener(this);
        openChapter(getIntent());
    }

    /**
     * The sound-quality choices (32, 64 and 128 kbit/s) in a popup under the quality button.
     */
    private void initRatePopup()
    {
        // Labels and rates are paired by index.
        int[] labels = { R.string.listen_book_malv_fomal, R.string.listen_book_malv_clear, R.string.listen_book_malv_big };
        int[] rates = { 32, 64, 128 };
        for (int i = 0; i < rates.length; i++)
        {
            HashMap map = new HashMap();
            map.put(getString(labels[i]), Integer.valueOf(rates[i]));
            bitRateMaps.add(map);
            // Example: a saved rate of 64 gives bitRateIndex 1 and bitRate 64; a saved 48 matches
            // nothing and keeps -1 and 32.
            if (rates[i] == AppPreferences.getListeningRate())
            {
                bitRateIndex = i;
                bitRate = rates[i];
            }
        }
        ListeningBookRate rateView = new ListeningBookRate(this);
        // Indices 0, 1 and 2 follow the order of the rates above.
        rateView.getNormalLayout().setOnClickListener(new ChapterSelectListener(this, 0));
        rateView.getClearLayout().setOnClickListener(new ChapterSelectListener(this, 1));
        rateView.getHighLayout().setOnClickListener(new ChapterSelectListener(this, 2));
        // A focusable popup sized to its content.
        ratePopup = new PopupWindow(rateView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        ratePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                confirmShown = false;
            }
        });
    }

    /**
     * Reads the chapter from the intent's extras and plays it; the chapter already playing (from
     * the notification or the mini player) just goes on.
     */
    final void openChapter(Intent intent)
    {
        // These fields are overwritten on every call, with null or 0 when an extra is absent.
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
        bookTitle = intent.getStringExtra("BOOKNAME_TAG");
        chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        // The shelf, the recently-read list and the download notices hand the book's description
        // under BOOK_DESC_TAG; a chapter picked in the catalogue keeps the one already shown.
        String bookDescription = intent.getStringExtra("BOOK_DESC_TAG");
        if (bookDescription != null)
        {
            description = bookDescription;
            refreshSideViews();
        }
        // If the player already holds this chapter id, its ChapterInfo is adopted with its
        // position and neighbours, and playback is not restarted.
        ChapterInfo playingChapter = ListeningBookManager.getInstance().getController().getPlayInfo();
        if (playingChapter != null && chapterId != null && chapterId.equals(playingChapter.getChapterId()))
        {
            currentChapter = playingChapter;
            refreshViews();
            return;
        }
        // A fresh chapter built from the extras, with the content id doubling as its file URL.
        currentChapter = new ChapterInfo();
        currentChapter.setContentId(contentId);
        currentChapter.setChapterId(chapterId);
        currentChapter.setChapterName(chapterName);
        currentChapter.setContentName(bookTitle);
        currentChapter.setFileUrl(contentId);
        currentChapter.setBigLogoUrl(intent.getStringExtra("BIG_LOGO_TAG"));
        currentChapter.setPageId(intent.getStringExtra("PAGE_ID_TAG"));
        currentChapter.setBlockId(intent.getStringExtra("BLOCK_ID_TAG"));
        // Page index defaults to 0 when the chapter number extra is missing.
        currentChapter.setPageIndex(chapterNum);
        refreshViews();
        // Without a chapter id the views are refreshed but nothing plays.
        if (chapterId != null)
        {
            playChapter(currentChapter);
        }
    }

    // ReaderActionListener: the catalogue page.

    @Override
    public void onShow()
    {
        // Page 0 is the catalogue.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onHide()
    {
        // Page 1 is the disk page.
        viewPager.setCurrentItem(1);
    }

    /**
     * A chapter chosen in the catalogue plays here, and the disk page comes to the front.
     */
    @Override
    public void onResult(Intent result)
    {
        // The disk page comes forward before the picked chapter is opened.
        onHide();
        openChapter(result);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        openChapter(intent);
    }

    final ListeningChapterManager getManager()
    {
        return ListeningChapterManager.getInstance();
    }

    final ChapterInfo getBookInfo()
    {
        return currentChapter;
    }

    final void playChapter(ChapterInfo chapter)
    {
        // A chapter without an id cannot be requested, so the call does nothing.
        if (chapter == null || chapter.getChapterId() == null)
        {
            return;
        }
        // The service is started first so it is running when the manager asks it to play.
        startService(new Intent(this, PlayerService.class).setAction("start"));
        // Any player still running is stopped so two chapters never sound at once.
        ListeningChapterManager.stopAllPlayers();
        getManager().playChapter(chapter, chapter.getChapterId());
    }

    final void playNextChapter()
    {
        ChapterInfo chapter = playingChapter();
        String next = chapter == null ? null : chapter.getNextChapterId();
        // Same fallback as in handlePlaybackBroadcast; switchChapter ignores a null result.
        if (next == null && chapter != null && ListeningChapterListWithOneIconTextBlock.getInstance() != null)
        {
            // a downloaded chapter holds no neighbours: the catalogue names the one after it
            next = ListeningChapterListWithOneIconTextBlock.getInstance().getNextChapterId(chapter.getChapterId());
        }
        switchChapter(next);
    }

    final void playPreviousChapter()
    {
        ChapterInfo chapter = playingChapter();
        String previous = chapter == null ? null : chapter.getPrevChapterId();
        if (previous == null && chapter != null && ListeningChapterListWithOneIconTextBlock.getInstance() != null)
        {
            previous = ListeningChapterListWithOneIconTextBlock.getInstance().getPreviousChapterId(chapter.getChapterId());
        }
        switchChapter(previous);
    }

    /** The chapter the player holds knows its neighbours from the portal; the one opened from the intent does not. */
    private ChapterInfo playingChapter()
    {
        // Prefers the player's chapter, which carries neighbour ids, and falls back to the one
        // opened from the intent.
        ChapterInfo playing = ListeningBookManager.getInstance().getController().getPlayInfo();
        return playing != null ? playing : currentChapter;
    }

    final void onPreChapterClick()
    {
        playPreviousChapter();
    }

    private void switchChapter(String id)
    {
        // A missing id or the text "null" in any case means there is no neighbour, and nothing
        // happens.
        if (id == null || id.equalsIgnoreCase("null"))
        {
            return;
        }
        // Reuses the current object: position 0 makes the new chapter start at its beginning,
        // while its other fields stay until the player reports the new chapter. Example: id c5
        // with next c6 becomes id c6 at position 0 and is played.
        currentChapter.setPosition(0);
        currentChapter.setChapterId(id);
        playChapter(currentChapter);
    }

    /**
     * Starts the current chapter again from the beginning.
     */
    final void onRestartPlay()
    {
        if (currentChapter != null)
        {
            // Rewinds to 0 before replaying, so the player starts at the chapter's beginning.
            currentChapter.setPosition(0);
            resetPlayback();
            playChapter(currentChapter);
        }
    }

    final void resetPlayback()
    {
        // Clears the manager's enabled flag and the local playing flag; refreshViews then re-reads
        // the playing state from the controller.
        ListeningBookManager.getInstance().enabled = false;
        playing = false;
        refreshViews();
    }

    static void restartPlayback(ListeningBookActivity activity)
    {
        if (activity.currentChapter != null)
        {
            // Carries the chosen bitrate as the chapter's next bitrate before it is replayed.
            activity.currentChapter.setNextBitrate(activity.bitRate);
            activity.resetPlayback();
            activity.playChapter(activity.currentChapter);
        }
    }

    static void retryAfterLogin(ListeningBookActivity activity)
    {
        activity.playChapter(activity.currentChapter);
    }

    final void handleLoginCallback()
    {
        retryAfterLogin(this);
    }

    static void handleChapterInfo(ListeningBookActivity activity, ChapterInfo chapter)
    {
        // A null chapter is ignored; otherwise the screen adopts it and its name and redraws.
        if (chapter != null)
        {
            activity.currentChapter = chapter;
            activity.chapterName = chapter.getChapterName();
            activity.refreshViews();
        }
    }

    /**
     * The broadcasts of the players: a chapter played to its end goes on to the next one.
     */
    static void handlePlaybackBroadcast(ListeningBookActivity activity, Intent intent)
    {
        String action = intent.getAction();
        if ("com.taltato.prein.listeningbook.palyedcomplete".equals(action))
        {
            // Marks the book as finished until onTrackChanged reports a new chapter.
            activity.finished = true;
            // The same neighbour lookup as playNextChapter, so the end dialog appears exactly when
            // playNextChapter would have nothing to play.
            ChapterInfo chapter = activity.playingChapter();
            String next = chapter == null ? null : chapter.getNextChapterId();
            if (next == null && chapter != null && ListeningChapterListWithOneIconTextBlock.getInstance() != null)
            {
                // a downloaded chapter holds no neighbours: the catalogue names the one after it
                next = ListeningChapterListWithOneIconTextBlock.getInstance().getNextChapterId(chapter.getChapterId());
            }
            // No next chapter (null or "null") means the book has ended.
            if (next == null || next.equalsIgnoreCase("null"))
            {
                // The book has ended: offer to listen again.
                ListeningBookAlertDialog.newInstance().show(activity.getSupportFragmentManager(), "listen_end");
            }
            else
            {
                activity.playNextChapter();
            }
        }
        else if ("com.taltato.prein.linsteningbook.finishliteningself".equals(action))
        {
            // A request to close the player screen from outside.
            activity.finish();
        }
        else if ("com.taltato.prein.listeningbook.EXCEPTION".equals(action))
        {
            Toast.makeText(activity, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Any other registered action is a play-info update and only redraws.
            activity.refreshViews();
        }
    }

    static void onHorizontalSwipe(ListeningBookActivity activity)
    {
        // A horizontal swipe hides the volume bar at once.
        activity.voiceBar.setVisibility(View.GONE);
    }

    /**
     * A vertical drag on the disk page changes the music volume by the dragged share of the
     * screen and shows the volume bar.
     */
    final void seekToScrollPosition(float share)
    {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The share of the screen becomes a step count, clamped to 0..max. Example: max 15, volume
        // 7, share 0.2 gives round(3.0) = 3 and volume 10; share -1 gives 0.
        int volume = Math.max(0, Math.min(max,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC) + Math.round(share * max)));
        // Flags 0: no system volume panel is shown, since the screen's own bar is shown instead.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        voiceBar.currentVolume = volume;
        voiceBar.syncProgress();
        voiceBar.setVisibility(View.VISIBLE);
        delayHideVolumeBar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Gestures count only on the disk page, and the event is always passed on to the views.
        if (currentPage == 1)
        {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    final void delayHideVolumeBar()
    {
        // Dropping the pending message restarts the 3-second countdown on each drag.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    final int getScreenWidth()
    {
        // Both sizes are in pixels, for turning drag distances into shares of the screen.
        return getResources().getDisplayMetrics().widthPixels;
    }

    final int getScreenHeight()
    {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A ringing phone pauses the book; it goes on once the call is over.
     */
    @Override
    public void onPhoneRing()
    {
        // The service may not be running, in which case the ring is ignored.
        if (PlayerService.getInstance() != null)
        {
            PlayerService.getInstance().onPhoneRing();
        }
    }

    @Override
    public void onPhoneIdle()
    {
        if (PlayerService.getInstance() != null)
        {
            PlayerService.getInstance().onPhoneIdle();
        }
    }

    final void updateRateButtonsBackground()
    {
        // Marked selected for 64 or 128, plain for 32.
        hqButton.setSelected(bitRate > 32);
    }

    final void showRatePopup()
    {
        // Shown only once at a time, dropped below the quality button.
        if (ratePopup != null && !ratePopup.isShowing())
        {
            ratePopup.showAsDropDown(hqButton);
        }
    }

    final void refreshViews()
    {
        // The playing state is always re-read from the controller rather than trusted from the
        // local flag.
        playing = ListeningBookManager.getInstance().getController().isPlaying();
        playbackState = playing ? 1 : 0;
        // While playing the button shows pause, otherwise play.
        playButton.setImageResource(playing ? R.drawable.listenbook_pause_notification
                : R.drawable.listenbook_play_notification);
        if (chapterTitleView != null && currentChapter != null)
        {
            chapterTitleView.setText(currentChapter.getChapterName());
        }
        stateHandler.sendEmptyMessage(0);
    }

    public final void updateListeningUI()
    {
        refreshViews();
    }

    public final void refreshSideViews()
    {
        // Page 2 is the description; the instanceof check also covers a missing adapter.
        Fragment page = pagerAdapter == null ? null : pagerAdapter.getFragment(2);
        if (page instanceof ChapterDescriptionFragment)
        {
            ((ChapterDescriptionFragment) page).updateDescription();
        }
    }

    public final void refreshFavoriteState()
    {
        refreshViews();
    }

    public final void backToLastView()
    {
        finish();
    }

    final void onFinishAction()
    {
        // Releases the player before closing, unlike onCloseAction, which leaves playback running.
        ListeningBookManager.getInstance().getController().release();
        finish();
    }

    final void onCloseAction()
    {
        finish();
    }

    final void onCancelClicked()
    {
        dismissLoadingDialog();
    }

    final void dismissLoadingDialog()
    {
        hideHandler.sendEmptyMessage(0);
    }

    final void handleNullStatus(String status)
    {
        if (status == null)
        {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }

    final boolean handleErrorStatus(int what, String status)
    {
        // Only the status "0" counts as success; anything else, null included, shows the network
        // hint and returns true.
        if (!"0".equals(status))
        {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    final void handleStatusResult(String status, int what, Object obj)
    {
        getManager().handleResult(status, what, obj);
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the registrations and bindings of onCreate.
        unregisterReceiver(playbackReceiver);
        ((ListeningChapterListView) catalogueView).release();
        ListeningBookManager.getInstance().bindSecondaryListener(null);
        ListeningBookManager.getInstance().setListeningActive(false);
        getManager().setPlayListener(null);
        PhoneCallListener.stopListening(this);
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    // PlaybackListener: the progress bar and time texts follow the player.

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only the user's drags update the time text here; progress is in milliseconds, so 125000
        // shows as 125 seconds.
        if (fromUser)
        {
            currentTimeView.setText(TimeFormatUtil.formatClock(progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        pageScrolling = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // The player seeks once, when the finger lifts, to where the thumb was left.
        pageScrolling = false;
        ListeningBookManager.getInstance().getController().seekTo(seekBar.getProgress());
    }

    @Override
    public void onPlayStart()
    {
        refreshViews();
    }

    @Override
    public void onPlayPaused()
    {
        refreshViews();
    }

    @Override
    public boolean onPlayRequested()
    {
        refreshViews();
        return true;
    }

    @Override
    public void onBuffering()
    {
        // While buffering the current time shows zero.
        currentTimeView.setText(TimeFormatUtil.formatClock(0));
    }

    @Override
    public void onTrackStartBuffering(ChapterInfo chapter)
    {
        handleChapterInfo(this, chapter);
    }

    @Override
    public void onTrackProgress(int position, ChapterInfo chapter)
    {
        // The bar counts milliseconds, so its end is the chapter's duration (finished chapters stream).
        PlayerEngine player = ListeningBookManager.getInstance().getController();
        // A finished chapter streams, so its length comes from the online player's total;
        // otherwise it comes from the local player, or -1 if there is none.
        long duration = chapter != null && chapter.isFinished() && player.getOnlinePlayer() != null
                ? player.getOnlinePlayer().totalDuration
                : player.getLocalPlayer() == null ? -1 : player.getLocalPlayer().getDuration();
        // An unknown or zero duration leaves the bar's maximum and total time as they were.
        if (duration > 0)
        {
            progressBar.setMax((int) duration);
            totalTimeView.setText(TimeFormatUtil.formatClock(duration / 1000));
        }
        // While the user drags, the thumb and time text are left to the user.
        if (!pageScrolling)
        {
            progressBar.setProgress(position);
            currentTimeView.setText(TimeFormatUtil.formatClock(position / 1000));
        }
    }

    @Override
    public void onTrackChanged(ChapterInfo chapter)
    {
        // A new chapter clears the end-of-book flag set by the completion broadcast.
        finished = false;
        handleChapterInfo(this, chapter);
    }

    @Override
    public void onSeek(int position)
    {
        progressBar.setProgress(position);
    }

    @Override
    public void onPlayerStateChanged(int state)
    {
        playbackState = state;
        stateHandler.sendEmptyMessage(0);
    }

    // PlayerEventListener: results of the chapter requests.

    @Override
    public void onChapterInfoLoaded(ChapterInfo chapter)
    {
        handleChapterInfo(this, chapter);
    }

    @Override
    public void onContentUrlLoaded(String url)
    {
        if (currentChapter != null)
        {
            // The loaded URL is stored as the chapter's big logo.
            currentChapter.setBigLogoUrl(url);
        }
    }

    @Override
    public void onLocalPlay(ChapterInfo chapter)
    {
        // The quality text of the downloaded file is kept for the quality button's listener.
        currentSource = chapter.getBitrateText();
        // A downloaded chapter has only its own sound quality: the quality button names it.
        hqButton.setOnClickListener(new SourceQualityClickListener(this));
        handleChapterInfo(this, chapter);
    }

    @Override
    public void onOnlinePlay()
    {
        // Streaming restores the quality choice guarded by the mobile-data confirmation.
        hqButton.setOnClickListener(new MobileDataConfirmListener(this));
        refreshViews();
    }

    @Override
    public void onImageLoaded(String path)
    {
        refreshSideViews();
    }

    @Override
    public void onBookmarkAdded(ChapterInfo chapter, String status)
    {
        refreshFavoriteState();
    }

    @Override
    public void onFailed(String status)
    {
        handleErrorStatus(0, status);
    }

    @Override
    public void onNeedSubscribe(Object data, String chapterId, ChapterInfo chapter)
    {
        // The charge screen is started through the service, which may not be running.
        if (PlayerService.getInstance() != null)
        {
            PlayerService.startChargeActivity(PlayerService.getInstance(), chapter, chapterId);
        }
    }

    @Override
    public void onOrderFailed(String chapterId, ChapterInfo chapter)
    {
        // A null status always triggers the network hint.
        handleErrorStatus(0, null);
    }

    @Override
    public void onRequestError(ChapterInfo chapter, int what, String status)
    {
        handleErrorStatus(what, status);
    }

    @Override
    public void onSubscribeFailed(ChapterInfo chapter, String chapterId)
    {
        handleErrorStatus(0, null);
    }

    /**
     * The three pages: catalogue, disk and description.
     */
    static final class ListeningPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * The three fragments are created once with the adapter, and getItem hands back the same
         * instances, so getFragment reaches the live description page.
         */
        private final Fragment[] pages = { new CatalogueFragment(), new ListeningDiskFragment(),
                new ChapterDescriptionFragment() };

        ListeningPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return pages[position];
        }

        @Override
        public int getCount()
        {
            return pages.length;
        }

        Fragment getFragment(int position)
        {
            return pages[position];
        }
    }
}
