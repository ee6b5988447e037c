/*
 * Handles a chapter row's download button. The row position stored in the button's tag is passed
 * to ChapterLoadCallbackImpl, which a new ChapterInfoLoader calls once its save succeeds.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Button;

final class DownloadButtonClickListener implements android.view.View.OnClickListener {
    final ListeningChapterListWithOneIconTextBlock owner;

    DownloadButtonClickListener(ListeningChapterListWithOneIconTextBlock block) {
        owner = block;
    }

    @Override
    public final void onClick(View view) {
        Button button = (Button) view;
        int position = ((Integer) button.getTag()).intValue();
        new ChapterInfoLoader(owner.context).load(new ChapterLoadCallbackImpl(this,
            position));
    }
}
