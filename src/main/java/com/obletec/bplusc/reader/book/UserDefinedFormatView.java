/*
 * Panel of four spacing sliders (line, paragraph, vertical, horizontal) inflated from a layout,
 * each wired to a listener that snaps to steps of 10 on release and reports through
 * formatListener. Progress from 0 to 100 maps to eleven steps between a minimum and maximum per
 * space type: types 0 and 1 use fixed multipliers, types 2 and 3 read dimension resources.
 * getSpaceProgress and getSpaceValue convert in each direction, and setSpaceProgress positions the
 * bars without notifying the listener.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.taltato.prein.R;

public final class UserDefinedFormatView extends RelativeLayout {
    /**
     * Field initializers run before the constructor body, so these exist before the bars are found
     * and wired; each holds this panel to reach its bar, context and formatListener.
     */
    private SeekBar.OnSeekBarChangeListener lineSpaceListener = new LineSpaceSeekListener(this);

    private SeekBar.OnSeekBarChangeListener paragraphSpaceListener = new ParagraphSpaceSeekListener(
            this);

    private SeekBar.OnSeekBarChangeListener verticalSpaceListener = new VerticalSpaceSeekListener(
            this);

    private SeekBar.OnSeekBarChangeListener horizontalSpaceListener = new HorizontalSpaceSeekListener(
            this);

    /**
     * Passed by the listeners to getSpaceValue; release() sets it to null.
     */
    Context context;

    SeekBar lineSpaceSeekBar;

    SeekBar paragraphSpaceSeekBar;

    SeekBar verticalSpaceSeekBar;

    SeekBar horizontalSpaceSeekBar;

    /**
     * Null until setFormatListener is called; every listener checks for null before notifying.
     */
    FormatChangeListener formatListener;

    public UserDefinedFormatView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater factory = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.reader_user_defined_format_layout, this);
        lineSpaceSeekBar = (SeekBar) findViewById(R.id.line_space_seekbar);
        paragraphSpaceSeekBar = (SeekBar) findViewById(R.id.paragraph_space_seekbar);
        verticalSpaceSeekBar = (SeekBar) findViewById(R.id.vertical_space_seekbar);
        horizontalSpaceSeekBar = (SeekBar) findViewById(R.id.horizontal_space_seekbar);
        lineSpaceSeekBar.setOnSeekBarChangeListener(lineSpaceListener);
        paragraphSpaceSeekBar.setOnSeekBarChangeListener(paragraphSpaceListener);
        verticalSpaceSeekBar.setOnSeekBarChangeListener(verticalSpaceListener);
        horizontalSpaceSeekBar.setOnSeekBarChangeListener(horizontalSpaceListener);
    }

    /**
     * Each input is rounded with roundProgress before being applied. Because only
     * onStopTrackingTouch notifies and it fires when a user touch ends, these programmatic moves
     * never reach formatListener.
     */
    public final void setSpaceProgress(int lineSpaceProgress, int paragarphSapceProgress,
            int verticalSpaceProgress, int horizontalSpaceProgress) {
        lineSpaceSeekBar.setProgress(roundProgress(lineSpaceProgress));
        paragraphSpaceSeekBar.setProgress(roundProgress(paragarphSapceProgress));
        verticalSpaceSeekBar.setProgress(roundProgress(verticalSpaceProgress));
        horizontalSpaceSeekBar.setProgress(roundProgress(horizontalSpaceProgress));
    }

    public final void setFormatListener(FormatChangeListener formatListener_) {
        formatListener = formatListener_;
    }

    /**
     * Returns the progress for the type's common value, or 0 for an unknown type. Example type 0:
     * (1.34 − 1.0) / 0.094 × 10 ≈ 36.2, truncated to 36, which setSpaceProgress would round to 40.
     */
    public static int getSpaceProgress(Context context, int spaceType) {
        int progress = 0;
        switch (spaceType) {
            case 0: { // line space
                float maxSpace = 1.94F;
                float minSpace = 1.0F;
                float commonSpace = 1.34F;
                progress = calculateProgress(maxSpace, minSpace, commonSpace);
                break;
            }
            case 1: { // paragraph space
                float maxSpace = 1.0F;
                float minSpace = 0.0F;
                float commonSpace = 0.4F;
                progress = calculateProgress(maxSpace, minSpace, commonSpace);
                break;
            }

            case 2: { // vertical space
                float maxSpace = context.getResources().getDimension(
                        R.dimen.reader_max_vertical_space);
                float minSpace = context.getResources().getDimension(
                        R.dimen.reader_min_vertical_space);
                float commonSpace = context.getResources().getDimension(
                        R.dimen.reader_common_vertical_space);
                progress = calculateProgress(maxSpace, minSpace, commonSpace);
                break;
            }
            case 3: { // horizontal space
                float maxSpace = context.getResources().getDimension(
                        R.dimen.reader_max_horizontal_space);
                float minSpace = context.getResources().getDimension(
                        R.dimen.reader_min_horizontal_space);
                float commonSpace = context.getResources().getDimension(
                        R.dimen.reader_common_horizontal_space);
                progress = calculateProgress(maxSpace, minSpace, commonSpace);
                break;
            }
        }
        return progress;
    }

    /**
     * Each tenth of the min..max range counts as 10 progress points; the int cast truncates toward
     * zero, and values outside the range give progress outside 0 to 100.
     */
    private static int calculateProgress(float maxSpace, float minSpace, float currValue) {
        float equalStep = 10.0F;
        float spaceLength = maxSpace - minSpace;
        float stepSpace = spaceLength / equalStep;
        int progress = (int) ((currValue - minSpace) / stepSpace * equalStep);
        return progress;
    }

    /**
     * Integer division drops the last digit, so 36 and 39 both use step 3, and steps are clamped
     * to 0 through 10. Example type 0 at progress 40: step 4, 4 × 0.094 + 1.0 = 1.376. An unknown
     * type returns 0.
     */
    public static float getSpaceValue(Context context, int spaceType, int progress) {
        int maxStep = 10;
        float value = 0.0F;
        int currStep = progress / maxStep;
        if (currStep > maxStep) {
            currStep = maxStep;
        } else if (currStep < 0) {
            currStep = 0;
        }

        switch (spaceType) {
            case 0: { // line space
                float maxSpace = 1.94F;
                float minSpace = 1.0F;
                value = calculateValue(maxSpace, minSpace, currStep);
                break;
            }
            case 1: { // paragraph space
                float maxSpace = 1.0F;
                float minSpace = 0.0F;
                value = calculateValue(maxSpace, minSpace, currStep);
                break;
            }

            case 2: { // vertical space
                float maxSpace = context.getResources().getDimension(
                        R.dimen.reader_max_vertical_space);
                float minSpace = context.getResources().getDimension(
                        R.dimen.reader_min_vertical_space);
                value = calculateValue(maxSpace, minSpace, currStep);
                break;
            }
            case 3: { // horizontal space
                float maxSpace = context.getResources().getDimension(
                        R.dimen.reader_max_horizontal_space);
                float minSpace = context.getResources().getDimension(
                        R.dimen.reader_min_horizontal_space);
                value = calculateValue(maxSpace, minSpace, currStep);
                break;
            }
        }
        return value;
    }

    /**
     * Linear in the step: step 0 gives minSpace and step 10 gives maxSpace.
     */
    private static float calculateValue(float maxSpace, float minSpace, int currStep) {
        int maxStep = 10;
        float spaceLength = maxSpace - minSpace;
        float stepInterval = spaceLength / (float) maxStep;
        float value = currStep * stepInterval + minSpace;
        return value;
    }

    /**
     * Nearest multiple of 10 with halves rounded up: 44 becomes 40 and 45 becomes 50; 95 or more
     * gives 100, and anything below 5, negatives included, gives 0.
     */
    static int roundProgress(int srcProgress) {
        int result = 0;
        if (srcProgress >= 95) {
            result = 100;
        } else if (srcProgress >= 85) {
            result = 90;
        } else if (srcProgress >= 75) {
            result = 80;
        } else if (srcProgress >= 65) {
            result = 70;
        } else if (srcProgress >= 55) {
            result = 60;
        } else if (srcProgress >= 45) {
            result = 50;
        } else if (srcProgress >= 35) {
            result = 40;
        } else if (srcProgress >= 25) {
            result = 30;
        } else if (srcProgress >= 15) {
            result = 20;
        } else if (srcProgress >= 5) {
            result = 10;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Drops references and child views; afterwards setSpaceProgress would hit the nulled bars, so
     * the panel is not to be used again.
     */
    public final void release() {
        formatListener = null;
        context = null;
        lineSpaceSeekBar = null;
        paragraphSpaceSeekBar = null;
        verticalSpaceSeekBar = null;
        horizontalSpaceSeekBar = null;
        this.removeAllViews();
    }
}
