/*
 * Keeps the name dialog's input area in step with its text after every edit, using views that
 * FolderNewAlertDialog finds in onCreate; the first edit must therefore come after onCreate. Empty
 * text gives one background color and hides the clear button, while any text gives the edit color
 * and shows the button. A message view and icon appear once the text reaches ten characters.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.StringUtils;

/**
 * Updates the input background, clear button and length hint while the folder name is typed.
 */
final class FolderNameWatcher implements TextWatcher {

    final FolderNewAlertDialog outer;

    FolderNameWatcher(FolderNewAlertDialog folderNewAlertDialog) {
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the field itself rather than the Editable argument; after a change both hold the
        // same text.
        if (StringUtils.isEmpty(this.outer.nameInput.getText().toString())) {
            this.outer.inputContainer.setBackgroundColor(ResourceHelper.getColor(R.color.radio_clear_color));
            this.outer.clearButton.setVisibility(View.GONE);
        } else {
            this.outer.inputContainer.setBackgroundColor(ResourceHelper.getColor(R.color.folder_new_dialog_edit_color));
            this.outer.clearButton.setVisibility(View.VISIBLE);
        }

        // if the text has at least 10 characters, show the length message
        if (this.outer.nameInput.getText().toString().length() >= 10) {
            // Ten or more characters, such as "abcdefghij", show both views; below that they
            // become INVISIBLE rather than GONE, so their layout space stays reserved.
            this.outer.messageView.setVisibility(View.VISIBLE);
            this.outer.messageIcon.setVisibility(View.VISIBLE);
        } else {
            this.outer.messageView.setVisibility(View.INVISIBLE);
            this.outer.messageIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }
}
