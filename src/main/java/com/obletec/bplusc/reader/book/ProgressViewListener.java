/*
 * Callbacks for a selected action ID, attaching to a ReaderMenuItem, and dismissal.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderMenuItem;

public interface ProgressViewListener {
    void onItemSelected(int actionID);

    void onAttach(ReaderMenuItem parent);

    void onDismiss();
}
