/*
 * Inflates the bottom toolbar layout into this RelativeLayout and looks up six image buttons and
 * their surrounding layouts. All six buttons share one click listener, and three of them also
 * share one touch listener. Two methods set the flags that the update methods check:
 * enableNightMode and enableZoom. Until those run, updateDayButton, updateZoomButton and
 * updateOrientationButton leave the icons unchanged. clickButton and setSelectedTool act only on
 * the progress and brightness buttons. release drops the context and the tool listener.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;

public class BottomBar extends RelativeLayout {
    private Context context;
    /**
     * Both listeners are built during field initialisation, before any constructor body runs, and
     * receive this bar, so they exist by the time initViews attaches them to the buttons.
     */
    private OnTouchListener touchListener = new BottomBarTouchListener(this);
    private OnClickListener clickListener = new BottomBarClickListener(this);
    /**
     * Package-private; it is set only through setToolbarListener, and release sets it back to
     * null.
     */
    ToolsListener toolbarListener;
    ImageButton progressButton;
    private ImageButton orientationButton;
    ImageButton zoomButton;
    public ImageButton cuttingButton;
    public ImageButton dayButton;
    public ImageButton brightButton;

    private RelativeLayout dayLayout;
    public RelativeLayout brightLayout;
    public RelativeLayout zoomLayout;
    public RelativeLayout orientationLayout;
    private RelativeLayout cuttingLayout;

    /**
     * Gate for updateDayButton; only enableNightMode sets it, and nothing here clears it.
     */
    private boolean nightMode = false;
    /**
     * Gate for updateZoomButton and updateOrientationButton; only enableZoom sets it.
     */
    private boolean zoomEnabled = false;

    public BottomBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Every constructor ends here, so each instance inflates pdf_bottom_bar into itself. The
     * layout must contain every id looked up below, otherwise the first setOnClickListener call on
     * a missing button throws NullPointerException.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pdf_bottom_bar, this);

        brightLayout = (RelativeLayout) this.findViewById(R.id.buttom_bright_layout);
        zoomLayout = (RelativeLayout) this.findViewById(R.id.buttom_zoom_layout);
        orientationLayout = (RelativeLayout) this.findViewById(R.id.button_orientation_layout);

        dayLayout = (RelativeLayout) this.findViewById(R.id.buttom_day_layout);
        cuttingLayout = (RelativeLayout) this.findViewById(R.id.buttom_cutting_layout);

        progressButton = (ImageButton) this.findViewById(R.id.button_progress);
        brightButton = (ImageButton) this.findViewById(R.id.button_bright);

        cuttingButton = (ImageButton) this.findViewById(R.id.button_cutting);
        dayButton = (ImageButton) this.findViewById(R.id.button_day);

        zoomButton = (ImageButton) this.findViewById(R.id.button_zoom);
        orientationButton = (ImageButton) this.findViewById(R.id.button_orientation);

        progressButton.setOnClickListener(clickListener);
        brightButton.setOnClickListener(clickListener);
        cuttingButton.setOnClickListener(clickListener);
        dayButton.setOnClickListener(clickListener);
        zoomButton.setOnClickListener(clickListener);
        orientationButton.setOnClickListener(clickListener);

        // Only progress, bright and zoom get the touch listener; cutting, day and orientation
        // respond to clicks alone.
        progressButton.setOnTouchListener(touchListener);
        brightButton.setOnTouchListener(touchListener);
        zoomButton.setOnTouchListener(touchListener);

        // Tags give each button a distinct ReaderMenuItem that code holding only the View can read
        // back through getTag().
        progressButton.setTag(ReaderMenuItem.PROGRESSBUTTON);
        brightButton.setTag(ReaderMenuItem.BRIGHTBUTTON);
        cuttingButton.setTag(ReaderMenuItem.CUTTINGBUTTON);
        dayButton.setTag(ReaderMenuItem.DAYMODEBUTTON);
        zoomButton.setTag(ReaderMenuItem.ZOOMBUTTON);
        orientationButton.setTag(ReaderMenuItem.ORIENTATIONBUTTON);
    }

    /**
     * This sets the flag that updateDayButton checks. The day button and its layout are shown
     * here.
     */
    public final void enableNightMode() {
        nightMode = true;
        dayButton.setImageResource(R.drawable.bottom_bar_night);
        dayButton.setVisibility(android.view.View.VISIBLE);
        dayLayout.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Has no effect until enableNightMode has set nightMode; after that, true shows the night icon
     * and false the day icon.
     */
    public final void updateDayButton(boolean isNight) {
        if (nightMode) {
            if (isNight) {
                dayButton.setImageResource(R.drawable.bottom_bar_night);
            } else {
                dayButton.setImageResource(R.drawable.bottom_bar_day);
            }
        }
    }

    public final void enableZoom() {
        zoomEnabled = true;
        zoomButton.setImageResource(R.drawable.bottom_bar_zoomup);
        zoomButton.setVisibility(android.view.View.VISIBLE);
        zoomLayout.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Unlike enableNightMode and enableZoom, this sets no flag; it resets the icon to horizontal
     * and reveals the button and its layout.
     */
    public final void showOrientationButton() {
        orientationButton.setImageResource(R.drawable.bottom_bar_horizontal);
        orientationButton.setVisibility(android.view.View.VISIBLE);
        orientationLayout.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Ignored until enableZoom has run; isZoomOut true switches to the zoom-down icon, false back
     * to zoom-up.
     */
    public final void updateZoomButton(boolean isZoomOut) {
        if (zoomEnabled) {
            if (isZoomOut) {
                zoomButton.setImageResource(R.drawable.bottom_bar_zoomdown);
            } else {
                zoomButton.setImageResource(R.drawable.bottom_bar_zoomup);
            }
        }
    }

    /**
     * Chooses the icon from the stored horizontal-screen preference, so horizontal shows the
     * vertical icon and otherwise the horizontal one; like updateZoomButton, it acts only after
     * enableZoom.
     */
    public final void updateOrientationButton() {
        if (zoomEnabled) {
            if (AppPreferences.isHorizontalScreen()) {
                orientationButton.setImageResource(R.drawable.bottom_bar_vertical);
            } else {
                orientationButton.setImageResource(R.drawable.bottom_bar_horizontal);
            }
        }
    }

    /**
     * Only the context and the tool listener are dropped; the button and layout fields keep their
     * views.
     */
    public final void release() {
        context = null;
        toolbarListener = null;
    }

    public final void setToolbarListener(ToolsListener listener) {
        toolbarListener = listener;
    }

    /**
     * performClick goes through the shared click listener just as a tap would; every item other
     * than progress and bright is ignored.
     */
    public final void clickButton(ReaderMenuItem item) {
        switch (item) {
            case PROGRESSBUTTON: {
                progressButton.performClick();
                break;
            }
            case BRIGHTBUTTON: {
                brightButton.performClick();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both selectable buttons are cleared first so at most one stays selected; an item other than
     * these two leaves both unselected, the same as clearSelection.
     */
    public final void setSelectedTool(ReaderMenuItem item) {
        progressButton.setSelected(false);
        brightButton.setSelected(false);

        switch (item) {
            case PROGRESSBUTTON: {
                progressButton.setSelected(true);
                break;
            }
            case BRIGHTBUTTON: {
                brightButton.setSelected(true);
                break;
            }
            default:
                break;
        }
    }

    public final void clearSelection() {
        progressButton.setSelected(false);
        brightButton.setSelected(false);
    }
}
