/*
 * Builds and drives a reader display-settings panel: it inflates a layout into this
 * RelativeLayout, then wires two font-size buttons, four line-spacing format radio buttons and
 * five theme items. Each control gets a ReaderMenuItem tag and one of three shared click
 * listeners, each constructed with this view. Outside code pushes the current state in with
 * setDisplayState, dims or restores the font buttons with setButtonEnabled, and attaches a
 * ReaderActionListener with setListener. A lazily built static table turns ReaderMenuItem ordinals
 * into fixed integers that the switch statements match on. release() nulls listener, context and
 * control fields, so later calls to the select and set methods would meet null fields.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;

public class ReaderDisplaySettingView extends RelativeLayout {
    /**
     * Null until the first getButtonOrdinalMap() call, then shared by every instance of this
     * class; its length equals the ReaderMenuItem constant count, and any slot not assigned stays
     * 0.
     */
    private static int[] buttonOrdinalMap;
    public static boolean showing = false;
    private ImageButton decreaseFontButton;
    private ImageButton increaseFontButton;
    /**
     * These four, context and moreLayout have package access, so other classes in this package can
     * read them directly; the remaining controls are private.
     */
    RadioButton formatStandardButton;
    RadioButton formatCompactButton;
    RadioButton formatLooseButton;
    RadioButton formatUserDefinedButton;
    private ThemeItem themeWhiteItem;
    private ThemeItem themeGreenItem;
    private ThemeItem themeSheepskinItem;
    private ThemeItem themePinkItem;
    private ThemeItem themeDarkItem;
    /**
     * Set by each constructor before initViews() runs, because initViews() reads it to get the
     * LayoutInflater; release() sets it back to null.
     */
    Context context;
    /**
     * Holds whatever setListener() was given; protected, so subclasses can read it, and cleared by
     * release().
     */
    protected ReaderActionListener listener;
    View moreLayout;
    /**
     * Field initializers run after super(...) and before the constructor body, so all three
     * listeners exist before initViews() attaches them. Each one is handed this view while context
     * is still unset.
     */
    private OnClickListener fontClickListener = new DisplaySettingClickListener(this);
    private OnClickListener themeClickListener = new DisplaySettingSelectListener(this);
    private OnClickListener formatClickListener = new ReaderDisplaySettingClickListener(this);

    /**
     * Tears the panel down: it drops the listener and context, clears the background of each
     * control (and the image of the two ImageButtons), nulls each field, then removes all
     * children. Every step is null-guarded, so a second call only repeats removeAllViews() and the
     * background clear. The radio buttons and theme items keep their tags and click listeners.
     */
    public final void release() {
            this.listener = null;
            this.context = null;
            if (this.decreaseFontButton != null) {
                this.decreaseFontButton.setBackgroundDrawable(null);
                this.decreaseFontButton.setImageDrawable(null);
                this.decreaseFontButton = null;
            }
            if (this.increaseFontButton != null) {
                this.increaseFontButton.setBackgroundDrawable(null);
                this.increaseFontButton.setImageDrawable(null);
                this.increaseFontButton = null;
            }
            if (this.formatStandardButton != null) {
                this.formatStandardButton.setBackgroundDrawable(null);
                this.formatStandardButton = null;
            }
            if (this.formatCompactButton != null) {
                this.formatCompactButton.setBackgroundDrawable(null);
                this.formatCompactButton = null;
            }
            if (this.formatLooseButton != null) {
                this.formatLooseButton.setBackgroundDrawable(null);
                this.formatLooseButton = null;
            }
            if (this.formatUserDefinedButton != null) {
                this.formatUserDefinedButton.setBackgroundDrawable(null);
                this.formatUserDefinedButton = null;
            }
            if (this.themeWhiteItem != null) {
                this.themeWhiteItem.setBackgroundDrawable(null);
                this.themeWhiteItem = null;
            }
            if (this.themeGreenItem != null) {
                this.themeGreenItem.setBackgroundDrawable(null);
                this.themeGreenItem = null;
            }
            if (this.themeSheepskinItem != null) {
                this.themeSheepskinItem.setBackgroundDrawable(null);
                this.themeSheepskinItem = null;
            }
            if (this.themePinkItem != null) {
                this.themePinkItem.setBackgroundDrawable(null);
                this.themePinkItem = null;
            }
            if (this.themeDarkItem != null) {
                this.themeDarkItem.setBackgroundDrawable(null);
                this.themeDarkItem = null;
            }
            // Detaches the whole inflated subtree, moreLayout included, although the moreLayout
            // field itself is left set.
            removeAllViews();
            setBackgroundDrawable(null);
        }

    // Maps each ReaderMenuItem ordinal to the fixed index used by the switches below.
    static int[] getButtonOrdinalMap(){
        // Built once on the first call; after that the null check skips straight to the return, so
        // the table is never rebuilt. For example, selectFormat(FORMATLOOSE) reads the slot at
        // FORMATLOOSE.ordinal(), finds 15 and takes case 15. A constant with no assignment keeps
        // 0, which no switch here matches, so it falls to default.
        if(buttonOrdinalMap == null){
        	// Sizing by values().length means any ReaderMenuItem ordinal is a valid index,
        	// whatever order the constants are declared in.
        	buttonOrdinalMap = new int[ReaderMenuItem.values().length];
        	// Each store has its own try, so a NoSuchFieldError on one constant leaves only that
        	// slot at 0 and the following assignments still run.
        	try {
				buttonOrdinalMap[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.LIGHTUP.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FLIPNONE.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.THEMEPINK.ordinal()] = 24;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.THEMEDARK.ordinal()] = 25;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.THEMEDAY.ordinal()] = 27;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTGROUP.ordinal()] = 31;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTBLACK.ordinal()] = 32;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.COLLECTION.ordinal()] = 47;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.PREBUTTON.ordinal()] = 50;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.mixMode.ordinal()] = 69;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.bigPictureMode.ordinal()] = 70;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.morePictureMode.ordinal()] = 71;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.comfort.ordinal()] = 72;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.slow.ordinal()] = 73;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.close.ordinal()] = 74;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.SEEKBAR.ordinal()] = 79;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.COMMENT.ordinal()] = 83;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TIMER10.ordinal()] = 85;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TIMER20.ordinal()] = 86;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TIMER30.ordinal()] = 87;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TIMER60.ordinal()] = 88;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TIMER90.ordinal()] = 89;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TIMER120.ordinal()] = 90;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TIMER0.ordinal()] = 91;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.HQTTS.ordinal()] = 96;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTSSECLET.ordinal()] = 97;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTSTIMER.ordinal()] = 98;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.REWARD.ordinal()] = 99;
			} catch (NoSuchFieldError e) {
	        }
        	// Codes 1 through 6 are written last, but each statement writes its own slot, so
        	// statement order does not change the finished table.
        	try {
				buttonOrdinalMap[ReaderMenuItem.NULL.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.FONTSIZE.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
	        }
        	try {
				buttonOrdinalMap[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
	        }
        }
        // The same array goes to every caller; the switches in this class only read from it.
        return buttonOrdinalMap;
    }
    
    public static void resetStatic(){
    }
    
    public static void clearStatic(){
    }

    /**
     * Used when the view is created in code; it stores context first because initViews() depends
     * on it.
     */
    public ReaderDisplaySettingView(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    /**
     * Used when the view is inflated from XML with attributes; same ordering as the one-argument
     * constructor.
     */
    public ReaderDisplaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    /**
     * Inflates the panel layout, finds each control, gives every theme item its numeric theme and
     * tags each control with its ReaderMenuItem. It then attaches the shared listeners, so one
     * listener instance serves a whole group and the tag is what varies per control. Every
     * findViewById result is used without a null check, so the layout must contain all these ids
     * with matching view types.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, this two-argument inflate attaches the inflated views as children
        // of this view, which is why findViewById on this view finds them.
        inflater.inflate(R.layout.reader_display_setting_layout, this);
        this.moreLayout = findViewById(R.id.reader_display_setting_more_layout);
        this.formatStandardButton = (RadioButton) findViewById(R.id.reader_display_setting_format_standard);
        this.formatCompactButton = (RadioButton) findViewById(R.id.reader_display_setting_format_compact);
        this.formatLooseButton = (RadioButton) findViewById(R.id.reader_display_setting_format_loose);
        this.formatUserDefinedButton = (RadioButton) findViewById(R.id.reader_display_setting_format_user_defined);
        this.themeWhiteItem = (ThemeItem) findViewById(R.id.reader_display_setting_theme_white);
        // Theme numbers 0 to 4 are the same codes that the theme switch in setDisplayState() uses
        // for white, green, sheepskin, pink and dark.
        this.themeWhiteItem.setTheme(0);
        this.themeGreenItem = (ThemeItem) findViewById(R.id.reader_display_setting_theme_green);
        this.themeGreenItem.setTheme(1);
        this.themeSheepskinItem = (ThemeItem) findViewById(R.id.reader_display_setting_theme_sheepskin);
        this.themeSheepskinItem.setTheme(2);
        this.themePinkItem = (ThemeItem) findViewById(R.id.reader_display_setting_theme_pink);
        this.themePinkItem.setTheme(3);
        this.themeDarkItem = (ThemeItem) findViewById(R.id.reader_display_setting_theme_dark);
        this.themeDarkItem.setTheme(4);
        this.formatStandardButton.setTag(ReaderMenuItem.FORMATSTANDARD);
        this.formatCompactButton.setTag(ReaderMenuItem.FORMATCOMPACT);
        this.formatLooseButton.setTag(ReaderMenuItem.FORMATLOOSE);
        this.formatUserDefinedButton.setTag(ReaderMenuItem.FORMATUSERDEFINED);
        this.formatStandardButton.setOnClickListener(this.formatClickListener);
        this.formatCompactButton.setOnClickListener(this.formatClickListener);
        this.formatLooseButton.setOnClickListener(this.formatClickListener);
        this.formatUserDefinedButton.setOnClickListener(this.formatClickListener);
        this.themeWhiteItem.setTag(ReaderMenuItem.THEMEWHITE);
        this.themeGreenItem.setTag(ReaderMenuItem.THEMEGREEN);
        this.themeSheepskinItem.setTag(ReaderMenuItem.THEMESHEEPSKIN);
        this.themePinkItem.setTag(ReaderMenuItem.THEMEPINK);
        this.themeDarkItem.setTag(ReaderMenuItem.THEMEDARK);
        this.themeWhiteItem.setOnClickListener(this.themeClickListener);
        this.themeGreenItem.setOnClickListener(this.themeClickListener);
        this.themeSheepskinItem.setOnClickListener(this.themeClickListener);
        this.themePinkItem.setOnClickListener(this.themeClickListener);
        this.themeDarkItem.setOnClickListener(this.themeClickListener);
        // moreLayout gets a click listener and a separate touch listener, each built with this
        // view.
        this.moreLayout.setOnClickListener(new ReaderDisplaySettingDismissListener(this));
        this.moreLayout.setOnTouchListener(new ReaderDisplaySettingTouchListener(this));
        // setButtonEnabled() calls getDrawable() on these two buttons without a null check, so the
        // layout must give both an image.
        this.decreaseFontButton = (ImageButton) findViewById(R.id.reader_decrease_font);
        this.increaseFontButton = (ImageButton) findViewById(R.id.reader_increase_font);
        this.decreaseFontButton.setTag(ReaderMenuItem.DECREASEBUTTON);
        this.increaseFontButton.setTag(ReaderMenuItem.INCREASEBUTTON);
        this.decreaseFontButton.setOnClickListener(fontClickListener);
        this.increaseFontButton.setOnClickListener(fontClickListener);
    }

    /**
     * Unchecks all four format buttons, then checks only the one whose table code is 13 to 16. For
     * example, FORMATCOMPACT maps to 14 and checks the compact button. An item outside that range,
     * such as THEMEWHITE with code 21, leaves all four unchecked.
     */
    void selectFormat(ReaderMenuItem readerMenuItem) {
        this.formatStandardButton.setChecked(false);
        this.formatCompactButton.setChecked(false);
        this.formatLooseButton.setChecked(false);
        this.formatUserDefinedButton.setChecked(false);
        switch (getButtonOrdinalMap()[readerMenuItem.ordinal()]) {
            case 13:
                this.formatStandardButton.setChecked(true);
                return;
            case 14:
                this.formatCompactButton.setChecked(true);
                return;
            case 15:
                this.formatLooseButton.setChecked(true);
                return;
            case 16:
                this.formatUserDefinedButton.setChecked(true);
                return;
            default:
                return;
        }
    }

    /**
     * Clears the selection on all five theme items, then selects the one whose table code is 21 to
     * 25. THEMENIGHT maps to 26 and THEMEDAY to 27, so both leave every theme item unselected.
     */
    void selectTheme(ReaderMenuItem readerMenuItem) {
        this.themeWhiteItem.setThemeSelected(false);
        this.themeGreenItem.setThemeSelected(false);
        this.themeSheepskinItem.setThemeSelected(false);
        this.themePinkItem.setThemeSelected(false);
        this.themeDarkItem.setThemeSelected(false);
        switch (getButtonOrdinalMap()[readerMenuItem.ordinal()]) {
            case 21:
                this.themeWhiteItem.setThemeSelected(true);
                return;
            case 22:
                this.themeGreenItem.setThemeSelected(true);
                return;
            case 23:
                this.themeSheepskinItem.setThemeSelected(true);
                return;
            case 24:
                this.themePinkItem.setThemeSelected(true);
                return;
            case 25:
                this.themeDarkItem.setThemeSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Reflects stored settings in the controls: format codes 1 to 4 pick a button directly, and -1
     * infers the format from lineHeight. Unlike selectFormat(), this method only checks a button
     * and never unchecks the others first. Theme codes 0 to 4 go through selectTheme().
     */
    public final void setDisplayState(int format, float lineHeight, int theme) {
        switch (format) {
            // For -1, the line height is compared with 1.34F, 1.14F and 1.54F within 1e-06. A
            // value passed as exactly one of those literals has a difference of 0 and matches. Any
            // other value, for example 1.24F, reaches the final else and checks user-defined.
            case -1:
                // Match the line spacing against the preset formats.
                if (Math.abs(lineHeight - 1.34F) < 1e-06) {
                    this.formatStandardButton.setChecked(true);
                } else if (Math.abs(lineHeight - 1.14F) < 1e-06) {
                    this.formatCompactButton.setChecked(true);
                } else if (Math.abs(lineHeight - 1.54F) < 1e-06) {
                    this.formatLooseButton.setChecked(true);
                } else {
                    this.formatUserDefinedButton.setChecked(true);
                }
                break;
            // Code 1 is compact and 2 is standard, so the numeric order here differs from the
            // field order and from the table codes 13 to 16.
            case 1:
                this.formatCompactButton.setChecked(true);
                break;
            case 2:
                this.formatStandardButton.setChecked(true);
                break;
            case 3:
                this.formatLooseButton.setChecked(true);
                break;
            case 4:
                this.formatUserDefinedButton.setChecked(true);
                break;
            // Any code other than -1, 1, 2, 3 or 4, such as 0 or 7, is treated as user-defined.
            default:
                this.formatUserDefinedButton.setChecked(true);
                break;
        }
        // There is no default branch, so a theme value outside 0 to 4 leaves the current theme
        // selection as it was.
        switch (theme) {
            case 0:
                selectTheme(ReaderMenuItem.THEMEWHITE);
                break;
            case 1:
                selectTheme(ReaderMenuItem.THEMEGREEN);
                break;
            case 2:
                selectTheme(ReaderMenuItem.THEMESHEEPSKIN);
                break;
            case 3:
                selectTheme(ReaderMenuItem.THEMEPINK);
                break;
            case 4:
                selectTheme(ReaderMenuItem.THEMEDARK);
                break;
        }
    }

    /**
     * Acts only on DECREASEBUTTON (code 52) and INCREASEBUTTON (code 53); any other item returns
     * without touching anything. Besides setEnabled, it sets the alpha of the image and, when
     * present, the background: 255 (opaque) when enabled and 62 of 255 (about a quarter) when
     * disabled.
     */
    public final void setButtonEnabled(ReaderMenuItem id, boolean enabled) {
    	switch (getButtonOrdinalMap()[id.ordinal()]) {
            case 52:
                this.decreaseFontButton.setEnabled(enabled);
               if (enabled) {
                	this.decreaseFontButton.getDrawable().setAlpha(255);
                	Drawable bg = this.decreaseFontButton.getBackground();
                	// A background is optional, so it is only faded when one is set; the image
                	// drawable is not checked for null.
                	if(null != bg){
                    	bg.setAlpha(255);	
                	}
                }else{
                	this.decreaseFontButton.getDrawable().setAlpha(62);
                	Drawable bg = this.decreaseFontButton.getBackground();
                	if(null != bg){
                    	bg.setAlpha(62);	
                	}
                }
                break;
            case 53:
                this.increaseFontButton.setEnabled(enabled);
                if (enabled) {
                	this.increaseFontButton.getDrawable().setAlpha(255);
                	Drawable bg = this.increaseFontButton.getBackground();
                	if(null != bg){
                    	bg.setAlpha(255);	
                	}
                }else{
                	this.increaseFontButton.getDrawable().setAlpha(62);
                	Drawable bg = this.increaseFontButton.getBackground();
                	if(null != bg){
                    	bg.setAlpha(62);	
                	}
                }
                break;
            default:
                return;
        }
    }

    /**
     * Replaces any earlier listener; passing null or calling release() leaves the field null.
     */
    public final void setListener(ReaderActionListener listener) {
        this.listener = listener;
    }
}
