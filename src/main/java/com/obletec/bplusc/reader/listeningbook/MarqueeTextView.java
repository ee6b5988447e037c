package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line title that scrolls: it reports focus so the marquee runs without taking input focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * TextView runs a marquee only while it has focus; always answering true keeps the title
     * scrolling without taking focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
