/*
 * Click listener with an empty onClick, so any view it is set on does nothing when clicked.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

final class ComicNoOpClickListener implements View.OnClickListener
{
    final ComicReaderController controller;

    ComicNoOpClickListener(ComicReaderController controller){
        this.controller = controller;
    }

    @Override
    public final void onClick(View v){
    }
}
