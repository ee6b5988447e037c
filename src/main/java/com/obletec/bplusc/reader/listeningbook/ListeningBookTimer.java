/*
 * Sleep-timer panel that inflates the listenbook_timer layout into itself and sizes its six preset
 * buttons from the screen width. Each button is tagged with a ReaderMenuItem value so that one
 * shared click listener can tell them apart. Every constructor creates the playback callback and
 * the click listener before calling initViews, because initViews attaches the listener and
 * registers both the callback and this view with ListeningBookManager. resetTexts returns every
 * button to its default label and background. release nulls the views and sets the manager's
 * playback callback to null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 听书定时器功能模块，使用RelativeLayout中各种SystemUI控件拼接
 * 
 */
public class ListeningBookTimer extends RelativeLayout {
    RelativeLayout timerView, timer10Button, timer20Button, timer30Button;
    RelativeLayout timer60Button, timer90Button, timer120Button;
    TextView timer10Text, timer20Text, timer30Text, timer60Text, timer90Text, timer120Text;
    private Context context;
    private TextView settingText;
    private ImageView popupAnchor;
    /**
     * Preset durations in milliseconds, from 600 * 1000 (ten minutes) to 7200 * 1000 (two hours).
     * The largest product, 7,200,000, is well within int range, so the multiplication cannot
     * overflow before it widens to long.
     */
    long millis10 = 600 * 1000, millis20 = 1200 * 1000, millis30 = 1800 * 1000;
    long millis60 = 3600 * 1000, millis90 = 5400 * 1000, millis120 = 7200 * 1000;
    /**
     * 30,000 ms. The field is public and mutable, so code outside this class can read or change
     * it.
     */
    public long refreshIntervalMillis = 30 * 1000;

    /**
     * Created in every constructor, registered with ListeningBookManager in initViews and set to
     * null in release.
     */
    PositionListener timerListener;
    /**
     * initSizes computes buttonWidth and buttonHeight once per construction, and initViews applies
     * them to all six buttons.
     */
    private int buttonWidth = 0, buttonHeight = 0, screenWidth = 0;
    private View.OnClickListener clickListener;

    public ListeningBookTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both listeners must exist before initViews runs, since it attaches clickListener and
        // registers timerListener.
        timerListener = new ListeningBookTimerListener(this);
        clickListener = new TimerButtonClickListener(this);

