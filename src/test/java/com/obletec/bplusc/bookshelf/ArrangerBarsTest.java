/*
 * Clicks the buttons of the bookshelf arranging bars and checks which callbacks each button fires
 * and what text the buttons show. A shared FolderActionListener appends one label per callback to
 * a single buffer for this purpose. The bottom bar's delete label is a format string filled in
 * with the selected count, and the title bar's select button changes its label after a press.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrangerBarsTest
{
    private final StringBuilder calls = new StringBuilder();

    /**
     * The tests compare these labels, not method names: onNewFolder writes selectAll and
     * onRenameFolder writes selectNone.
     */
    private final FolderActionListener recorder = new FolderActionListener()
    {
        public void onFinishArrange() { calls.append("finish "); }
        public void onNewFolder() { calls.append("selectAll "); }
        public void onRenameFolder() { calls.append("selectNone "); }
        public void onMoveFolder() { calls.append("move "); }
        public void onDeleteFolder() { calls.append("delete "); }
    };

    @Test
    public void bottomBarDeletesAndMovesAndCountsTheSelection()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrangerBookshelfBottomBar bar = new ArrangerBookshelfBottomBar(activity);
        bar.setActionListener(recorder);
        bar.findViewById(R.id.arranger_bookshelf_delete).performClick();
        bar.findViewById(R.id.arranger_bookshelf_classify).performClick();
        // Delete fires onDeleteFolder and classify fires onMoveFolder, in click order.
        assertEquals("delete move ", calls.toString());

        bar.setSelectedCount(3);
        // With 3 books selected, the label equals the delete string formatted with 3.
        assertEquals(String.format(activity.getString(R.string.arranger_bookshelf_delete), 3),
                ((Button) bar.findViewById(R.id.arranger_bookshelf_delete)).getText().toString());
    }

    @Test
    public void titleBarSelectButtonAlternatesAndFinishEnds()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrangerBookshelfTitleBar bar = new ArrangerBookshelfTitleBar(activity);
        bar.setActionListener(recorder);
        Button select = (Button) bar.findViewById(R.id.arranger_bookshelf_select);
        select.performClick();
        // After one press the select button reads as cancel.
        assertEquals(activity.getString(R.string.arranger_bookshelf_cancel), select.getText().toString());
        select.performClick();
        bar.findViewById(R.id.arranger_bookshelf_finish).performClick();
        // The first press fires onNewFolder, the second fires onRenameFolder, and finish fires
        // onFinishArrange.
        assertEquals("selectAll selectNone finish ", calls.toString());
    }
}
