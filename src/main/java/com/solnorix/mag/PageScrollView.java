package com.solnorix.mag;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnorix.Zengine.MusicPlayer;
import com.solnorix.mag.ui.ZineMusic;
import com.solnorix.mag.ui.ZinePageImage;

/**
 * One page of a 2002 magazine in Vmag1's gallery: its picture and, for a text page, its text
 * under it, scrolled up and down. PageAdapter fills it from the page's records (imgId and
 * textInfo are their index entries: type, id, offset, size) and calls setPage once the data is in.
 */
public class PageScrollView extends ScrollView {

    public final int index;
    public boolean isShowPage = false;
    public boolean isLoaded = false;
    /** The page's data is in and shown. */
    public boolean isDataReady = false;
    public boolean isText = false;
    public int[] imgId = null;
    public int[] textInfo = null;
    public ZinePageImage ziI = null;
    public String str = null;
    /** How far the page is scrolled sideways. */
    public float xScroll = 0;

    /** The page's content; contentLayout carries the background colour. */
    public final LinearLayout ll;
    public final LinearLayout contentLayout;
    public final TextView textView;
    private final ImageView imageView;

    /**
     * Builds the tree once: ll holds contentLayout, which holds the image over the text. Colours,
     * size, spacing and margins are read from vmag only at construction.
     */
    public PageScrollView(Vmag1 vmag, int index) {
        super(vmag.getContext());
        this.index = index;
        setVerticalScrollBarEnabled(false);
        ll = new LinearLayout(vmag.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(vmag.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(vmag.Background_Color);
        imageView = new ImageView(vmag.getContext());
        imageView.setAdjustViewBounds(true);
        textView = new TextView(vmag.getContext());
        textView.setTextColor(vmag.Text_Color);
        textView.setTextSize(vmag.Text_Size);
        // No extra spacing is added. Text_multiple scales the line height, so 1 is normal and 1.5
        // adds half a line.
        textView.setLineSpacing(0, vmag.Text_multiple);
        textView.setPadding(vmag.textViewLeftMargin, vmag.textViewTopMargin,
                vmag.textViewRightMargin, vmag.textViewBottomMargin);
        contentLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(ll);
    }

    /** Shows what has come in for page (its picture, and its text on a text page). */
    public void setPage(int page) {
        // With no image yet, the picture is cleared. On a page that is not text, the text view is
        // hidden, not just emptied.
        Bitmap bitmap = ziI == null ? null : ziI.getBitmap();
        imageView.setImageBitmap(bitmap);
        textView.setText(isText && str != null ? str : "");
        textView.setVisibility(isText ? VISIBLE : GONE);
        // Each newly set page starts at the top, and xScroll is reset to match.
        scrollTo(0, 0);
        xScroll = 0;
        isDataReady = true;
    }

    /** Drops the page's data; it is loaded again when needed. */
    public void clearPage() {
        imageView.setImageBitmap(null);
        // The image is detached from imageView before it is recycled, so the view never holds a
        // recycled bitmap.
        if (ziI != null) {
            ziI.recycle();
            ziI = null;
        }
        str = null;
        textView.setText("");
        isDataReady = false;
        isShowPage = false;
        isLoaded = false;
    }

    /** An up or down move on the gallery scrolls the page. */
    public void onTouchE(MotionEvent event) {
        onTouchEvent(event);
    }

    public void stopFling() {
        smoothScrollBy(0, 0);
    }

    /** The page is shown: the magazine's music takes the volume set for it. */
    public void playAudio() {
        // Volume is static on ZineMusic, so every page sets the same value.
        MusicPlayer.setVolume(ZineMusic.Volume);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the horizontal offset l is recorded.
        xScroll = l;
    }
}
