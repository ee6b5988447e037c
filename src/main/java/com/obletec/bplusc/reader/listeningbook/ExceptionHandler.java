/*
 * Handles numbered failure messages from OnlinePlayerSession on its Looper's thread. Every message
 * is logged with the chapter's identifiers, and then its what code picks the response. Codes 1, 3,
 * 4, 5 and 8 show a toast and finish the listening activity. Code 7 shows a toast and leaves the
 * activity open, and code 6 only logs. Code 2 pauses playback and asks whether to reconnect,
 * handing the answer to ConfirmClickListener or CancelClickListener.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

final class ExceptionHandler extends Handler 
{
	final OnlinePlayerSession owner;  
	
	ExceptionHandler(OnlinePlayerSession session)
    {
		this.owner = session;
    }
	

	public final void handleMessage(Message msg)
	{
		// The same code, the prefix followed by errorCodeBase + 7, is reported for every message
		// whatever its what value.
		String errorInfo = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.errorCodeBase + 7).toString();
		
		// Reads four chapter fields, so the session's chapter must be set before any message
		// arrives here.
		String orderIdLogStr = "StreamingMediaPlayer.ExceptionHandler() entered: exceptionCode = " + msg.what + ",ContentName = " + this.owner.chapter.getContentName() + ",ContentId = " + this.owner.chapter.getContentId() + ",ChapterName = " + this.owner.chapter.getChapterName() + ",ChapterId = " + this.owner.chapter.getChapterId();
		
		
		TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorInfo), null, orderIdLogStr);
		
		// Any code not listed below, such as 0, is only logged and then passed to the super call.
		switch(msg.what)
		{
			default:
				break;
			case 1:
				if (this.owner.context != null)
				{
					Toast.makeText(this.owner.context, this.owner.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
				}
				OnlinePlayerSession.finishListeningBookActivity(this.owner);
				break;
			case 3:
				if (this.owner.context != null)
				{
					// The toast text is the two resource strings joined around a literal "10M".
					Toast.makeText(this.owner.context, this.owner.context.getString(R.string.no_free_space_listenbook_prev) + "10M" + this.owner.context.getString(R.string.no_free_space_listenbook_next), Toast.LENGTH_LONG).show();
				}
				OnlinePlayerSession.finishListeningBookActivity(this.owner);
				break;
			case 4:
				if (this.owner.context != null)
				{
					Toast.makeText(this.owner.context, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
				}
				OnlinePlayerSession.finishListeningBookActivity(this.owner);
				break;
			case 5:
				if (this.owner.context != null)
				{
					Toast.makeText(this.owner.context, R.string.service_mediaplayer_error, Toast.LENGTH_SHORT).show();
				}
				OnlinePlayerSession.finishListeningBookActivity(this.owner);
				break;
			// Unlike the other toast cases, this one does not finish the activity.
			case 7:
				if (this.owner.context != null)
				{
					Toast.makeText(this.owner.context, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
				}
				break;
			case 8:
				if (this.owner.context != null)
				{
					Toast.makeText(this.owner.context, R.string.network_file_error, Toast.LENGTH_SHORT).show();
				}
				OnlinePlayerSession.finishListeningBookActivity(this.owner);
				break;
			case 6:
				if (this.owner.context != null)
				{
					Logger.info("StreamingMediaPlayer", "showDialog in Listening");
				}
				break;
			case 2:
				// timeout: pause playback and offer to reconnect
				OnlinePlayerSession.markNetworkDisconnected(this.owner);
	            // With no player, only the network flag changes, and the dialog is still shown.
	            if (this.owner.mediaPlayer != null)
	            {
	                this.owner.mediaPlayer.pause();
	                this.owner.state = PlayerState.PAUSE;
	            }
	            if (this.owner.context != null)
	            {
	            	final CustomAlertDialog alertDialog = new CustomAlertDialog(this.owner.context, 2);
			   		alertDialog.setMessageResId(R.string.timeout_and_reconnect);
			   		alertDialog.setConfirmButton(R.string.bookstore_reserve_confirm, new ConfirmClickListener(this, alertDialog));
			   		alertDialog.setCancelButton(R.string.bookstore_reserve_cancel, new CancelClickListener(this, alertDialog));
			   		// The dialog cannot be cancelled, so the back key does not close it, and
			   		// MenuKeyListener also consumes the search key. This leaves the two buttons as
			   		// the only way out.
			   		alertDialog.setOnKeyListener(new MenuKeyListener(this));
			   		alertDialog.setCancelable(false);
			   		alertDialog.show();
	            }
		}
		super.handleMessage(msg);
	}
}
