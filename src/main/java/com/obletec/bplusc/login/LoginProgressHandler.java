/*
 * Drives a login loading dialog one tick per message. Each tick advances the dialog's progress
 * bar, rotates the welcome text, and either schedules the next tick on the dialog's timeoutHandler
 * or, once progress reaches 55, reports the outcome to the dialog's callback and closes the
 * loading view. It reads and changes the dialog's progress, cancelled flag and views directly.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.util.Logger;

/**
 * the handler of the login progress dialog
 */
final class LoginProgressHandler implements Handler.Callback {
	/**
	 * the owner
	 */
	final LoadingDialogFragment dialog;

	/**
	 * Constructor.
	 * 
	 * @param loadingDialogFragment
	 *            the dialog
	 */
	LoginProgressHandler(LoadingDialogFragment loadingDialogFragment) {
		dialog = loadingDialogFragment;
	}
	
	@Override
	public boolean handleMessage(Message m) {
		// A cancelled dialog advances four steps per tick, so it reaches 55 much sooner.
		if (dialog.cancelled) {
			dialog.progress += 4;
		} else {
			dialog.progress += 1;
		}
		dialog.progressBar.setProgress(dialog.progress);
		
		// Text rotation has a period of 3 ticks, or 4 on WAP, multiplied by 10 when cancelled. For
		// example, when cancelled on a non-WAP network at progress 20, 20 % 30 is 20, which equals
		// 10 * 2, so the second text is shown.
		int isCancelled = dialog.cancelled ? 10 : 1;
		if (NetState.getInstance().getNetworkType() != NetworkType.MOBILE_WAP) {
			if (dialog.progress % (3 * isCancelled) == isCancelled * 1) {
				dialog.welcomeText.setText(R.string.loading_welcome_text1);
			} else if (dialog.progress % (3 * isCancelled) == isCancelled * 2) {
				dialog.welcomeText.setText(R.string.loading_welcome_text2);
			} else if (dialog.progress % (3 * isCancelled) == isCancelled * 3) {
				dialog.welcomeText.setText(R.string.loading_welcome_text3);
			} else if (dialog.progress % (3 * isCancelled) == 0) {
				if (NetState.getInstance().getNetworkType() == NetworkType.MOBILE_WAP) {
					dialog.welcomeText.setText(R.string.loading_welcome_text4);
				} else {
					dialog.welcomeText.setText(R.string.loading_welcome_text3);
				}
			}
		} else { // mobile wap
			// On WAP, a remainder of 0 shows the fourth text.
			if (dialog.progress % (4 * isCancelled) == 0) {
				if (NetState.getInstance().getNetworkType() == NetworkType.MOBILE_WAP) {
					dialog.welcomeText.setText(R.string.loading_welcome_text4);
				} else {
					dialog.welcomeText.setText(R.string.loading_welcome_text3);
				}
			} else if (dialog.progress % (4 * isCancelled) == isCancelled * 1) {
				dialog.welcomeText.setText(R.string.loading_welcome_text1);
			} else if (dialog.progress % (4 * isCancelled) == isCancelled * 2) {
				dialog.welcomeText.setText(R.string.loading_welcome_text2);
			} else if (dialog.progress % (4 * isCancelled) == isCancelled * 3) {
				dialog.welcomeText.setText(R.string.loading_welcome_text3);
			}
		}

		// Finished without cancelling: pending ticks are dropped, 201 is sent, and true is
		// returned.
		if (dialog.progress >= 55 && !dialog.cancelled) {
			dialog.timeoutHandler.removeCallbacksAndMessages(null);
			if (dialog.callback != null) {
				Logger.debug("shijing", "AlertDialogForLogin.PROGRESS_FINISH_FIALED  05");
				// 201: progress finished, failed
				dialog.callback.sendEmptyMessage(201);
			}
			dialog.cancelLoading();
			return true;
		} else if (dialog.progress >= 55 && dialog.cancelled) {
			dialog.timeoutHandler.removeMessages(0);
			if (dialog.callback != null) {
				if (NetState.getInstance().isConnected()) {
					// 200: progress finished, succeeded
					dialog.callback.sendEmptyMessage(200);
				} else {
					Logger.debug("shijing", "AlertDialogForLogin.PROGRESS_FINISH_FIALED  06");
					dialog.callback.sendEmptyMessage(201);
				}
			}
			dialog.cancelLoading();
		} else if (dialog.progress < 55 && dialog.cancelled) {
			// Still running: the next tick is queued at once when cancelled, or after one second
			// otherwise, so an uncancelled run takes about one second per progress step.
			dialog.timeoutHandler.sendEmptyMessageDelayed(0, 0);
		} else if (dialog.progress < 55 && !dialog.cancelled) {
			dialog.timeoutHandler.sendEmptyMessageDelayed(0, 1000);
		}
		return false;
	}
}
