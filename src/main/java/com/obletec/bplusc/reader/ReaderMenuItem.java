package com.obletec.bplusc.reader;

/** Enum variables that match menus for the reader.
 * Usually used while indicating Menu ID.  
 *
 */
public enum ReaderMenuItem {
	//Invalid menu entry.
	NULL, 
	
	//Toolbar menus
	PROGRESSBUTTON,
	/**
	 * Inserting a constant shifts the ordinal() of every constant after it, so add new entries at
	 * the end if ordinals are ever stored.
	 */
	DISPLAYBUTTON,
	FONTSIZE,
	MOREBUTTON,
	TTSBUTTON,
	CONTENTSBUTTON,
	DAYMODEBUTTON,
	
	//Display page menus
	FONTDECREASE,
	FONTINCREASE,
	LIGHTDOWN,
	LIGHTUP,
	FORMATSTANDARD,
	FORMATCOMPACT,
	FORMATLOOSE,
	FORMATUSERDEFINED,
	FLIPSMOOTH,
	FLIPSIMULATE,
	FLIPTRANSLATE,
	FLIPNONE,
	THEMEWHITE,
	THEMEGREEN,
	THEMESHEEPSKIN,
	THEMEPINK,
	THEMEDARK,
	THEMENIGHT,
	THEMEDAY,
	FONTSYSTEM,
	FONTSONGDYNASTY,
	FONTPRINTED,
	FONTGROUP,
	FONTBLACK,
	
	//TTS options
	LOC_VOICE_FEMALE,
	LOC_VOICE_MALE,
	VOICE_FEMALE,
	VOICE_MALE,
	
	/**
	 * Network voices; the LOC_ entries above are the local ones.
	 */
	VOICE_NET_XIAOLING,
	VOICE_NET_XIAOHUI,
	VOICE_NET_XIAOYING,
	VOICE_NET_XIAOXIN,
	VOICE_NET_GUANGDONG,
	VOICE_NET_SICHUAN,
	VOICE_NET_DONGBEI,
	VOICE_NET_HUNAN,
	
	CHAPTERANDBOOKMARK,
	ADDBOOKMARK,
	COLLECTION,
	DOWNLOAD,
	
	//page turn button
	NEXTBUTTON,
	PREBUTTON,
	
	//ttsplayer button
	RESETBUTTON,
	DECREASEBUTTON,
	INCREASEBUTTON,
	TTS_LOCAL,
	TTSPLAYBUTTON,	
	//ttsselector button
	TTS_ONLINE,
	TTSFINISHBUTTON,
	TTSMOREBUTTON,
	
	//share button
	SHAREBUTTON,
		
	//toolbar item
	RECOMMENDBUTTON,
	TICKETBUTTON,
	SCOREBUTTON,
	COMMENTBUTTON,
	PRESENTBUTTON,
	DETAILBUTTON,
	BOOKMARKBUTTON,
	COLLECTBUTTON,
	LISTBUTTON,
	/**
	 * These six constants are lowercase, and name() and valueOf() match them exactly as written,
	 * so string lookups must use the same case.
	 */
	mixMode,bigPictureMode,morePictureMode,comfort,slow,close,
	PLAYBUTTON,
	BRIGHTBUTTON,
	CUTTINGBUTTON,
	ZOOMBUTTON,
	SEEKBAR,
	
	ORIENTATIONBUTTON,
	
	//leave the reader page
	LEAVEREADERPAGE,
	
	//add the book to bookshelf
	ADDTOBOOKSHELF,
	
	COMMENT,
	ABSTRACTPAGE,
	
	//sleep time
	TIMER10,
	TIMER20,
	TIMER30,
	TIMER60,
	TIMER90,
	TIMER120,
	/**
	 * TIMER0 comes after TIMER120, so the timers are not in ascending ordinal order of their
	 * suffix.
	 */
	TIMER0,
	
	ALLCHOICEBUTTON,
	BOOKBUTTON,
	AUTHORBUTTON,
	DEFAULTTTS,
	HQTTS,//High Quality TTS
	TTSSECLET,
	TTSTIMER,
	
	//Reward
	REWARD;
}
