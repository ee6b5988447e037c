/*
 * Builds the on-demand radio screen from the listening_fm layout. It holds a two-page ViewPager
 * with the programme list and the now-playing layout, a page indicator, and the control row. Every
 * control carries a RadioControl tag and shares one ControlClickListener, which tells them apart
 * by that tag. The last constructed view is kept in a static field for getInstance, and release
 * clears it only while it still points at that view. The timer popup and its timer view are built
 * on the first toggle and reused after that.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.fm.ListeningTimerView;
import com.obletec.bplusc.reader.fm.PagerViewsAdapter;
import com.obletec.bplusc.reader.fm.RadioControl;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningDiskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-demand radio screen: page 0 lists the channel's programmes, page 1 shows the one playing,
 * over a blurred copy of its picture; below are the favourite, previous, play, next and timer
 * controls.
 */
public final class RadioOnDemandView extends FrameLayout {

    /**
     * Holds the last constructed view. release clears it only when it still refers to the view
     * being released, so releasing an older screen leaves a newer one reachable.
     */
    private static RadioOnDemandView instance;

    Context context;
    FrameLayout frameContainer;
    /**
     * Mirrors the favourite value last passed to updateControl.
     */
    boolean favorited;
    PopupWindow timerPopup;
    View timerButton;
    private ViewPager pager;
    private LinearLayout directorLayout;
    private LinearLayout controlLayout;
    private TextView titleText;
    private Button favoriteButton, prevButton, playButton, nextButton;
    private OnDemandProgramView programsView;
    private OnDemandAirLayout airLayout;
    private ListeningTimerView timerView;

