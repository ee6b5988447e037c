/*
 * Restarts streaming once the user agrees to reconnect. It dismisses the dialog, tears down any
 * existing player, and calls startStreaming from the chapter's read progress at the position
 * already reached.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ConfirmClickListener implements View.OnClickListener
{	
	ConfirmClickListener(ExceptionHandler handler, CustomAlertDialog dialog)
	{
		this.owner = handler;
		this.dialog = dialog;
	}
	
	public final void onClick(View v)
	{
		this.dialog.dismiss();
		long streamOffset;
		if (this.owner.owner.mediaPlayer != null)
		{
			// The resume point is the session offset plus the player position; for example, an
			// offset of 30000 and a position of 5000 give 35000. It must be read before stop and
			// release.
			streamOffset = this.owner.owner.offset + this.owner.owner.mediaPlayer.getCurrentPosition();
			this.owner.owner.mediaPlayer.stop();
			this.owner.owner.mediaPlayer.release();
			this.owner.owner.mediaPlayer = null;
			owner.owner.state = PlayerState.UNINITIALIZED;
		}
		else
		{
			streamOffset = owner.owner.offset;
		}
		this.owner.owner.startStreaming(this.owner.owner.chapter.getReadProgress(), streamOffset, this.owner.owner.chapter);
	}
	
	private final CustomAlertDialog dialog;
	final ExceptionHandler owner;
}
