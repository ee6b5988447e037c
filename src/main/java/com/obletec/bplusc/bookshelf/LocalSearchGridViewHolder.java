/*
 * Caches a grid cell's title, cover, frame, click-foreground and badge views so recycled cells
 * skip findViewById.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.ImageView;
import android.widget.TextView;

/*package*/ final class LocalSearchGridViewHolder
{
    public TextView bookName;
    public ImageView bookImage;
    public ImageView bookImageFrame;
    public ImageView bookImageForeground;
    public ImageView levelIcon;
}
