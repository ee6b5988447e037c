/*
 * Holds one list row's label view; HelpItemAdapter stores it in the row's tag.
 */
package com.obletec.bplusc.help;

import android.widget.TextView;

final class ViewHolder {
    public TextView label;
    final HelpItemAdapter owner;

    ViewHolder(HelpItemAdapter owner) {
        super();
        this.owner = owner;
    }
}
