/*
 * Shows the security-question layout of MySpaceSetSecurityQuestionActivity again when its popup
 * closes, undoing the INVISIBLE that SecurityQuestionPopupClickListener may set. A null layout is
 * skipped.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MySpaceSetSecurityQuestionActivity activity;

    PopupDismissListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss() {
        if(activity.setSecurityLayout != null){
            activity.setSecurityLayout.setVisibility(View.VISIBLE);
        }
    }
}
