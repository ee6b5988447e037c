/*
 * Container that inflates the local reading layout into itself and has only the XML attribute
 * constructor.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.taltato.prein.R;

public class ReaderView extends RelativeLayout {
    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.read_local, this);
    }
}
