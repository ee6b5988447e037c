/*
 * Handles sleep-timer choices from the TTS menu. Each menu item is turned into an int code through
 * a lazily built table indexed by enum ordinal. Codes 85 to 90 start a timer for the chosen item,
 * 91 turns a running timer off, and every other code is ignored. Both handled paths hide the timer
 * and mode panel and schedule the TTS controls to auto-hide.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.util.StatisticsHelper;

final class TtsActionHandler implements TtsSelectionListener
{
    final BookReader reader;

    TtsActionHandler(BookReader reader)
    {
        this.reader = reader;
    }

    /**
     * Table from ReaderMenuItem ordinal to action code. It stays null until getActionCodes first
     * runs and is then shared by every instance.
     */
    private static int[] actionCodes = null;

    @Override
    public final void onSelected(ReaderMenuItem item)
    {
        // Lookup goes through the item's ordinal, so each code is tied to its enum constant rather
        // than to declaration order. For example, TIMER30 maps to 87 and starts a timer.
        switch (getActionCodes()[item.ordinal()]) {
            // Codes 85 to 90 belong to TIMER10, TIMER20, TIMER30, TIMER60, TIMER90 and TIMER120.
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
                if (reader.speechController != null) {
                    reader.speechController.showTimerSelected();
                }
                if (reader.speechController != null) {
                    reader.speechController.hideTimerAndMode();
                }
                // startSleepTimer receives the item itself, not the code, so any choice between
                // the timer items is made there.
                reader.startSleepTimer(item);
                // isFlipping marks a running timer; case 91 reads it to decide whether there is a
                // timer to stop.
                reader.isFlipping = true;
                reader.scheduleTtsAutoHide();
                break;
            // Code 91 is TIMER0. The statistics event is logged on every TIMER0 selection, even
            // when no timer is running.
            case 91:
                StatisticsHelper.onEvent(reader.context, "bookReader_CloseTTSTimer");
                // The stop and the text reset happen only when a timer was started. Choosing
                // TIMER0 with no timer running just hides the panel and schedules the auto-hide.
                if (reader.isFlipping) {
                    reader.isFlipping = false;
                    reader.stopSleepTimer();
                    if (reader.speechController != null) {
                        reader.speechController.resetTimerText();
                    }
                }
                reader.speechController.hideTimerAndMode();
                reader.scheduleTtsAutoHide();
                break;
            default:
                break;
        }
    }

	// Maps each menu item to the action code used by onSelected.
	private static int[] getActionCodes()
	{
	// After the first call, the cached table is returned and nothing is rebuilt.
	if (actionCodes != null) {
	return actionCodes;
	}
	// The array is sized to the enum, so every ordinal is a valid index. Any constant not assigned
	// below keeps code 0, which the switch ignores.
	int[] codes = new int[ReaderMenuItem.values().length];
	
	// onSelected reads only the timer codes 85 to 91. The other entries are filled but land in the
	// default branch.
	codes[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;
	
	codes[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;
	
	codes[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;
	
	codes[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;
	
	codes[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;
	
	codes[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;
	
	codes[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;
	
	codes[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;
	
	codes[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;
	
	codes[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;
	
	codes[ReaderMenuItem.COLLECTION.ordinal()] = 47;
	
	codes[ReaderMenuItem.COMMENT.ordinal()] = 83;
	
	codes[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;
	
	codes[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;
	
	codes[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;
	
	codes[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;
	
	codes[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;
	
	codes[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;
	
	codes[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;
	
	codes[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;
	
	codes[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;
	
	codes[ReaderMenuItem.FLIPNONE.ordinal()] = 20;
	
	codes[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;
	
	codes[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;
	
	codes[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;
	
	codes[ReaderMenuItem.FONTBLACK.ordinal()] = 32;
	
	codes[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;
	
	codes[ReaderMenuItem.FONTGROUP.ordinal()] = 31;
	
	codes[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;
	
	codes[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;
	
	codes[ReaderMenuItem.FONTSIZE.ordinal()] = 4;
	
	codes[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;
	
	codes[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;
	
	codes[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;
	
	codes[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;
	
	codes[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;
	
	codes[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;
	
	codes[ReaderMenuItem.HQTTS.ordinal()] = 96;
	
	codes[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;
	
	codes[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;
	
	codes[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;
	
	codes[ReaderMenuItem.LIGHTUP.ordinal()] = 12;
	
	codes[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;
	
	codes[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;
	
	codes[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;
	
	codes[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;
	
	codes[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;
	
	codes[ReaderMenuItem.NULL.ordinal()] = 1;
	
	codes[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;
	
	codes[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;
	
	codes[ReaderMenuItem.PREBUTTON.ordinal()] = 50;
	
	codes[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;
	
	codes[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;
	
	codes[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;
	
	codes[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;
	
	codes[ReaderMenuItem.REWARD.ordinal()] = 99;
	
	codes[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;
	
	codes[ReaderMenuItem.SEEKBAR.ordinal()] = 79;
	
	codes[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;
	
	codes[ReaderMenuItem.THEMEDARK.ordinal()] = 25;
	
	codes[ReaderMenuItem.THEMEDAY.ordinal()] = 27;
	
	codes[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;
	
	codes[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;
	
	codes[ReaderMenuItem.THEMEPINK.ordinal()] = 24;
	
	codes[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;
	
	codes[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;
	
	codes[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;
	
	// TIMER0 gets 91, the off code. The other timer items take 85 to 90 in the order of their
	// numeric suffix: 10, 20, 30, 60, 90, 120.
	codes[ReaderMenuItem.TIMER0.ordinal()] = 91;
	
	codes[ReaderMenuItem.TIMER10.ordinal()] = 85;
	
	codes[ReaderMenuItem.TIMER120.ordinal()] = 90;
	
	codes[ReaderMenuItem.TIMER20.ordinal()] = 86;
	
	codes[ReaderMenuItem.TIMER30.ordinal()] = 87;
	
	codes[ReaderMenuItem.TIMER60.ordinal()] = 88;
	
	codes[ReaderMenuItem.TIMER90.ordinal()] = 89;
	
	codes[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;
	
	codes[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;
	
	codes[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;
	
	codes[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;
	
	codes[ReaderMenuItem.TTSSECLET.ordinal()] = 97;
	
	codes[ReaderMenuItem.TTSTIMER.ordinal()] = 98;
	
	codes[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;
	
	codes[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;
	
	codes[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;
	
	codes[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;
	
	codes[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;
	
	codes[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;
	
	codes[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;
	
	codes[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;
	
	codes[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;
	
	codes[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;
	
	codes[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;
	
	codes[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;
	
	codes[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;
	
	codes[ReaderMenuItem.bigPictureMode.ordinal()] = 70;
	
	codes[ReaderMenuItem.close.ordinal()] = 74;
	
	codes[ReaderMenuItem.comfort.ordinal()] = 72;
	
	codes[ReaderMenuItem.mixMode.ordinal()] = 69;
	
	codes[ReaderMenuItem.morePictureMode.ordinal()] = 71;
	
	codes[ReaderMenuItem.slow.ordinal()] = 73;
	
    // The field is set only after every entry is written, so later calls reuse the finished table.
    actionCodes = codes;
    return actionCodes;
	}
}
