/*
 * A slide-up "more" panel for the reader screen. It inflates bottombar_more_layout into itself and
 * keeps up to seven action buttons, plus the divider TextViews next to some of them. Each button
 * is tagged with a ReaderMenuItem and gets one shared click listener and one shared touch
 * listener, both built around this view. setButtonVisibility turns a ReaderMenuItem into a case
 * label through a lazily built static table, then shows or hides the matching button and its
 * divider. updateTextColors picks the text color from the night-theme preference. release clears
 * backgrounds and references, so it must be the last call on an instance.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.BookReader;

/**
 * Every constructor stores the Context and then runs initViews, so the child views and listeners
 * exist as soon as the object is built.
 */
public class MoreView extends RelativeLayout {
    /**
     * Public so outside code can reach the button directly; release sets it to null.
     */
    public Button presentBookButton;

    /**
     * The divider found as R.id.line; setButtonVisibility shows or hides it together with
     * presentBookButton.
     */
    private TextView presentLine;

    public Button detailButton;

    private TextView detailLine;

    public Button submitMonthlyTicketButton;

    private TextView submitMonthlyTicketLine;

    /**
     * Package-private, unlike most buttons here; initViews hides it when the Context is not a
     * BookReader.
     */
    Button rewardButton;

    private TextView rewardLine;

    public Button downloadButton;

    /**
     * Public; setButtonVisibility changes it together with downloadButton under the DOWNLOAD item.
     */
    public TextView downloadLine;

    public Button scoreButton;

    public Button commentButton;

    /**
     * Used for color and string lookups in updateTextColors and for the BookReader checks; release
     * sets it to null, and updateTextColors would then fail.
     */
    Context context;

    public boolean enabled = false;

    public boolean visible = false;
    
    /**
     * Stays null until setButtonActionListener is called; nothing in this class reads it.
     */
    ItemSelectedCallback callback;

    /**
     * Static, so one table serves every MoreView instance; buildOrdinalMap fills it on first use.
     */
    private static int[] ordinalMap;
    
