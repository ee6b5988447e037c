/*
 * Handles the result message of a note deletion, where arg1 carries the status. Status 0 removes
 * the owner's current note from the running BookReader. Once the owner's release has cleared
 * deleteHandler, every later message is ignored.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class DeleteNoteResultHandler extends Handler {

		final ReaderInteractiveHandler owner;
		 DeleteNoteResultHandler(ReaderInteractiveHandler owner) {
			 super();
			 this.owner = owner;
		 }

// 删除笔记后返回处理
@Override
public final void handleMessage(Message msg) {

	if (owner.deleteHandler != null) {
		// The int is turned into text, so a success status 0 becomes "0"; String.valueOf on an int
		// never returns null.
		String status = String.valueOf(msg.arg1);
		int msgID = msg.what;
		Logger.info(
				"",
				"zxc processDeleteUserNoteResult() status = "
						+ status);
		if(status!=null&&status.equalsIgnoreCase("0")){
			if(BookReader.getInstance()!=null){
				BookReader.getInstance().deleteBookNote(owner.currentNote);
			}
		}
	}
}
}
