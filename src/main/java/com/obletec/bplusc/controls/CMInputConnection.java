/*
 * Connects the soft keyboard to a TextView, passing batch edits, completions, editor actions,
 * context menu items, extracted text and private commands straight to that view. Committed text
 * and the requested cursor position are recorded in public fields before the base class inserts
 * the text. An error shown before a commit is cleared if the commit leaves that same error in
 * place. Delete and Enter are intercepted: delete empties the field, Enter closes the keyboard
 * through the owning editor's input method manager, and all other keys go to the base class.
 */
package com.obletec.bplusc.controls;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;

final class CMInputConnection extends BaseInputConnection
{
	private final TextView textView;
	private final String logTag = "wzx";
	/**
	 * These two fields hold the most recent commit, are written only by commitText and are public
	 * so other code can read them.
	 */
	public String lastText = "";
	public int lastCursorPosition = 0;
	
	final CMEditText editText;
	private final boolean enabled = false;
	public CMInputConnection(CMEditText cmEditText,TextView targetView)
	{
		// Passing true selects the base class's full-editor mode, which edits the Editable from
		// getEditable instead of turning committed text into key events.
		super(targetView, true);
		editText = cmEditText;
		this.textView = targetView;
	}
	
	/**
	 * @see android.view.inputmethod.BaseInputConnection#getEditable()
	 */
	@Override
	public Editable getEditable() {
		// Only this method and getExtractedText check for a null view; the other overrides call
		// textView directly, so a view is required.
		if (textView != null) {
			return textView.getEditableText();
		}
		return null;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#beginBatchEdit()
	 */
	@Override
	public boolean beginBatchEdit() {
		textView.beginBatchEdit();
		return true;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#endBatchEdit()
	 */
	@Override
	public boolean endBatchEdit() {
		textView.endBatchEdit();
		return true;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#clearMetaKeyStates(int)
	 */
	@Override
	public boolean clearMetaKeyStates(int states) {

		Editable editable = getEditable();
		if (editable == null) {
			return false;
		}
		KeyListener keyListener = textView.getKeyListener();
		if (keyListener != null) {
			try {
				keyListener.clearMetaKeyState(textView, editable, states);
			} catch (AbstractMethodError e) {
				// This is an old listener that doesn't implement the
				// new method.
			}
		}
		// Reports success whenever an Editable exists, even if the view has no key listener.
		return true;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#commitCompletion(android.view.inputmethod.CompletionInfo)
	 */
	@Override
	public boolean commitCompletion(CompletionInfo text) {
		// Wrapping the completion in a batch edit lets the input method see its changes as one
		// update rather than several.
		textView.beginBatchEdit();
		textView.onCommitCompletion(text);
		textView.endBatchEdit();
		return true;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#performEditorAction(int)
	 */
	@Override
	public boolean performEditorAction(int actionCode) {
		textView.onEditorAction(actionCode);
		return true;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#performContextMenuAction
	 *      (int)
	 */
	@Override
	public boolean performContextMenuAction(int id) {
		textView.beginBatchEdit();
		textView.onTextContextMenuItem(id);
		textView.endBatchEdit();
		return true;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#getExtractedText(android.
	 *      view.inputmethod.ExtractedTextRequest, int)
	 */
	@Override
	public ExtractedText getExtractedText(ExtractedTextRequest request,
								int flags) {
		if (textView != null) {
			ExtractedText text = new ExtractedText();
			// extractText returns false when it cannot fill the request, and null is returned in
			// that case.
			if (textView.extractText(request, text)) {
				return text;
			}
		}
		return null;
	}
	/**
	 * @see android.view.inputmethod.BaseInputConnection#performPrivateCommand(java.lang.String, android.os.Bundle)
	 */
	@Override
	public boolean performPrivateCommand(String action, Bundle data) {
		textView.onPrivateIMECommand(action, data);
		return true;
	}
	
	public boolean commitText(CharSequence text,int newCursorPosition)
	{
	    lastText = text.toString();
		Logger.info(logTag, "commitText->tx |"+lastText);
		lastCursorPosition = newCursorPosition;
		if (textView == null)
		{
		    return super.commitText(text, newCursorPosition);
		}
		// The error is read before the commit and compared by identity afterward, so an error that
		// a listener replaced during the commit is kept and only the old one is removed.
		CharSequence error = textView.getError();
		boolean res = super.commitText(text, newCursorPosition);
		if ((error != null) && (error == textView.getError()))
		{
			textView.setError(null, null);
		}
		return res;
	}

	public boolean sendKeyEvent(KeyEvent event)
	{
	    // Intercepted keys report success because res stays true; only other keys take the base
	    // class result.
	    boolean res = true;
		// Every delete event, down or up, clears the whole field.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
		{
			Logger.info(logTag, "enter del key");

			textView.setText("");
		}
		else if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		{
			Logger.info(logTag, "enter KEYCODE_ENTER key");

			// Enter only hides the soft keyboard and is not passed on.
			editText.inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			res = super.sendKeyEvent(event);
		}
		return res;
	}
}