        this.context = context;
        initSizes(this.context);
        initViews();
    }

    public ListeningBookTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        timerListener = new ListeningBookTimerListener(this);
        clickListener = new TimerButtonClickListener(this);

        this.context = context;
        initSizes(this.context);
        initViews();
    }

    public ListeningBookTimer(Context context) {
        super(context);
        timerListener = new ListeningBookTimerListener(this);
        clickListener = new TimerButtonClickListener(this);

        this.context = context;
        initSizes(this.context);
        initViews();
    }

    /**
     * 初始化屏幕宽度值
     */
    private void initSizes(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The cast applies to the whole float expression before the integer division by 3.
        // Example: a 1080-pixel screen with margin 20 and divider 2 gives (1080 - 40 - 4) / 3 =
        // 345, and the height below is then 345 * 7 / 10 = 241.
        buttonWidth = (int) (screenWidth - context.getResources().getDimension(R.dimen.listening_book_timer_button_margin) * 2 - context.getResources()
                .getDimension(R.dimen.listening_book_divider_height) * 2) / 3;
        buttonHeight = buttonWidth * 7 / 10;
    }

    /**
     * 加载布局文件到当前类中，并设置各种控件内容
     */
    private void initViews() {
        // Inflated with a null parent and then added to this view. The lookups below go through
        // timerView, except for settingText.
        timerView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listenbook_timer, null);

        if (timerView != null) {
            this.addView(timerView);
        }

        timer10Button = (RelativeLayout) timerView.findViewById(R.id.timer10);
        timer20Button = (RelativeLayout) timerView.findViewById(R.id.timer20);
        timer30Button = (RelativeLayout) timerView.findViewById(R.id.timer30);
        timer60Button = (RelativeLayout) timerView.findViewById(R.id.timer60);
        timer90Button = (RelativeLayout) timerView.findViewById(R.id.timer90);
        timer120Button = (RelativeLayout) timerView.findViewById(R.id.timer120);

        timer10Text = (TextView) timerView.findViewById(R.id.timer10_text);
        timer20Text = (TextView) timerView.findViewById(R.id.timer20_text);
        timer30Text = (TextView) timerView.findViewById(R.id.timer30_text);
        timer60Text = (TextView) timerView.findViewById(R.id.timer60_text);
        timer90Text = (TextView) timerView.findViewById(R.id.timer90_text);
        timer120Text = (TextView) timerView.findViewById(R.id.timer120_text);

        // Searched from this view, which also covers the timerView subtree added above.
        settingText = (TextView) this.findViewById(R.id.listenbook_timer_setting_txt);
        settingText.setTextColor(ResourceHelper.getColor(R.color.listening_base_white));

        popupAnchor = (ImageView) timerView.findViewById(R.id.popup_anchor);
        RelativeLayout.LayoutParams imageParams = (LayoutParams) popupAnchor.getLayoutParams();
        // A right margin that centres the anchor on the rightmost of three equal slots inside the
        // title padding. Example: screen 1080, padding 30 and anchor width 20 give (1080 - 60) / 6
        // - 10 + 30 = 190.
        int viewCenterX = (int) ((screenWidth - context.getResources().getDimension(R.dimen.title_button_layout_padding) * 2) / 6 - context.getResources()
                .getDimension(R.dimen.popup_anchor_bottom_width)
                / 2 + context.getResources().getDimension(R.dimen.title_button_layout_padding));
        imageParams.setMargins(0, 0, viewCenterX, 0);
        popupAnchor.setLayoutParams(imageParams);

        // Each preset button gets the computed size, which overrides the width and height set in
        // the layout.
        RelativeLayout.LayoutParams params1 = (LayoutParams) timer10Button.getLayoutParams();
        params1.width = buttonWidth;
        params1.height = buttonHeight;
        timer10Button.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (LayoutParams) timer20Button.getLayoutParams();
        params2.width = buttonWidth;
        params2.height = buttonHeight;
        timer20Button.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (LayoutParams) timer30Button.getLayoutParams();
        params3.width = buttonWidth;
        params3.height = buttonHeight;
        timer30Button.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = (LayoutParams) timer60Button.getLayoutParams();
        params4.width = buttonWidth;
        params4.height = buttonHeight;
        timer60Button.setLayoutParams(params4);

        RelativeLayout.LayoutParams params5 = (LayoutParams) timer90Button.getLayoutParams();
        params5.width = buttonWidth;
        params5.height = buttonHeight;
        timer90Button.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6 = (LayoutParams) timer120Button.getLayoutParams();
        params6.width = buttonWidth;
        params6.height = buttonHeight;
        timer120Button.setLayoutParams(params6);

        // The tags let the single shared clickListener identify which preset was pressed.
        timer10Button.setTag(ReaderMenuItem.TIMER10);
        timer20Button.setTag(ReaderMenuItem.TIMER20);
        timer30Button.setTag(ReaderMenuItem.TIMER30);
        timer60Button.setTag(ReaderMenuItem.TIMER60);
        timer90Button.setTag(ReaderMenuItem.TIMER90);
        timer120Button.setTag(ReaderMenuItem.TIMER120);

        timer10Button.setOnClickListener(clickListener);
        timer20Button.setOnClickListener(clickListener);
        timer30Button.setOnClickListener(clickListener);
        timer60Button.setOnClickListener(clickListener);
        timer90Button.setOnClickListener(clickListener);
        timer120Button.setOnClickListener(clickListener);

        // Registration runs only after every button is sized, tagged and wired, so the manager
        // receives a fully set-up timer.
        ListeningBookManager.getInstance().setPlaybackCallback(timerListener);
        ListeningBookManager.getInstance().setTimer(this);
    }

    /**
     * 设置timer text
     */
    public final void resetTexts() {
        // Every view is null-checked, so a call after release has no effect and does not throw.
        if (timer10Text != null) {
            timer10Text.setText(R.string.button10_text);
        }
        if (timer20Text != null) {
            timer20Text.setText(R.string.button20_text);
        }
        if (timer30Text != null) {
            timer30Text.setText(R.string.button30_text);
        }
        if (timer60Text != null) {
            timer60Text.setText(R.string.button60_text);
        }
        if (timer90Text != null) {
            timer90Text.setText(R.string.button90_text);
        }
        if (timer120Text != null) {
            timer120Text.setText(R.string.button120_text);
        }
        // All six backgrounds go back to the same colour, which clears any highlight on a chosen
        // preset.
        if (timer10Button != null) {
            timer10Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));
        }
        if (timer20Button != null) {
            timer20Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));
        }
        if (timer30Button != null) {
            timer30Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));
        }
        if (timer60Button != null) {
            timer60Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));
        }
        if (timer90Button != null) {
            timer90Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));
        }
        if (timer120Button != null) {
            timer120Button.setBackgroundColor(ResourceHelper.getColor(R.color.booklist_title_text_color));
        }
    }

    protected final void release() {
        context = null;

        if (timerView != null) {
            timerView.removeAllViews();
            timerView.setBackgroundDrawable(null);
            timerView = null;
        }

        if (timer10Button != null) {
            timer10Button.removeAllViews();
            timer10Button.setBackgroundDrawable(null);
            timer10Button = null;
        }
        if (timer20Button != null) {
            timer20Button.removeAllViews();
            timer20Button.setBackgroundDrawable(null);
            timer20Button = null;
        }
        if (timer30Button != null) {
            timer30Button.removeAllViews();
            timer30Button.setBackgroundDrawable(null);
            timer30Button = null;
        }
        if (timer60Button != null) {
            timer60Button.removeAllViews();
            timer60Button.setBackgroundDrawable(null);
            timer60Button = null;
        }
        if (timer90Button != null) {
            timer90Button.removeAllViews();
            timer90Button.setBackgroundDrawable(null);
            timer90Button = null;
        }
        if (timer120Button != null) {
            timer120Button.removeAllViews();
            timer120Button.setBackgroundDrawable(null);
            timer120Button = null;
        }

        timer10Text = null;
        timer20Text = null;
        timer30Text = null;
        timer60Text = null;
        timer90Text = null;
        timer120Text = null;

        settingText = null;
        timerListener = null;

        // Unregisters the playback callback that initViews set; the setTimer registration is left
        // unchanged.
        ListeningBookManager.getInstance().setPlaybackCallback(null);
    }
}
