/*
 * EditText that returns its own CMInputConnection instead of the default one and keeps it in a
 * public field. The superclass call still runs so outAttrs gets filled with the editor's settings,
 * but the connection it returns is dropped.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CMEditText extends EditText {

	public CMInputConnection inputConnection;

	/**
	 * Created once per instance, with an EditTextHandler bound to this view.
	 */
	public ResultReceiver resultReceiver = new ResultReceiver(
			(new EditTextHandler(this)));

	public InputMethodManager inputMethodManager;

	public CMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputMethodManager = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		super.onCreateInputConnection(outAttrs);
		inputConnection = new CMInputConnection(this, this);
		return inputConnection;
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
	}
}
