/*
 * After each text change, sets the EditTextWithDel's nameIcon when one exists; otherwise it clears
 * the icon and sets gravity and left padding according to screen width.
 */
package com.obletec.bplusc.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

final class DelTextWatcher implements TextWatcher {
	final EditTextWithDel editText;

	DelTextWatcher(final EditTextWithDel editText) {
		this.editText	=	editText;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (this.editText.nameIcon != null) {
			this.editText.setIconDrawable(this.editText.nameIcon, true);
		} else {
			this.editText.setIconDrawable(null, false);
			this.editText.setGravity(Gravity.LEFT  );
			// This call replaces the previous gravity, so the final gravity is CENTER_VERTICAL
			// alone.
			this.editText.setGravity(Gravity.CENTER_VERTICAL   );
			// A width of exactly 1440 px gets left padding 25; widths up to 480 get 25 left and 8
			// right; all others get 15 left.
			if(this.editText.metrics.widthPixels == 1440 ){
				this.editText.setPadding(25, 0, 0, 0);
			}else if(this.editText.metrics.widthPixels  <= 480){
				this.editText.setPadding(25, 0, 8, 0);
			}else{
				this.editText.setPadding(15, 0, 0, 0);
			}
			
		}
	}
}
