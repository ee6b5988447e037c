/*
 * A login-gated reload of the magazine. Offline it shows the network error toast. Online it saves
 * the position, then either reloads the loaded pages while keeping the current page or requests
 * the content when none is loaded yet.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

/**
 * 重新加载的回调
 */
final class ReloadTask extends LoginRequiredAction {

    final MagazineReader reader;

    ReloadTask(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		} else {
			reader.savePosition();
			if (reader.menuController.isContentLoaded()) {
                // The current page is copied to savedPage before restoreProgress and reloadPage
                // run. With no playerView, savedPage keeps its earlier value.
                if (reader.playerView != null) {
                    //保存阅读进度
                    reader.savedPage = reader.playerView.getCurPage();
                }
            	reader.restoreProgress();
            	reader.reloadPage();
            } else {
                reader.requestContent();
            }
		}
	}

}
