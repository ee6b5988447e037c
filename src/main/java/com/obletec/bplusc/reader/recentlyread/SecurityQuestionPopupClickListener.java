/*
 * Hides the keyboard, refreshes the popup's title and colours, and opens the security-question
 * popup at the tapped view's screen position. While it shows, the setup layout is hidden when
 * hasUsername is set, and PopupDismissListener shows the layout again.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class SecurityQuestionPopupClickListener implements View.OnClickListener {
    final MySpaceSetSecurityQuestionActivity activity;

    SecurityQuestionPopupClickListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideSoftKeyboard();
        MySpaceSetSecurityQuestionActivity.toggleQuestionPopup(activity);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        activity.titleText.setText(activity.question);
        activity.updateQuestionColors();
        activity.popupWindow.showAtLocation(v, 0, location[0], location[1]);
        
        // 隐藏控件
        if(activity.hasUsername) {
        	activity.setSecurityLayout.setVisibility(View.INVISIBLE);
        }
    }
}