    // Maps menu item ordinals to the case labels used in setButtonVisibility.
    private static int[] buildOrdinalMap(){
        // Later calls return the cached table, so the try blocks below run only once per class
        // load.
        if (ordinalMap != null) {
            return ordinalMap;
        }
        // The array has one slot per ReaderMenuItem constant, and every slot starts at 0. No case
        // in setButtonVisibility uses 0, so an item that gets no entry below falls through the
        // switch and nothing changes.
        ordinalMap = new int[ReaderMenuItem.values().length];
        // Each assignment sits in its own try block. If a constant is missing from the
        // ReaderMenuItem loaded at runtime, NoSuchFieldError skips only that entry, its slot stays
        // 0, and the remaining entries are still filled.
        try {
            ordinalMap[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.COLLECTION.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.COMMENT.ordinal()] = 83;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // COMMENTBUTTON maps to 63. The case for 63 changes only commentButton, because this
            // button has no divider field.
            ordinalMap[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // DETAILBUTTON maps to 65, which setButtonVisibility uses for detailButton and
            // detailLine.
            ordinalMap[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // DOWNLOAD maps to 48. For example, setButtonVisibility(DOWNLOAD, View.GONE) looks up
            // slot DOWNLOAD.ordinal(), reads 48, and hides downloadButton and downloadLine.
            ordinalMap[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPNONE.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTBLACK.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTGROUP.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTSIZE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.HQTTS.ordinal()] = 96;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.LIGHTUP.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.NULL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.PREBUTTON.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // PRESENTBUTTON maps to 64, which setButtonVisibility uses for presentBookButton and
            // presentLine.
            ordinalMap[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // REWARD maps to 99, the case that hides rewardButton and rewardLine when initViews
            // runs outside a BookReader.
            ordinalMap[ReaderMenuItem.REWARD.ordinal()] = 99;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SCOREBUTTON maps to 62, but setButtonVisibility has no case 62, so visibility calls
            // for the score button change nothing.
            ordinalMap[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.SEEKBAR.ordinal()] = 79;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEDARK.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEDAY.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEPINK.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // TICKETBUTTON maps to 61, the case that changes submitMonthlyTicketButton and its
            // divider.
            ordinalMap[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER0.ordinal()] = 91;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER10.ordinal()] = 85;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER120.ordinal()] = 90;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER20.ordinal()] = 86;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER30.ordinal()] = 87;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER60.ordinal()] = 88;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER90.ordinal()] = 89;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSSECLET.ordinal()] = 97;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSTIMER.ordinal()] = 98;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.bigPictureMode.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.close.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.comfort.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.mixMode.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.morePictureMode.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ReaderMenuItem.slow.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {
        }
        // Most entries here are never used by setButtonVisibility, which acts only on 48, 61, 63,
        // 64, 65 and 99.
        return ordinalMap;
    }

    /**
     * context is assigned before initViews, because updateTextColors inside initViews reads the
     * field rather than the parameter.
     */
    public MoreView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    /**
     * Same order as the one-argument constructor: super, then store context, then initViews.
     */
    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    /**
     * Same order again; defStyle goes only to the RelativeLayout constructor.
     */
    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    /**
     * Inflates the layout, finds each child by id, tags the seven buttons with their
     * ReaderMenuItem, attaches the shared listeners, then applies colors. The findViewById calls
     * must come after the inflate, or they return null.
     */
    private void initViews(Context context) {
        LayoutInflater	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this layout.
        mInflater.inflate(R.layout.bottombar_more_layout, this);
        presentBookButton = (Button) findViewById(R.id.presentbook_button);
        presentLine = (TextView) findViewById(R.id.line);
        detailButton = (Button) findViewById(R.id.detail_button);
        detailLine = (TextView) findViewById(R.id.line_detail);
        submitMonthlyTicketButton = (Button) findViewById(R.id.submitmonthlyticket_button);
        submitMonthlyTicketLine = (TextView) findViewById(R.id.line_submitmonthlyticket);
        rewardButton = (Button) findViewById(R.id.reward);
        rewardLine = (TextView) findViewById(R.id.line_reward);
        downloadButton = (Button) findViewById(R.id.download);
        downloadLine = (TextView) findViewById(R.id.download_line);
        scoreButton = (Button) findViewById(R.id.score_button);
        commentButton = (Button) findViewById(R.id.comment_button);

        // The tags let the single shared listener tell the buttons apart, since it receives only
        // the clicked View.
        detailButton.setTag(ReaderMenuItem.DETAILBUTTON);
        presentBookButton.setTag(ReaderMenuItem.PRESENTBUTTON);
        submitMonthlyTicketButton.setTag(ReaderMenuItem.TICKETBUTTON);
        rewardButton.setTag(ReaderMenuItem.REWARD);
        downloadButton.setTag(ReaderMenuItem.DOWNLOAD);		
        scoreButton.setTag(ReaderMenuItem.SCOREBUTTON);
        commentButton.setTag(ReaderMenuItem.COMMENTBUTTON);

        // clickListener is already set here: field initializers run after super() returns and
        // before the rest of the constructor body, which includes the initViews call.
        detailButton.setOnClickListener(clickListener);
        presentBookButton.setOnClickListener(clickListener);
        submitMonthlyTicketButton.setOnClickListener(clickListener);
        rewardButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        scoreButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);		

        // The same touch listener instance serves all seven buttons.
        detailButton.setOnTouchListener(touchListener);
        presentBookButton.setOnTouchListener(touchListener);
        submitMonthlyTicketButton.setOnTouchListener(touchListener);
        rewardButton.setOnTouchListener(touchListener);
        downloadButton.setOnTouchListener(touchListener);
        scoreButton.setOnTouchListener(touchListener);
        commentButton.setOnTouchListener(touchListener);		

        // Applies the theme colors once at build time; after a theme change, outside code has to
        // call updateTextColors again.
        updateTextColors();
        // Outside a BookReader the reward button and its divider are set to GONE, through the
        // REWARD to 99 case in setButtonVisibility.
        if (!(context instanceof BookReader)) {
            setButtonVisibility(ReaderMenuItem.REWARD, View.GONE);
        }
    }

    /**
     * Replaces the shared clickListener on the detail button, so that listener stops getting
     * detail clicks; the touch listener stays attached.
     */
    public final void setDetailClickListener(View.OnClickListener listener) {
        detailButton.setOnClickListener(listener);
    }

    /**
     * Replaces the shared clickListener on the ticket button only.
     */
    public final void setTicketClickListener(View.OnClickListener listener) {
        submitMonthlyTicketButton.setOnClickListener(listener);
    }

    /**
     * Replaces the shared clickListener on the score button only.
     */
    public final void setScoreClickListener(View.OnClickListener listener) {
        scoreButton.setOnClickListener(listener);
    }

    /**
     * Overwrites any earlier callback; passing null clears it.
     */
    public final void setButtonActionListener(ItemSelectedCallback callback) {
    	this.callback = callback;
    }
    
    /**
     * Looks up the item's case label in the static table and applies visibility to the matching
     * button and, where one exists, its divider. Items with no matching case do nothing. item must
     * not be null, because item.ordinal() would throw. The buttons must not have been cleared by
     * release.
     */
    public final void setButtonVisibility(ReaderMenuItem item, int visibility) {
        // buildOrdinalMap runs here on the first call, so the table does not exist until
        // visibility is first changed.
        switch (buildOrdinalMap()[item.ordinal()]) {
            case 48:
                downloadButton.setVisibility(visibility);
                downloadLine.setVisibility(visibility);
                break;
            case 61:
                submitMonthlyTicketButton.setVisibility(visibility);
                submitMonthlyTicketLine.setVisibility(visibility);
                break;
            case 99:
                rewardButton.setVisibility(visibility);
                rewardLine.setVisibility(visibility);
                break;
            // The comment button has no divider, so only the button changes.
            case 63:
                commentButton.setVisibility(visibility);
                break;
            case 64:
                presentBookButton.setVisibility(visibility);
                presentLine.setVisibility(visibility);
                break;
            case 65:
                detailButton.setVisibility(visibility);
                detailLine.setVisibility(visibility);
                break;
        }
    }

    /**
     * Chooses one color resource from AppPreferences.isNightTheme() and applies it to all seven
     * buttons. It needs context and every button to be non-null, so it works only before release.
     */
    public final void updateTextColors() {
        int colorRes = AppPreferences.isNightTheme() ? 
                      R.color.readerpage_night_text_color : R.color.bookreader_title_color;
        presentBookButton.setTextColor(context.getResources().getColor(colorRes));
        detailButton.setTextColor(context.getResources().getColor(colorRes));
        submitMonthlyTicketButton.setTextColor(context.getResources().getColor(colorRes));
        rewardButton.setTextColor(context.getResources().getColor(colorRes));
        downloadButton.setTextColor(context.getResources().getColor(colorRes));
        scoreButton.setTextColor(context.getResources().getColor(colorRes));
        commentButton.setTextColor(context.getResources().getColor(colorRes));
        // Inside a BookReader the detail button's label is replaced with the book-abstract string
        // each time colors are refreshed.
        if (context instanceof BookReader) {
            detailButton.setText(context.getResources().getString(R.string.bottombar_display_book_abstract));
        }
    }
    
    /**
     * Drops references so the views and context can be collected. It clears context first, so any
     * later updateTextColors or setButtonVisibility call on this instance fails.
     */
    public final void release() {
        context = null;
        
        if (presentBookButton != null) {
            // Removing the background drawable before dropping the field lets the drawable be
            // released along with the button.
            presentBookButton.setBackgroundDrawable(null);
            presentBookButton = null;
        }
        presentLine = null;
        
        if (detailButton != null) {
            detailButton.setBackgroundDrawable(null);
            detailButton = null;
        }
        detailLine = null;
        
        if (submitMonthlyTicketButton != null) {
            submitMonthlyTicketButton.setBackgroundDrawable(null);
            submitMonthlyTicketButton = null;
        }
        rewardLine = null;
        
        if (rewardButton != null) {
            rewardButton.setBackgroundDrawable(null);
            rewardButton = null;
        }
        
        if (scoreButton != null) {
            scoreButton.setBackgroundDrawable(null);
            scoreButton = null;
        }
        
        if (commentButton != null) {
            commentButton.setBackgroundDrawable(null);
            commentButton = null;
        }
        
        // Detaches every inflated child from this layout, then clears this view's own background.
        this.removeAllViews();
        this.setBackgroundDrawable(null);
    }

    private final boolean pendingRestore = false;
    /**
     * Each MoreView gets its own listener instance built with this; initViews attaches it to all
     * seven buttons.
     */
    private View.OnClickListener clickListener = new MoreViewClickListener(this);
    private View.OnTouchListener touchListener = new MoreViewTouchListener(this);
}
