package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalMainActivityTest
{
    @Test
    public void launcherShowsTheShelfAndOpensTheWelcomePage()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        assertSame(activity, LocalMainActivity.getInstance());

        View list = activity.findViewById(R.id.bookshelf_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // An empty shelf still ends with its footer item.
        ShelfItem last = (ShelfItem) activity.bookshelf.books.get(activity.bookshelf.books.size() - 1);
        assertEquals(3, last.type);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
    }
}
