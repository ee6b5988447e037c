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
 * Bottom-bar "more" panel. It inflates its own layout and tags each button with its
 * ReaderMenuItem. All seven buttons share one click listener and one touch listener, and
 * individual buttons and their separator lines can be shown or hidden by item.
 */
public class MoreView extends RelativeLayout {
    public Button presentBookButton;

    private TextView presentLine;

    public Button detailButton;

    private TextView detailLine;

    public Button submitMonthlyTicketButton;

    private TextView submitMonthlyTicketLine;

    Button rewardButton;

    private TextView rewardLine;

    public Button downloadButton;

    public TextView downloadLine;

    public Button scoreButton;

    public Button commentButton;

    Context context;

    public boolean enabled = false;

    public boolean visible = false;
    
    ItemSelectedCallback callback;

    /**
     * Shared by every MoreView instance. It stays null until the first buildOrdinalMap call fills
     * it, and later calls return the same array.
     */
    private static int[] ordinalMap;
    
    // Maps menu item ordinals to the case labels used in setButtonVisibility.
    private static int[] buildOrdinalMap(){
        // Built once. Every later lookup reuses the cached table, so the values below are fixed
        // for the life of the process.
        if (ordinalMap != null) {
            return ordinalMap;
        }
        // Sized to the enum so any item's ordinal is a valid index. An item given no value here
        // keeps 0, which matches no case in setButtonVisibility and so changes nothing.
        ordinalMap = new int[ReaderMenuItem.values().length];
        // Each assignment has its own try. A constant missing from ReaderMenuItem at run time then
        // leaves only its own slot at 0, and the remaining entries are still filled.
        try {
            ordinalMap[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            ordinalMap[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            ordinalMap[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            ordinalMap[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            ordinalMap[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            ordinalMap[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
        try {
            ordinalMap[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;
        } catch (NoSuchFieldError localNoSuchFieldError7) {
        }
        try {
            ordinalMap[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;
        } catch (NoSuchFieldError localNoSuchFieldError8) {
        }
        try {
            ordinalMap[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;
        } catch (NoSuchFieldError localNoSuchFieldError9) {
        }
        try {
            ordinalMap[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;
        } catch (NoSuchFieldError localNoSuchFieldError10) {
        }
        try {
            ordinalMap[ReaderMenuItem.COLLECTION.ordinal()] = 47;
        } catch (NoSuchFieldError localNoSuchFieldError11) {
        }
        try {
            ordinalMap[ReaderMenuItem.COMMENT.ordinal()] = 83;
        } catch (NoSuchFieldError localNoSuchFieldError12) {
        }
        try {
            ordinalMap[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;
        } catch (NoSuchFieldError localNoSuchFieldError13) {
        }
        try {
            ordinalMap[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;
        } catch (NoSuchFieldError localNoSuchFieldError14) {
        }
        try {
            ordinalMap[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;
        } catch (NoSuchFieldError localNoSuchFieldError15) {
        }
        try {
            ordinalMap[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;
        } catch (NoSuchFieldError localNoSuchFieldError16) {
        }
        try {
            ordinalMap[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;
        } catch (NoSuchFieldError localNoSuchFieldError17) {
        }
        try {
            ordinalMap[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;
        } catch (NoSuchFieldError localNoSuchFieldError18) {
        }
        try {
            ordinalMap[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;
        } catch (NoSuchFieldError localNoSuchFieldError19) {
        }
        try {
            ordinalMap[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError20) {
        }
        try {
            // The value only has to equal a case label in setButtonVisibility. For example,
            // DOWNLOAD → 48 selects the branch that toggles downloadButton and downloadLine.
            // Changing one side without the other silently disables that branch.
            ordinalMap[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;
        } catch (NoSuchFieldError localNoSuchFieldError21) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPNONE.ordinal()] = 20;
        } catch (NoSuchFieldError localNoSuchFieldError22) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;
        } catch (NoSuchFieldError localNoSuchFieldError23) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;
        } catch (NoSuchFieldError localNoSuchFieldError24) {
        }
        try {
            ordinalMap[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;
        } catch (NoSuchFieldError localNoSuchFieldError25) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTBLACK.ordinal()] = 32;
        } catch (NoSuchFieldError localNoSuchFieldError26) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;
        } catch (NoSuchFieldError localNoSuchFieldError27) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTGROUP.ordinal()] = 31;
        } catch (NoSuchFieldError localNoSuchFieldError28) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;
        } catch (NoSuchFieldError localNoSuchFieldError29) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;
        } catch (NoSuchFieldError localNoSuchFieldError30) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTSIZE.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError31) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;
        } catch (NoSuchFieldError localNoSuchFieldError32) {
        }
        try {
            ordinalMap[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;
        } catch (NoSuchFieldError localNoSuchFieldError33) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;
        } catch (NoSuchFieldError localNoSuchFieldError34) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;
        } catch (NoSuchFieldError localNoSuchFieldError35) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;
        } catch (NoSuchFieldError localNoSuchFieldError36) {
        }
        try {
            ordinalMap[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;
        } catch (NoSuchFieldError localNoSuchFieldError37) {
        }
        try {
            ordinalMap[ReaderMenuItem.HQTTS.ordinal()] = 96;
        } catch (NoSuchFieldError localNoSuchFieldError38) {
        }
        try {
            ordinalMap[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;
        } catch (NoSuchFieldError localNoSuchFieldError39) {
        }
        try {
            ordinalMap[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;
        } catch (NoSuchFieldError localNoSuchFieldError40) {
        }
        try {
            ordinalMap[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;
        } catch (NoSuchFieldError localNoSuchFieldError41) {
        }
        try {
            ordinalMap[ReaderMenuItem.LIGHTUP.ordinal()] = 12;
        } catch (NoSuchFieldError localNoSuchFieldError42) {
        }
        try {
            ordinalMap[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;
        } catch (NoSuchFieldError localNoSuchFieldError43) {
        }
        try {
            ordinalMap[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;
        } catch (NoSuchFieldError localNoSuchFieldError44) {
        }
        try {
            ordinalMap[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;
        } catch (NoSuchFieldError localNoSuchFieldError45) {
        }
        try {
            ordinalMap[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;
        } catch (NoSuchFieldError localNoSuchFieldError46) {
        }
        try {
            ordinalMap[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;
        } catch (NoSuchFieldError localNoSuchFieldError47) {
        }
        try {
            ordinalMap[ReaderMenuItem.NULL.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError48) {
        }
        try {
            ordinalMap[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;
        } catch (NoSuchFieldError localNoSuchFieldError49) {
        }
        try {
            ordinalMap[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;
        } catch (NoSuchFieldError localNoSuchFieldError50) {
        }
        try {
            ordinalMap[ReaderMenuItem.PREBUTTON.ordinal()] = 50;
        } catch (NoSuchFieldError localNoSuchFieldError51) {
        }
        try {
            ordinalMap[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;
        } catch (NoSuchFieldError localNoSuchFieldError52) {
        }
        try {
            ordinalMap[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError53) {
        }
        try {
            ordinalMap[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;
        } catch (NoSuchFieldError localNoSuchFieldError54) {
        }
        try {
            ordinalMap[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;
        } catch (NoSuchFieldError localNoSuchFieldError55) {
        }
        try {
            ordinalMap[ReaderMenuItem.REWARD.ordinal()] = 99;
        } catch (NoSuchFieldError localNoSuchFieldError56) {
        }
        try {
            ordinalMap[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;
        } catch (NoSuchFieldError localNoSuchFieldError57) {
        }
        try {
            ordinalMap[ReaderMenuItem.SEEKBAR.ordinal()] = 79;
        } catch (NoSuchFieldError localNoSuchFieldError58) {
        }
        try {
            ordinalMap[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;
        } catch (NoSuchFieldError localNoSuchFieldError59) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEDARK.ordinal()] = 25;
        } catch (NoSuchFieldError localNoSuchFieldError60) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEDAY.ordinal()] = 27;
        } catch (NoSuchFieldError localNoSuchFieldError61) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;
        } catch (NoSuchFieldError localNoSuchFieldError62) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;
        } catch (NoSuchFieldError localNoSuchFieldError63) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEPINK.ordinal()] = 24;
        } catch (NoSuchFieldError localNoSuchFieldError64) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;
        } catch (NoSuchFieldError localNoSuchFieldError65) {
        }
        try {
            ordinalMap[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;
        } catch (NoSuchFieldError localNoSuchFieldError66) {
        }
        try {
            ordinalMap[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;
        } catch (NoSuchFieldError localNoSuchFieldError67) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER0.ordinal()] = 91;
        } catch (NoSuchFieldError localNoSuchFieldError68) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER10.ordinal()] = 85;
        } catch (NoSuchFieldError localNoSuchFieldError69) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER120.ordinal()] = 90;
        } catch (NoSuchFieldError localNoSuchFieldError70) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER20.ordinal()] = 86;
        } catch (NoSuchFieldError localNoSuchFieldError71) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER30.ordinal()] = 87;
        } catch (NoSuchFieldError localNoSuchFieldError72) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER60.ordinal()] = 88;
        } catch (NoSuchFieldError localNoSuchFieldError73) {
        }
        try {
            ordinalMap[ReaderMenuItem.TIMER90.ordinal()] = 89;
        } catch (NoSuchFieldError localNoSuchFieldError74) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;
        } catch (NoSuchFieldError localNoSuchFieldError75) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;
        } catch (NoSuchFieldError localNoSuchFieldError76) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;
        } catch (NoSuchFieldError localNoSuchFieldError77) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;
        } catch (NoSuchFieldError localNoSuchFieldError78) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSSECLET.ordinal()] = 97;
        } catch (NoSuchFieldError localNoSuchFieldError79) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTSTIMER.ordinal()] = 98;
        } catch (NoSuchFieldError localNoSuchFieldError80) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;
        } catch (NoSuchFieldError localNoSuchFieldError81) {
        }
        try {
            ordinalMap[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;
        } catch (NoSuchFieldError localNoSuchFieldError82) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;
        } catch (NoSuchFieldError localNoSuchFieldError83) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;
        } catch (NoSuchFieldError localNoSuchFieldError84) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;
        } catch (NoSuchFieldError localNoSuchFieldError85) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;
        } catch (NoSuchFieldError localNoSuchFieldError86) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;
        } catch (NoSuchFieldError localNoSuchFieldError87) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;
        } catch (NoSuchFieldError localNoSuchFieldError88) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;
        } catch (NoSuchFieldError localNoSuchFieldError89) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;
        } catch (NoSuchFieldError localNoSuchFieldError90) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;
        } catch (NoSuchFieldError localNoSuchFieldError91) {
        }
        try {
            ordinalMap[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;
        } catch (NoSuchFieldError localNoSuchFieldError92) {
        }
        try {
            ordinalMap[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;
        } catch (NoSuchFieldError localNoSuchFieldError93) {
        }
        try {
            ordinalMap[ReaderMenuItem.bigPictureMode.ordinal()] = 70;
        } catch (NoSuchFieldError localNoSuchFieldError94) {
        }
        try {
            ordinalMap[ReaderMenuItem.close.ordinal()] = 74;
        } catch (NoSuchFieldError localNoSuchFieldError95) {
        }
        try {
            ordinalMap[ReaderMenuItem.comfort.ordinal()] = 72;
        } catch (NoSuchFieldError localNoSuchFieldError96) {
        }
        try {
            ordinalMap[ReaderMenuItem.mixMode.ordinal()] = 69;
        } catch (NoSuchFieldError localNoSuchFieldError97) {
        }
        try {
            ordinalMap[ReaderMenuItem.morePictureMode.ordinal()] = 71;
        } catch (NoSuchFieldError localNoSuchFieldError98) {
        }
        try {
            ordinalMap[ReaderMenuItem.slow.ordinal()] = 73;
        } catch (NoSuchFieldError localNoSuchFieldError99) {
        }
        return ordinalMap;
    }

    /**
     * Before this body runs, Java has already run the field initializers that create clickListener
     * and touchListener, just after super(). That is why initViews can attach them.
     */
    public MoreView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    /**
     * Builds the child views and wiring. It must run after the listener fields are initialized and
     * before any other method uses the button fields.
     */
    private void initViews(Context context) {
        LayoutInflater	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this view. The
        // findViewById calls below depend on that, and they return null if the layout lacks an id.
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

        // Each button carries its ReaderMenuItem as its tag. The same listener instance is
        // attached to all of them, so the tag is the per-button value it can read from the clicked
        // view.
        detailButton.setTag(ReaderMenuItem.DETAILBUTTON);
        presentBookButton.setTag(ReaderMenuItem.PRESENTBUTTON);
        submitMonthlyTicketButton.setTag(ReaderMenuItem.TICKETBUTTON);
        rewardButton.setTag(ReaderMenuItem.REWARD);
        downloadButton.setTag(ReaderMenuItem.DOWNLOAD);		
        scoreButton.setTag(ReaderMenuItem.SCOREBUTTON);
        commentButton.setTag(ReaderMenuItem.COMMENTBUTTON);

        // One shared listener object for every button. setDetailClickListener,
        // setTicketClickListener and setScoreClickListener later replace it on their own button
        // only.
        detailButton.setOnClickListener(clickListener);
        presentBookButton.setOnClickListener(clickListener);
        submitMonthlyTicketButton.setOnClickListener(clickListener);
        rewardButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        scoreButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);		

        detailButton.setOnTouchListener(touchListener);
        presentBookButton.setOnTouchListener(touchListener);
        submitMonthlyTicketButton.setOnTouchListener(touchListener);
        rewardButton.setOnTouchListener(touchListener);
        downloadButton.setOnTouchListener(touchListener);
        scoreButton.setOnTouchListener(touchListener);
        commentButton.setOnTouchListener(touchListener);		

        // Colors are applied to all buttons first. Then the reward button and its line are hidden
        // whenever the hosting context is not a BookReader.
        updateTextColors();
        if (!(context instanceof BookReader)) {
            setButtonVisibility(ReaderMenuItem.REWARD, View.GONE);
        }
    }

    /**
     * Replaces the shared clickListener on this button, since a View holds one click listener. The
     * touch listener and the tag stay as they are.
     */
    public final void setDetailClickListener(View.OnClickListener listener) {
        detailButton.setOnClickListener(listener);
    }

    public final void setTicketClickListener(View.OnClickListener listener) {
        submitMonthlyTicketButton.setOnClickListener(listener);
    }

    public final void setScoreClickListener(View.OnClickListener listener) {
        scoreButton.setOnClickListener(listener);
    }

    /**
     * Stores the callback on this view. A later call overwrites it, and passing null clears it.
     */
    public final void setButtonActionListener(ItemSelectedCallback callback) {
    	this.callback = callback;
    }
    
    /**
     * Only six items have an effect: DOWNLOAD, TICKETBUTTON, REWARD, COMMENTBUTTON, PRESENTBUTTON
     * and DETAILBUTTON. Any other item, including SCOREBUTTON, falls through with no change. Where
     * a separator line exists it gets the same visibility as its button. The comment button has no
     * line. Once release has run, the handled cases throw NullPointerException, because those
     * button fields have been set to null.
     */
    public final void setButtonVisibility(ReaderMenuItem item, int visibility) {
        // Item ordinal → case label through the cached table. For example, REWARD → 99 →
        // rewardButton and rewardLine.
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
     * Reads the night-theme flag each time, so calling it again after a theme switch recolors
     * every button. It needs context and all seven buttons to be non-null, so it cannot be used
     * after release.
     */
    public final void updateTextColors() {
        // Night theme uses readerpage_night_text_color; otherwise bookreader_title_color. The same
        // resource is applied to all seven buttons.
        int colorRes = AppPreferences.isNightTheme() ? 
                      R.color.readerpage_night_text_color : R.color.bookreader_title_color;
        presentBookButton.setTextColor(context.getResources().getColor(colorRes));
        detailButton.setTextColor(context.getResources().getColor(colorRes));
        submitMonthlyTicketButton.setTextColor(context.getResources().getColor(colorRes));
        rewardButton.setTextColor(context.getResources().getColor(colorRes));
        downloadButton.setTextColor(context.getResources().getColor(colorRes));
        scoreButton.setTextColor(context.getResources().getColor(colorRes));
        commentButton.setTextColor(context.getResources().getColor(colorRes));
        // Only inside a BookReader is the detail button's label replaced with the book-abstract
        // string. Any other host keeps the label from the layout.
        if (context instanceof BookReader) {
            detailButton.setText(context.getResources().getString(R.string.bottombar_display_book_abstract));
        }
    }
    
    /**
     * Drops the context and the button references and clears their backgrounds. After this,
     * updateTextColors and setButtonVisibility are unusable on this instance, because the fields
     * they read are null.
     */
    public final void release() {
        context = null;
        
        // Each button is null-checked, so a second call to release passes over the buttons already
        // cleared.
        if (presentBookButton != null) {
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
        
        // Detaches all inflated children from this layout. The view's own background is cleared as
        // well.
        this.removeAllViews();
        this.setBackgroundDrawable(null);
    }

    private final boolean pendingRestore = false;
    /**
     * Field initializers, so they exist before any constructor body calls initViews. Both
     * listeners receive this view at construction.
     */
    private View.OnClickListener clickListener = new MoreViewClickListener(this);
    private View.OnTouchListener touchListener = new MoreViewTouchListener(this);
}
