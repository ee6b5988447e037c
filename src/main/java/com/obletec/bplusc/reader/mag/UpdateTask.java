package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Login callback that updates the current issue without any network check.
 */
final class UpdateTask extends LoginCallback2 {

    final MagazineReader reader;

    UpdateTask(MagazineReader reader) {
        this.reader = reader;
    }

	@Override
	public final void execute() {
		reader.updateCurrentIssue();
	}

}
