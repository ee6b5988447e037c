/*
 * Records focus in clearArmed and picks the field's drawables by focus, text and suppressClear.
 * Gaining focus on an empty field passes deleteIcon, plus user_name when suppressClear is set. On
 * a filled field it passes only user_name, or, without suppressClear, clears all four compound
 * drawables. Losing focus calls showUserIcon.
 */
package com.obletec.bplusc.view;

import android.view.View;

import com.taltato.prein.R;

final class NewEditTextFocusListener implements View.OnFocusChangeListener {

    final NewEditTextWithDel editText;

    NewEditTextFocusListener(NewEditTextWithDel editText){
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {

        editText.clearArmed = hasFocus;
        if (hasFocus) {
            if (!editText.hasText()) {

                if (editText.suppressClear) {
                    editText.applyDrawables(editText.getResources().getDrawable(
                            R.drawable.user_name), editText.deleteIcon);
                } else {
                    editText.updateDrawables(null, editText.deleteIcon);

                }
            } else {
                if (editText.suppressClear) {
                    editText.applyDrawables(editText.getResources().getDrawable(
                            R.drawable.user_name), null);
                } else {
                    editText.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            editText.showUserIcon();

        }
    }

}
