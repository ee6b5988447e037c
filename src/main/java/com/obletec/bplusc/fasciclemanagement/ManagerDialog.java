package com.obletec.bplusc.fasciclemanagement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltato.prein.R;

/**
 * The menu of a downloaded item (a volume, a download task): delete it, or cancel.
 */
public final class ManagerDialog extends Dialog implements View.OnClickListener {

    private final DeleteCallback callback;
    private Button deleteButton;

    public ManagerDialog(Context context, DeleteCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** The download manager's form; it builds the same menu. */
    public ManagerDialog(Context context, DeleteCallback callback, byte unused) {
        // Builds the same menu as the two-argument form; the byte's value is never read.
        this(context, callback);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        deleteButton = new Button(getContext());
        deleteButton.setId(android.R.id.button1);
        deleteButton.setText(R.string.bookmark_context_menu_delete);
        deleteButton.setOnClickListener(this);
        Button cancelButton = new Button(getContext());
        cancelButton.setId(android.R.id.button2);
        cancelButton.setText(R.string.button_cancel);
        cancelButton.setOnClickListener(this);
        menu.addView(deleteButton);
        menu.addView(cancelButton);
        setContentView(menu);
    }

    @Override
    public final void onClick(View view) {
        // Dismisses first for either button; only delete then calls the callback, so cancel just
        // closes the menu.
        dismiss();
        if (view == deleteButton) {
            callback.onDelete();
        }
    }
}
