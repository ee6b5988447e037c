package com.obletec.bplusc.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft input for the picker's text field when it is touched.
 */
/* package */final class InputShowListener implements
   		View.OnTouchListener {

	final NumberPicker mPickerView;
	
	InputShowListener(NumberPicker pickerView){
		mPickerView = pickerView;
	}

    /**
     * Soft input is requested only on ACTION_DOWN, once per gesture; returning false lets the text
     * field still handle the touch itself.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = mPickerView.mText.mInputMethodManager;
            imm.showSoftInput(mPickerView.mText, 0, mPickerView.mText.mResultReceiver);
        }
        return false;
    }
}
