/*
 * Progress bar with current-time and total-time labels and a movable tip, bound to child views
 * declared in its layout. The inflate constructor leaves setup to onFinishInflate, which reads
 * screen width and density from the hosting Activity, looks up the children and fixes the seek bar
 * range at 0 to 1000. showTipAt turns a 0 to 1000 progress value into a left margin so that the
 * tip follows the thumb, while showTip and hideTip change only its text and visibility. After
 * release the null-checked time setters do nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * 进度条模块
 * 
 */
public class ListeningBookScrollableIndicatorBar extends RelativeLayout {
    private float density;
    private int screenWidth;
    public SeekBar seekBar;
    private TextView currentTimeView, totalTimeView, loadingView, tipView;
    private Context context;

    public ListeningBookScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ListeningBookScrollableIndicatorBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    @Override
    public void onFinishInflate() {
        // Runs once the XML children exist, so the findViewById calls in initViews can find them.
        initViews();
    }

    private void initViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        screenWidth = displayMetrics.widthPixels;

        seekBar = (SeekBar) findViewById(R.id.bookprogress);
        currentTimeView = (TextView) findViewById(R.id.currenttime);
        totalTimeView = (TextView) findViewById(R.id.totaltime);
        tipView = (TextView) findViewById(R.id.localbook_indicatorbar_tips_text);
        loadingView = (TextView) findViewById(R.id.loading);

        if (seekBar != null) {
            // Progress is counted in thousandths of the track, which matches the 0.001 factor in
            // showTipAt.
            seekBar.setMax(1000);
        }
    }

    /**
     * 进度条左边文本内容
     */
    public final void setCurrentTime(String time) {
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * 进度条右边文本，一般为总时长
     */
    public final void setTotalTime(String time) {
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * 进度条显示进度设置
     */
    public final void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public final SeekBar getSeekBar() {
        return seekBar;
    }

    public final TextView getCurrentTimeView() {
        return currentTimeView;
    }

    public final TextView getTotalTimeView() {
        return totalTimeView;
    }

    /**
     * 显示tip，文字内容为text，并移到progress位置
     */
    public final void showTipAt(int progress, String text) {
        if (tipView.getVisibility() == INVISIBLE) {
            tipView.setVisibility(VISIBLE);
        }

        int currentTimeWidth = currentTimeView.getWidth();
        // The left padding is multiplied by density, and 1.45 times that value is subtracted from
        // the bar width to get the track length used for positioning.
        int seekBarPaddingLeft = Math.round(seekBar.getPaddingLeft() * density);
        float progressPixels = (float) ((float) seekBar.getWidth() - (double) seekBarPaddingLeft * 1.45);

        int tipWidth = tipView.getWidth();

        // Worked example: seek bar width 800, scaled padding 30, so the track is 800 - 43.5 =
        // 756.5. With progress 500 and tip width 120, 500 * 756.5 * 0.001 + 30 - 120 = 288.25,
        // plus a time label width of 100 gives 388.25. On a 1080-pixel screen maxLeft is 960, so
        // the left margin becomes 388.
        float tmpLeft = currentTimeWidth + ((float) (progress * progressPixels * 0.001 + seekBarPaddingLeft) - tipWidth);
        int maxLeft = screenWidth - tipWidth;
        float left = tmpLeft < 0 ? 0 : tmpLeft;
        left = left > maxLeft ? maxLeft : left;

        RelativeLayout.LayoutParams params = (LayoutParams) tipView.getLayoutParams();
        // Only the left margin changes; the top, right and bottom margins keep their current
        // values.
        params.setMargins((int) left, params.topMargin, params.rightMargin, params.bottomMargin);

        tipView.setLayoutParams(params);
        tipView.requestLayout();
        tipView.setText(text);
    }

    /**
     * 显示tip，并设置文字内容
     */
    public final void showTip(String text) {
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏tip
     */
    public final void hideTip() {
        tipView.setVisibility(INVISIBLE);
    }

    public final void release() {
        context = null;
        if (seekBar != null) {
            seekBar.setBackgroundDrawable(null);
            seekBar.setProgressDrawable(null);
            seekBar = null;
        }
        currentTimeView = null;
        totalTimeView = null;
        tipView = null;
        loadingView = null;
    }
}
