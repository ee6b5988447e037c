package com.obletec.bplusc.bookshelf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * The toast-like note over the shelf book that was just stolen from: shown where the shaking
 * book is, closed by the adapter after three seconds.
 */
final class StealbookToastPopup extends PopupWindow {
    /**
     * The note is built from the adapter's context.
     */
    final PlaceholderImages adapter;

    StealbookToastPopup(PlaceholderImages adapter) {
        super(adapter.context);
        this.adapter = adapter;
        TextView note = new TextView(adapter.context);
        note.setText(R.string.stealbook_guest_list_steal);
        note.setTextColor(Color.WHITE);
        note.setGravity(Gravity.CENTER);
        // ARGB with alpha 0xCC, about 80% opaque black, so the shelf shows faintly behind the
        // text.
        note.setBackgroundColor(0xCC000000);
        setContentView(note);
        // The popup frame itself draws nothing. Only the note's own translucent background is
        // visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
