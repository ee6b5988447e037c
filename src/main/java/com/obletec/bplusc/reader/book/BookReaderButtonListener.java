/*
 * Reacts to a choice in the reader's menu. It first hides the reader's tools bar, then turns the
 * chosen item into an integer code through a static lookup table that is built on first use, and
 * switches on that code. Network-backed items show a long toast and stop when NetState reports no
 * connection; otherwise they hand one of the reader's callbacks to LoginManager. The detail item
 * opens the book detail in the chapter list view. Every selection, handled or not, ends with one
 * statistics event, and its parameter map names the item when the chosen case sets one.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ItemSelectedCallback;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * This class routes reader menu selections to actions and reports every selection to statistics
 * under "bookReaderPage_clickMore". Only seven items have their own handling; every other item is
 * recorded as "others".
 */
final class BookReaderButtonListener implements ItemSelectedCallback
{
	/**
	 * The reader supplies everything the handler touches: its context and strings for toasts, the
	 * tools bar, the chapter list view, and the callbacks passed to LoginManager.
	 */
	final BookReader reader;

	BookReaderButtonListener(BookReader reader)
	{
		super();
		this.reader = reader;
	}

	/**
	 * The switch code comes from the lookup table indexed by the item's ordinal, so the code
	 * follows the enum constant rather than its place in the menu. For example, DETAILBUTTON maps
	 * to 65, so the last case runs and records "bookDetail". FONTSIZE maps to 4, which no case
	 * matches, so it is recorded as "others". A null item throws NullPointerException at the
	 * ordinal call, and by then the tools bar has already been hidden.
	 */
	@Override
	public final void onItemSelected(ReaderMenuItem item)
	{
		// A new map is built for each selection. Cases that put nothing into it still send the
		// event, with an empty map.
		Map<String, String> params = new HashMap<String, String>();
		// The bar is hidden before dispatch, so every item closes it, including items that end in
		// the default branch.
		reader.toolsBar.hide();
		switch (getButtonIndexMap()[item.ordinal()])
		{
		// Reached for every item whose table entry is 0 or a value with no case below. This covers
		// most items, such as the theme, font, timer and voice entries.
		default:
			params.put("clickMore", "others");
			break;

		case 48: // '0'
			params.put("clickMore", "download");
			if (reader.toolsBar.isPanelShowing())
				reader.toolsBar.hide();
			// The offline check comes after "download" is recorded, so an offline attempt still
			// counts as a download click. Breaking here leaves only the switch, so the statistics
			// event below is still sent.
			if (!NetState.getInstance().isConnected())
			{
				Toast.makeText(reader.context,
						reader.getString(com.taltato.prein.R.string.network_error_hint), Toast.LENGTH_LONG).show();
				break;
			}
			// When online, LoginManager receives the reader and the logout callback, and what
			// happens next is up to that callback.
			LoginManager.loginIfNeeded(reader, reader.logoutCallback);
			break;

		// This case adds no "clickMore" entry, so its event goes out with an empty parameter map
		// rather than "others".
		case 99: // 'c'
			if (!NetState.getInstance().isConnected())
			{
				Toast.makeText(reader.context,
						reader.getString(com.taltato.prein.R.string.network_error_hint), Toast.LENGTH_LONG).show();
				break;
			}
			LoginManager.loginIfNeeded(reader, reader.rewardCallback);
			break;

		// Like the 99 case, this one records no "clickMore" value; only the network check and the
		// monthly ticket callback run.
		case 61: // '='
			if (!NetState.getInstance().isConnected())
			{
				Toast.makeText(reader.context,
						reader.getString(com.taltato.prein.R.string.network_error_hint), Toast.LENGTH_LONG).show();
				break;
			}
			LoginManager.loginIfNeeded(reader, reader.monthlyTicketCallback);
			break;

		case 62: // '>'
			// SCOREBUTTON maps to 62 and lands here. The key is set before the connection test, so
			// offline clicks are counted too.
			params.put("clickMore", "score");
			if (!NetState.getInstance().isConnected())
			{
				Toast.makeText(reader.context,
						reader.getString(com.taltato.prein.R.string.network_error_hint), Toast.LENGTH_LONG).show();
				break;
			}
			LoginManager.loginIfNeeded(reader, reader.scoringCallback);
			break;

		// The comment opens the book's comment page, as the title bar's comment does.
		case 63: // '?'
			// COMMENTBUTTON maps to 63. Unlike the other network cases, this one calls
			// loginForResult rather than loginIfNeeded, with the comment callback.
			params.put("clickMore", "comment");
			if (!NetState.getInstance().isConnected())
			{
				Toast.makeText(reader.context,
						reader.getString(com.taltato.prein.R.string.network_error_hint), Toast.LENGTH_LONG).show();
				break;
			}
			LoginManager.loginForResult(reader, reader.commentCallback);
			break;

		case 64: // '@'
			// PRESENTBUTTON maps to 64 and follows the same pattern: record, check the network,
			// then pass presentBookCallback to loginIfNeeded.
			params.put("clickMore", "presentBook");
			if (!NetState.getInstance().isConnected())
			{
				Toast.makeText(reader.context,
						reader.getString(com.taltato.prein.R.string.network_error_hint), Toast.LENGTH_LONG).show();
				break;
			}
			LoginManager.loginIfNeeded(reader, reader.presentBookCallback);
			break;

		case 65: // 'A'
			// DETAILBUTTON maps to 65. This case needs no network. When chapterListView is null
			// nothing opens, but "bookDetail" is still recorded.
			params.put("clickMore", "bookDetail");
			if (reader.chapterListView != null)
				reader.chapterListView.showBookDetail();
		}
		// Runs after every branch, including the offline breaks, so each selection produces
		// exactly one "bookReaderPage_clickMore" event, sent with 0 as the last argument.
		StatisticsHelper.sendEvent(reader, "bookReaderPage_clickMore", params, 0);
	}

