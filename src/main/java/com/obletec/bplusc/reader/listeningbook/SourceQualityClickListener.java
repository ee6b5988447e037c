/*
 * On a click, shows a short toast that places the activity's currentSource between two string
 * resources.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;

final class SourceQualityClickListener implements View.OnClickListener {
    final ListeningBookActivity activity;

    SourceQualityClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // A null currentSource is appended as the text "null" rather than throwing.
        String s = (new StringBuilder(String.valueOf(activity.context.getString(R.string.listening_notmalvsource)))).append(activity.currentSource).append(activity.context.getString(R.string.listening_notmalvquility)).toString();
        Toast.makeText(activity.context, s, Toast.LENGTH_SHORT).show();
    }
}
