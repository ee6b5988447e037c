/*
 * A login-gated action that just calls updateCurrentIssue on the reader, with no network check of
 * its own.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginRequiredAction;

final class UpdateTask extends LoginRequiredAction {

    final MagazineReader reader;

    UpdateTask(MagazineReader reader) {
        this.reader = reader;
    }

	@Override
	public final void execute() {
		reader.updateCurrentIssue();
	}

}
