package com.obletec.bplusc.controls;

/**
 * Repeatedly changes the current value by one while the picker's increment or
 * decrement flag is set.
 */
/* package */final class AutoChangeTask implements Runnable {

	final NumberPicker mPickerView;
	
	AutoChangeTask(NumberPicker picker) {
		mPickerView = picker;
	}

    /**
     * Reposts itself every mSpeed ms while a flag stays set, so clearing both flags ends the loop
     * after the current step. Increment wins if both flags are set.
     */
    public final void run() {
        if (mPickerView.mIncrement) {
            mPickerView.changeCurrent(mPickerView.mCurrent + 1);
            mPickerView.mHandler.postDelayed(this, mPickerView.mSpeed);
        } else if (mPickerView.mDecrement) {
            mPickerView.changeCurrent(mPickerView.mCurrent - 1);
            mPickerView.mHandler.postDelayed(this, mPickerView.mSpeed);
        }
    }
}
