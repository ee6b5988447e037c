/*
 * Acts as a chapter source for the speech player that never supplies a page; refresh resets the
 * speech position to -1 and requests the toolbar.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.book.ChapterSource;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.Logger;

final class TtsPageListener implements ChapterSource
{
	final MnPaperReader reader;
	
	TtsPageListener(MnPaperReader reader)
	{
		this.reader= reader;
	}
	
	@Override
	public PageItem getSource()
	{
		return null;
	}

	@Override
	public void refresh()
	{
        Logger.debug("TTSPlayer", "switchPage()");
        reader.ttsIndex = -1;
        reader.showToolbar = true;
	}
}
