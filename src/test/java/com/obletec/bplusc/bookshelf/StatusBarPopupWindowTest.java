/*
 * Checks StatusBarPopupWindow's static open panel: it is empty before a panel shows, it points at
 * the panel after showAtTop, and it is cleared once the panel is dismissed.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarPopupWindowTest
{
    @Test
    public void theShowingPanelIsTheOpenOneUntilItCloses()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onDismissed is overridden to dismiss, so calling it directly closes the panel.
        StatusBarPopupWindow panel = new StatusBarPopupWindow(activity)
        {
            @Override
            public void onDismissed()
            {
                dismiss();
            }
        };
        panel.setContentView(new View(activity));
        assertNull(StatusBarPopupWindow.getOpenPanel());

        panel.showAtTop();
        assertSame(panel, StatusBarPopupWindow.getOpenPanel());

        panel.onDismissed();
        assertNull(StatusBarPopupWindow.getOpenPanel());
    }
}
