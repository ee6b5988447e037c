package viva.vmag.render.adapter;

import android.content.Context;
import android.view.View;

import com.solnorix.mag.PullToRefreshGallery;

/**
 * The same holder for a 2012 magazine's gallery of web pages (Vmag2).
 */
public class PullToRefreshWebView extends PullToRefreshGallery {

    /**
     * Only passes the context and gallery view through; all behaviour is the base class's.
     */
    public PullToRefreshWebView(Context context, View gallery) {
        super(context, gallery);
    }
}
