package com.obletec.bplusc.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.taltato.prein.R;

/**
 * The menu a screen shows on the menu key: one "back" entry, whose click goes to the listener.
 */
public class MenuDialog extends Dialog {

    private final Button backButton;

    public MenuDialog(Context context) {
        super(context);
        // A single button is the whole content of the dialog.
        backButton = new Button(context);
        backButton.setText(R.string.btn_back_text);
        setContentView(backButton);
    }

    public void setListener(View.OnClickListener listener) {
        // Replaces any earlier listener. The dialog does not close itself on click.
        backButton.setOnClickListener(listener);
    }
}
