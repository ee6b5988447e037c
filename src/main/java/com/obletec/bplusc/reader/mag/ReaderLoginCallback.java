/*
 * Login callbacks for the magazine reader, each acting only while MagazineReader.current is set.
 * After a login, the load result is reset to false and the magazine reopens online or locally
 * according to isOnline. A cancelled or failed login resumes reading and clears the login state. A
 * failure also logs "9009" while load tracking is on.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.util.StatisticsHelper;

final class ReaderLoginCallback extends LoginRequiredAction {
    final MagazineReader reader;

    ReaderLoginCallback(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void execute() {
        if (MagazineReader.current != null) {
            reader.setLoadResult(false);

            if (reader.isOnline) {
                reader.openOnline();
            } else {
            	reader.openLocal();
            }
        }
    }

    @Override
    public final void onCancel() {
        if (MagazineReader.current != null) {
        	reader.resumeReading();
        	MagazineReader.clearLoginState();
        }
    }

    @Override
    public final void onLoginFail(String errorCode) {
        super.onLoginFail(errorCode);
        if (MagazineReader.current != null) {
            if (reader.trackLoadRate) {
                StatisticsHelper.onEventWithValue(reader.context, "successRate_magazine_online", "9009");
            }
            reader.resumeReading();
            MagazineReader.clearLoginState();
        }
    }
}
