/*
 * Bottom progress bar for a PDF reader. It inflates a layout with a title, a seek bar kept at a 0
 * to 100 scale, and previous/next buttons, plus a small popup that shows the current page and is
 * built on first use. Seek, click and global-layout events go to helper listener classes built
 * with this view, so they can reach its package-visible fields such as seekBar, listener,
 * lastProgress and currentPage. bindProgress sets the title and seek position from a PageCounter
 * and then refreshes the popup text, so showPopup has nothing to show until bindProgress has run,
 * or again after releaseViews.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.util.CMTrack;

public class PDFReaderProgressView extends RelativeLayout {
    Context                        context;
    private TextView               titleText;
    private PopupWindow            popupWindow;
    private View                   popupView;
    private LayoutInflater         inflater;
    private TextView               popupPageText;
     SeekBar                seekBar;
    protected Button               prevButton;
    protected Button               nextButton;
    protected LinearLayout         indicatorBar;
    IndicatorListener              listener;
    protected float                scaleFactor;
    protected int                  scaleLevel;
    /**
     * Set only by the two-argument constructor; bindProgress falls back to it when the counter
     * reports zero total pages.
     */
    int                            pageIndex   = 0;
    int                            lastProgress= 0;
    /**
     * Copied from the counter in bindProgress and rendered by showPageHint.
     */
    int                            currentPage = 0;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it to both buttons.
     */
    private OnClickListener        clickListener = new ProgressClickListener(this);


    /**
     * constructor
     * @param context context
     */
    public PDFReaderProgressView(Context context, int pIndex) {
        super(context);
        this.context = context;
        initViews();
        // Assigned after initViews, which does not read it; the attribute-set constructor leaves
        // it at 0.
        pageIndex = pIndex;
    }

    /**
     * constructor
     * @param context context
     * @param attrs attribute
     */
    public PDFReaderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * this function is used to init views
     */
    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // This local shadows the inflater field, which stays null until showPageHint fills it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_progress_layout, this);
        seekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
        indicatorBar = (LinearLayout) findViewById(R.id.localbook_indicatorbar_title);
        titleText = (TextView) findViewById(R.id.title_text);

        // A maximum of 100 makes the progress a percentage, which is the scale updateProgress
        // produces.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        prevButton = (Button) findViewById(R.id.prechapter_button);
        nextButton = (Button) findViewById(R.id.nextchapter_button);

        // The tags let the single shared click listener tell the two buttons apart.
        prevButton.setTag(ReaderMenuItem.PREBUTTON);
        nextButton.setTag(ReaderMenuItem.NEXTBUTTON);

        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);

        prevButton.setText(context.getString(R.string.btn_listchange_prev));
        nextButton.setText(context.getString(R.string.btn_listchange_next));
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressLayoutListener(this));
    }

    /**
     * This function is used to set the title top margin.
     *
     * @param margin - half of it becomes the top margin of the title bar
     */
    final protected void setTitleTopMargin(int margin) {
        // LayoutParams here resolves to RelativeLayout.LayoutParams, so this cast assumes the
        // indicator bar sits directly in this RelativeLayout. A margin of 50 gives a top margin of
        // 25.
        LayoutParams tl = (LayoutParams) indicatorBar.getLayoutParams();
        tl.topMargin = margin / 2;
        indicatorBar.setLayoutParams(tl);
        invalidate();
    }

    /**
     * This function is used to set the listener.
     * @param listener - the listener.
     */
    final public void setListener(IndicatorListener listener) {
        this.listener = listener;
    }

    /**
     * set scale level, and scale factor.
     *
     * @param level  zoom level
     * @param factor scale factor
     */
    final public void setScale(int level, float factor) {
        this.scaleLevel = level;
        this.scaleFactor = factor;
    }

    /**
     * A static helper that takes the view, so the listener classes can log events through the
     * view's context.
     */
    static void recordEvent(PDFReaderProgressView view, String first, String second) {
        CMTrack.getInstance();
        CMTrack.trackEvent(view.context, first, second);
    }

    /**
     * update seekbar progress.
     *
     * @param index current page.
     * @param count total page count.
     */
    private void updateProgress(int index, int count) {
        // Maps a 1-based page to a percentage. For 11 pages, page 1 gives 0, page 6 gives 50 and
        // page 11 gives 100. The sum is done in doubles, so a one-page document does not throw:
        // page 1 of 1 is 0/0, which is NaN, and Math.round turns that into 0.
        int progress = (int) Math.round(1.0 * (index - 1) * 100.0 / (count - 1));
        // Caps the value when the index is past the count, for example page 12 of 11, which would
        // give 110.
        if(progress >= 100){
            progress = 100;
        }
        seekBar.setProgress(progress);
    }

    /**
     * Set the action enabled state.
     *
     * @param action action code
     * @param enable the enable state
     */
    final public void setActionEnabled(ReaderMenuItem action, boolean enable) {
        // getCompoundDrawables returns left, top, right, bottom in that order. The next button's
        // icon is read at index 2 (right) and the previous button's at index 0 (left).
        switch(action){
            case NEXTBUTTON     :
                nextButton.setEnabled(enable);
                Drawable[] nextDrawable = nextButton.getCompoundDrawables();
                if (enable) {
                    if (nextDrawable[2] != null) {
                        // Alpha 255 is fully opaque, while the disabled state uses 126, about
                        // half.
                        nextDrawable[2].setAlpha(255);
                    }
                    nextButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
                }else{
                    if (nextDrawable[2] != null) {
                        nextDrawable[2].setAlpha(126);
                    }
                    // The disabled text is white with alpha 50 out of 255.
                    nextButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
            case PREBUTTON      :
                prevButton.setEnabled(enable);
                Drawable[] preDrawable = prevButton.getCompoundDrawables();
                if (enable) {
                    if (preDrawable[0] != null) {
                        preDrawable[0].setAlpha(255);
                    }
                    prevButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
                }else{
                    if (preDrawable[0] != null) {
                        preDrawable[0].setAlpha(126);
                    }
                    prevButton.setTextColor(Color.argb(50, 255, 255, 255));
                }
                break;
            default             : break;
        }
    }

    /**
     * Bind progress, set progress when view appears.
     *
     * @param counter page counter to set title, progress.
     */
    final public void bindProgress(PageCounter counter) {
        if (counter != null) {
            int totalPage = counter.getTotalPages();
            titleText.setText(counter.getName());
            titleText.setVisibility(View.VISIBLE);
            // With no page total, the stored page index is used as both the page and the count.
            // Index 5 gives 4*100/4 = 100, and index 1 gives NaN, which rounds to 0.
            if (totalPage == 0) {
                updateProgress(pageIndex, pageIndex);
            } else {
                updateProgress(counter.getCurrentPage(), totalPage);
            }
            // Set before showPageHint so the popup text matches the page just bound.
            currentPage  = counter.getCurrentPage();
            showPageHint();
        }
    }

    /**
     * Release all the controls in view.
     */
    final public void releaseViews() {
        // The popup is dismissed before its reference is dropped. showPageHint builds a new one
        // the next time it runs.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
        if (popupView != null) {
            popupView.destroyDrawingCache();
            popupView = null;
        }
        if (popupPageText != null) {
            popupPageText.destroyDrawingCache();
            popupPageText = null;
        }
        inflater = null;
    }


    /**
     * The popup is shown only when isnight is true; otherwise any visible popup is dismissed. With
     * Gravity.BOTTOM, y is an offset up from the bottom of the window. Nothing happens while the
     * popup is null.
     */
    final public void showPopup(BottomBar parent,int y,boolean isnight) {
        if (popupWindow != null) {
            if(isnight){
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, y);
            }else {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        }
    }


    /**
     * Show the current page in the popup, creating the popup on first use.
     */
    final public void showPageHint() {
        // The popup and its views are built once and reused until releaseViews clears them.
        if (popupWindow == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            popupView = inflater.inflate(R.layout.pdf_page_popwindow, null);
            popupPageText = (TextView) popupView.findViewById(R.id.pop_pdf_page);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popupView);
        }
        // The page number is joined straight between the two string resources, with no separator
        // added here.
        String pageStr = context.getString(R.string.about)  + currentPage + context.getString(R.string.page);
        popupPageText.setText(pageStr);
    }
}
