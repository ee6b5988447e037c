/*
 * Consumes no messages: returning false leaves each one to the Handler's own handleMessage.
 */
package com.obletec.bplusc.upgrade;

import android.os.Handler;
import android.os.Message;

final class DialogHandlerCallback implements Handler.Callback {

	private final UpgradeDialog owner;

	DialogHandlerCallback(UpgradeDialog upgradeDialog) {
		owner = upgradeDialog;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		return false;
	}

}
