/*
 * Click handler for the sign-in panel's check-in button, which acts only while the panel is not
 * finished. It stops the auto-close timer and sends a SIGN request. It then closes the panel,
 * shows a StarBurstDialog and asks the book store to refresh.
 */
package com.obletec.bplusc.bookstore;

import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookstore.sign.StarBurstDialog;
import com.obletec.bplusc.util.StatisticsHelper;

final class SignButtonListener implements View.OnClickListener {

    final SignView signView;

    SignButtonListener(SignView signView) {
        this.signView = signView;
    }

    @Override
    public void onClick(View v) {
        if (!signView.finished) {
            signView.cancelAutoDismiss();
            // checkInUrl comes from an earlier parsed SignInfo response; if it is still empty,
            // SignTask returns 4 without any network call.
            new SignTask(SignRequestType.SIGN).execute(new String[]{SignInfo.getInstance().checkInUrl});
            signView.playFinishAnimation();

            // The dialog is kept on signView so that SignTask.onPostExecute can dismiss it through
            // getDialog() once the request completes.
            signView.dialog = new StarBurstDialog(CMActivity.getCurrentActivity());
            signView.dialog.show();
            if (LocalMainActivity.getInstance() != null) {
                LocalMainActivity.getInstance().requestBookStoreRefresh();
            }
            StatisticsHelper.onEvent(signView.context, "bookstore_sign_click");
        }
    }

}
