/*
 * Checks how the format view's line-spacing seek bar settles when a drag ends. The test sets
 * progress 47 and then calls the bar's own change listener, found through Robolectric's shadow, as
 * a released drag would. It expects the bar to snap to 50 and the listener to get 50 with a
 * spacing of 1.47.
 */
package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDefinedFormatViewTest
{
    /** A line-spacing drag that ends between steps is snapped to the nearest step and reported with its spacing. */
    @Test
    public void lineSpacingDragSnapsAndReportsTheSpacing()
    {
        UserDefinedFormatView view = new UserDefinedFormatView(RuntimeEnvironment.getApplication());
        // An array lets the anonymous listener store results, since it can only capture
        // effectively final locals.
        final float[] reported = new float[2];
        view.setFormatListener(new FormatChangeListener() {
            @Override
            public void onLineSpaceChanged(int progress, float spaceValue)
            {
                reported[0] = progress;
                reported[1] = spaceValue;
            }

            // The other callbacks stay empty; only line spacing is checked.
            @Override
            public void onParagraphSpaceChanged(int progress, float spaceValue)
            {
            }

            @Override
            public void onVerticalSpaceChanged(int progress, float spaceValue)
            {
            }

            @Override
            public void onHorizontalSpaceChanged(int progress, float spaceValue)
            {
            }
        });
        // setProgress alone does not end a drag, so onStopTrackingTouch is called by hand next.
        view.lineSpaceSeekBar.setProgress(47);
        shadowOf(view.lineSpaceSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(view.lineSpaceSeekBar);

        assertEquals(50, view.lineSpaceSeekBar.getProgress());
        assertEquals(50f, reported[0], 0f);
        // The spacing is compared within 0.001 because it is a float.
        assertEquals(1.47f, reported[1], 0.001f);
    }
}
