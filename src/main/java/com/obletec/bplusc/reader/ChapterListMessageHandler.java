package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/** Inner class that passes network responses to the chapter list.
 * 
 */
final class ChapterListMessageHandler extends Handler
{
	final ChapterListLayoutForComicReader chapterList;
	
	/** constructor with ChapterListLayout parameter.
	 * @param aChapterListLayoutForComicReader
	 * 		the ChapterListLayout pointer.
	 */
	ChapterListMessageHandler(ChapterListLayoutForComicReader aChapterListLayoutForComicReader)
	{
		this.chapterList = aChapterListLayoutForComicReader;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Responses that arrive after the layout's handler field is set to null are dropped.
		if (this.chapterList.handler == null)
		{
			return;
		}
		
		// arg1 is passed on as a string result code, and obj is passed on uncast.
		ChapterListLayoutForComicReader.handleChapterInfoResponse(this.chapterList,
				String.valueOf(msg.arg1), msg.obj);
	}
}