    public RadioOnDemandView(Context context, String bigLogo, String bookName, String contentId) {
        super(context);
        this.context = context;
        // Assigned at the very start, so getInstance already returns this view while the rest of
        // the constructor runs.
        instance = this;
        setId(R.id.fm_ondemand_air_background_layout);
        // The layout is inflated into this FrameLayout, so the findViewById calls below search the
        // inflated views.
        LayoutInflater.from(context).inflate(R.layout.listening_fm, this);
        programsView = new OnDemandProgramView(context);
        programsView.setChannelId(contentId);
        airLayout = new OnDemandAirLayout(context);
        airLayout.setTitle(bookName);
        airLayout.loadImage(bigLogo);
        // The insertion order fixes the page indices: 0 is the programme list and 1 is the
        // now-playing layout. setPage and changePage use these indices.
        List pages = new ArrayList();
        pages.add(programsView);
        pages.add(airLayout);
        titleText = (TextView) findViewById(R.id.fm_title_text);
        titleText.setText(bookName);
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new PagerViewsAdapter(pages));
        pager.setOnPageChangeListener(new PagerChangeListener(this));
        directorLayout = (LinearLayout) findViewById(R.id.director);
        controlLayout = (LinearLayout) findViewById(R.id.lastpart);
        favoriteButton = (Button) findViewById(R.id.favorite_image);
        prevButton = (Button) findViewById(R.id.prev_image);
        playButton = (Button) findViewById(R.id.play);
        nextButton = (Button) findViewById(R.id.next_image);
        timerButton = findViewById(R.id.timer_image);
        OnClickListener clickListener = new ControlClickListener(this);
        View back = findViewById(R.id.go_back);
        // Both back views carry the close tag, so either one leaves the screen through the same
        // click path.
        back.setTag(RadioControl.close);
        findViewById(R.id.back_fm_layout).setTag(RadioControl.close);
        favoriteButton.setTag(RadioControl.favor);
        prevButton.setTag(RadioControl.pre);
        playButton.setTag(RadioControl.play);
        nextButton.setTag(RadioControl.next);
        timerButton.setTag(RadioControl.timer);
        // One listener is shared by these seven views. It tells them apart only by the tags set
        // above.
        View[] controls = { back, findViewById(R.id.back_fm_layout), favoriteButton, prevButton,
                playButton, nextButton, timerButton };
        for (View control : controls) {
            control.setOnClickListener(clickListener);
        }
        // Previous and next start disabled and not clickable. Later updateControl calls with true
        // enable them.
        updateControl(RadioControl.pre, false);
        updateControl(RadioControl.next, false);
        pager.setCurrentItem(0);
    }

    /**
     * Returns null before any view has been built, or after the latest view has been released.
     */
    public static RadioOnDemandView getInstance() {
        return instance;
    }

    public void setChannelId(String channelId) {
        programsView.setChannelId(channelId);
    }

    public void setPage(int page) {
        pager.setCurrentItem(page);
    }

    /**
     * The page indicator follows the pager.
     */
    void changePage(int position) {
        // Highlights the indicator child whose index equals the position, so the indicator's
        // children must be in page order. A position outside the range leaves every child
        // unselected.
        for (int i = 0; i < directorLayout.getChildCount(); i++) {
            directorLayout.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.radio_fm_ondemand_director_selected
                    : R.drawable.radio_fm_ondemand_director_unselected);
        }
    }

    public void onProgramsLoaded(List programs, int totalCount, Radio current) {
        programsView.onProgramsLoaded(programs, totalCount, current);
        // When a current programme is given, the now-playing title becomes that programme's anchor
        // field instead of the channel name.
        if (current != null) {
            airLayout.setTitle(current.getAnchor());
        }
    }

    public void selectProgram(String coverUrl, String title) {
        programsView.selectProgram(coverUrl, title);
        airLayout.setTitle(title);
    }

    public void updateControl(RadioControl control, boolean value) {
        // Only previous and next also change whether they can be clicked, so a disabled button
        // ignores taps. Favourite and play change only their background, and any other control is
        // ignored.
        if (control == RadioControl.favor) {
            favorited = value;
            favoriteButton.setBackgroundResource(value ? R.drawable.radio_collect_icon_click
                    : R.drawable.radio_collect_background);
        } else if (control == RadioControl.pre) {
            prevButton.setClickable(value);
            prevButton.setBackgroundResource(value ? R.drawable.listenbook_pre
                    : R.drawable.listening_book_prev_disable);
        } else if (control == RadioControl.next) {
            nextButton.setClickable(value);
            nextButton.setBackgroundResource(value ? R.drawable.listenbook_next
                    : R.drawable.listening_book_next_disabled);
        } else if (control == RadioControl.play) {
            playButton.setBackgroundResource(value ? R.drawable.listenbook_pause : R.drawable.listenbook_play);
        }
    }

    public void updateProgress(ReaderMenuItem item, long time) {
        if (timerView != null) {
            timerView.updateTimerDisplay(item, time);
        }
    }

    /**
     * Shows the sleep-timer popup above the controls, or hides it when it shows.
     */
    void toggleTimerPopup() {
        // A tap while the popup is showing puts the timer button's normal background back and
        // hides the popup.
        if (timerPopup != null && timerPopup.isShowing()) {
            timerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_timer_background));
            timerPopup.dismiss();
            return;
        }
        if (timerPopup == null) {
            // The popup is as wide as the visible window frame and 0.66 of that width tall. For
            // example, a 1080-pixel-wide frame gives 1080 by 712 after the int cast.
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            timerPopup = new PopupWindow(this);
            timerPopup.setWidth(frame.right);
            timerPopup.setHeight((int) (frame.right * 0.66));
            timerPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.listening_popup_bg_up));
            timerView = new ListeningTimerView(context);
            timerPopup.setOutsideTouchable(true);
            timerPopup.setTouchInterceptor(new OutsideTouchListener(this));
            timerPopup.setContentView(timerView);
        }
        timerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_timer_icon_click));
        // Anchored to the bottom and raised by the control row's height, so the popup sits just
        // above the controls.
        timerPopup.showAtLocation(controlLayout, Gravity.BOTTOM, 0, controlLayout.getHeight());
        // Expects a RadioFMActivity instance to exist when the popup opens, and reports the timer
        // control to its state listener.
        RadioFMActivity.getInstance().getStateListener().handleControl(RadioControl.timer);
    }

    /**
     * The playing programme's picture, blurred, becomes the screen's background.
     */
    public void applyBlurBackground() {
        Drawable drawable = airLayout == null ? null : airLayout.getImageDrawable();
        // Only a bitmap-backed drawable that actually holds a bitmap is blurred. Otherwise the
        // background stays as it is.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            new BackgroundLoadTask(this).execute(((BitmapDrawable) drawable).getBitmap());
        }
    }

    static Bitmap stackBlur(Bitmap bitmap) {
        // Blurs a mutable ARGB_8888 copy, so the bitmap shown in the now-playing layout is not
        // changed.
        return ListeningDiskFragment.blurBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 15);
    }

    /**
     * Dismisses and drops the popup, empties the pager and drops it, and clears the static
     * reference when it points here. Methods that use the pager, such as setPage, must not be
     * called afterwards.
     */
    public void release() {
        if (timerPopup != null) {
            timerPopup.dismiss();
            timerPopup = null;
        }
        if (pager != null) {
            pager.removeAllViews();
            pager = null;
        }
        timerView = null;
        if (instance == this) {
            instance = null;
        }
    }
}
