/*
 * Runnable for a failed decryption of the book held by a MebObserver. It logs a track entry with
 * the book's id, name and loadingState, shows the error for that state through ErrorToaster, and
 * finishes the reader.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.drm.ErrorToaster;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;

final class DecryptionFailureTask implements Runnable
{
    final MebObserver reader;

    DecryptionFailureTask(MebObserver observer)
    {
        this.reader = observer;
    }

    @Override
	public final void run()
    {
        TrackLogger instance = TrackLogger.getInstance();
        StringBuilder sb = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX));
        // The sum logCodeBase + 4 is computed first and then appended as text after CODE_PREFIX.
        instance.logText(sb.append(AppConstants.logCodeBase + 4).toString(), "decryption failed, " + "please get secret key again contentId = " + this.reader.bookReader.contentId + " bookName = " + this.reader.bookReader.bookName + " mebReturnCode = " + this.reader.bookReader.loadingState);
        ErrorToaster.getInstance(this.reader.bookReader.getApplicationContext()).showError(this.reader.bookReader.loadingState);
        this.reader.bookReader.finish();
    }
}
