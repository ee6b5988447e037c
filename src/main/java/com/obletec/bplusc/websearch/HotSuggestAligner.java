/*
 * Runnable that lines up the activity's alignedText with the search-URL text in the third visible
 * row of the hot-suggestion list. It copies that text's pixel size and uses its left offset as a
 * margin. It reads laid-out positions, so it only gives a useful result after the list has laid
 * out its rows.
 */
package com.obletec.bplusc.websearch;

import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;

final class HotSuggestAligner implements Runnable
{
    final WebSearchActivity activity;
    
    HotSuggestAligner(final WebSearchActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // getChildCount counts the row views on screen and getCount counts the adapter's items; if
        // either is zero there is nothing to align to.
        if (this.activity.hotSuggestList.getChildCount() == 0 || this.activity.hotSuggestList.getCount() == 0) {
            return;
        }
        // getChildAt indexes on-screen child views, so 2 is the third visible row, not adapter
        // item 2. A null result means fewer than three rows are shown.
        final LinearLayout linearLayout = (LinearLayout)this.activity.hotSuggestList.getChildAt(2);
        if (linearLayout != null) {
            this.activity.searchUrlText = (TextView)linearLayout.findViewById(R.id.hotsuggest_searchurl);
            final int left = this.activity.searchUrlText.getLeft();
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (this.activity.alignedText != null) {
                final TextView alignedText = this.activity.alignedText;
                final float textSize = this.activity.searchUrlText.getTextSize();
                // Pixels, which matches what getTextSize returns.
                alignedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // On API level 10 the margin gets 30 extra pixels; for example, a left of 40
                // becomes a margin of 70.
                int side = left;
                if (10 == Build.VERSION.SDK_INT) {
                    side = left + 30;
                }
                layoutParams.setMargins(side, 0, 0, 0);
                this.activity.alignedText.setLayoutParams(layoutParams);
            }
        }
    }
}