	/**
	 * Stays null until the first call to getButtonIndexMap. It is then shared by all listeners for
	 * the life of the class.
	 */
	private static int[] buttonIndexMap = null;

	// Lazily built lookup from menu item ordinal to the case value used in the switch above
	private static int[] getButtonIndexMap()
	{
		// The static is read once into a local, so the null test and the returned array refer to
		// the same table.
		int[] tmp = buttonIndexMap;
		if (tmp == null)
		{
			// Entries start at 0. No value assigned below is 0, and the switch has no case 0, so
			// any constant not listed here falls to the default branch.
			tmp = new int[ReaderMenuItem.values().length];
			// Each assignment is wrapped on its own. If a constant named here is absent from
			// ReaderMenuItem at run time, NoSuchFieldError is thrown for that line only, its slot
			// stays 0, and the remaining entries are still filled.
			try
			{
				// Only 48, 61, 62, 63, 64, 65 and 99 match a case in onItemSelected. Every other
				// value, such as 84 here, leads to the default branch.
				tmp[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.COLLECTION.ordinal()] = 47;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.COMMENT.ordinal()] = 83;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// This value selects the comment case, which logs in through loginForResult.
				tmp[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// This value selects the case that opens the book detail without a network check.
				tmp[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// This value selects the download case, the only network case that also checks
				// isPanelShowing.
				tmp[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FLIPNONE.ordinal()] = 20;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTBLACK.ordinal()] = 32;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTGROUP.ordinal()] = 31;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTSIZE.ordinal()] = 4;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.HQTTS.ordinal()] = 96;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.LIGHTUP.ordinal()] = 12;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// The NULL constant gets 1, which has no case, so it is recorded as "others" like
				// an unlisted item.
				tmp[ReaderMenuItem.NULL.ordinal()] = 1;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.PREBUTTON.ordinal()] = 50;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// This value selects the presentBook case, which uses presentBookCallback.
				tmp[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// REWARD maps to 99, which is handled by the case that uses rewardCallback.
				tmp[ReaderMenuItem.REWARD.ordinal()] = 99;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// This value selects the score case, which uses scoringCallback.
				tmp[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.SEEKBAR.ordinal()] = 79;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.THEMEDARK.ordinal()] = 25;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.THEMEDAY.ordinal()] = 27;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.THEMEPINK.ordinal()] = 24;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				// TICKETBUTTON maps to 61, which is handled by the case that uses monthlyTicketCallback.
				tmp[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TIMER0.ordinal()] = 91;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TIMER10.ordinal()] = 85;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TIMER120.ordinal()] = 90;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TIMER20.ordinal()] = 86;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TIMER30.ordinal()] = 87;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TIMER60.ordinal()] = 88;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TIMER90.ordinal()] = 89;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTSSECLET.ordinal()] = 97;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTSTIMER.ordinal()] = 98;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.bigPictureMode.ordinal()] = 70;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.close.ordinal()] = 74;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.comfort.ordinal()] = 72;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.mixMode.ordinal()] = 69;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.morePictureMode.ordinal()] = 71;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				tmp[ReaderMenuItem.slow.ordinal()] = 73;
			}
			catch (NoSuchFieldError e)
			{
			}
			// The table is stored only after all entries are written. Concurrent first callers may
			// each build their own table, but every such table has the same contents, and the last
			// one stored is what later calls return.
			buttonIndexMap = tmp;
		}
		return tmp;
	}
}
