/*
 * Writes downloaded chapter bytes off the handler thread by passing the task's ids and the message
 * object to ChapterCache.writeChapterFile.
 */
package com.obletec.bplusc.reader;

final class ChapterWriteThread extends Thread
{
	final ChapterDownloadTask task;
	private final Object data;
	
	ChapterWriteThread(ChapterDownloadTask writeThreadHost, final Object target)
	{
		super();
		task = writeThreadHost;
		data = target;
	}
	
	@Override
	public final void run()
	{
		// The cast throws ClassCastException unless the object is a byte array. The boolean result
		// is ignored.
		ChapterCache.writeChapterFile(task.contentId, task.chapterId, (byte[])data);
	}
}
