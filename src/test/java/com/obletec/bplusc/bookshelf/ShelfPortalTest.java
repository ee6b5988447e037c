/*
 * Drives the shelf's volume list and the launcher's shelf against a local HTTP portal, and checks
 * both what the screens request and what they show. Before each test, a handler portal records
 * each request's Action header and query into requests. It answers with a two-volume list, a
 * subscribe reply or an empty response, and it is closed after each test. The screen tests wait by
 * sleeping and idling the main looper until the expected text or toast appears, for at most 200
 * rounds of 50 ms.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.presenter.LocalPortal;
import com.taltato.prein.R;

import java.util.ArrayList;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shelf screens asking the portal (here on 127.0.0.1) for what they show. */
@RunWith(RobolectricTestRunner.class)
public class ShelfPortalTest
{
    /**
     * One line per request, as "action query", appended by the portal's handler; tests search it
     * for an exact request string and print it when an assertion fails.
     */
    private final StringBuilder requests = new StringBuilder();
    private LocalPortal portal;

    @Before
    public void bindToLocalPortal() throws Exception
    {
        // The portal held in this field is the one closed after the test, so a test that replaces
        // it still has its replacement closed.
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            requests.append(action).append(' ').append(exchange.getRequestURI().getQuery()).append('\n');
            exchange.getResponseHeaders().add("result-code", "0");
            // A missing Action header gives null, which sits on the argument side of each equals
            // call, so it falls through to the empty response. The list marks f1 ordered and f2
            // not, and the subscribe reply names Volume Two.
            LocalPortal.answer(exchange, "getFascicleList".equals(action) ? "<Response><GetFascicleListRsp><totalRecordCount>2</totalRecordCount>"
                    + "<FascicleInfoList><FascicleInfo><fascicleID>f1</fascicleID><productID>p1</productID><feeDescription>2 yuan"
                    + "</feeDescription><isOrdered>true</isOrdered><fascicleName>Volume One</fascicleName></FascicleInfo>"
                    + "<FascicleInfo><fascicleID>f2</fascicleID><productID>p2</productID><feeDescription>3 yuan</feeDescription>"
                    + "<isOrdered>false</isOrdered><fascicleName>Volume Two</fascicleName></FascicleInfo></FascicleInfoList>"
                    + "</GetFascicleListRsp></Response>"
                    : "subscribeFascicle".equals(action) ? "<Response><SubscribeFascicleRsp><fascicleName>Volume Two</fascicleName>"
                    + "</SubscribeFascicleRsp></Response>" : "<Response/>");
        });
    }

    @After
    public void unbind()
    {
        portal.close();
    }

    /**
     * Depth-first search of the view tree: true as soon as any TextView's text contains the
     * string. A view that is neither a TextView nor a ViewGroup ends its branch with false.
     */
    private static boolean shows(View view, String text)
    {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
        {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (shows(((ViewGroup) view).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }

    /** The volume list as the product page's "more volumes" button opens it, once the portal's volumes show. */
    private static View openVolumeList() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBookShelfFascicleList.class);
        intent.putExtra("CONTENT_ID_TAG", "8008");
        intent.putExtra("CATALOG_ID_TAG", "c9");
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("FROM_PRODUCT_INFO_TAG", true);
        intent.putExtra("BOOKNAME_TAG", "Series");
        LocalBookShelfFascicleList screen = Robolectric.buildActivity(LocalBookShelfFascicleList.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // Waits at most 200 × 50 ms, about 10 s: the sleep gives the portal's reply time to
        // arrive, and idling the main looper runs what the screen posts back. On timeout the root
        // is returned anyway, and the callers' assertions fail.
        for (int i = 0; i < 200 && !shows(root, "Volume Two"); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    @Test
    public void theVolumeListShowsTheVolumesThePortalSends() throws Exception
    {
        View root = openVolumeList();
        // The content id comes from the CONTENT_ID_TAG extra; the list asks from start 1 for up to
        // 9999 volumes.
        assertTrue(requests.toString(), requests.toString().contains("getFascicleList contentId=8008&start=1&count=9999"));
        assertTrue(shows(root, "Volume One"));
        // The unordered volume shows its name, then two spaces, then its fee description.
        assertTrue(shows(root, "Volume Two  3 yuan"));
    }

    @Test
    public void orderingAVolumeSendsItsIdsAndMarksItOrdered() throws Exception
    {
        View root = openVolumeList();
        String order = RuntimeEnvironment.getApplication().getString(R.string.boutique_reserve_confirm);
        ArrayList<View> buttons = new ArrayList<View>();
        root.findViewsWithText(buttons, order, View.FIND_VIEWS_WITH_TEXT);
        // Only f2 is unordered in the reply, and exactly one order button is expected.
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        // Polls until the success toast has been shown, with the same 10 s cap as openVolumeList.
        for (int i = 0; i < 200 && !ShadowToast.showedToast(
                RuntimeEnvironment.getApplication().getString(R.string.boutique_reserve_success)); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The subscribe request carries the catalog id from CATALOG_ID_TAG and the tapped volume's
        // fascicle and product ids.
        assertTrue(requests.toString(), requests.toString().contains("subscribeFascicle contentId=8008&catalogId=c9&fascicleId=f2&productId=p2"));
        buttons.clear();
        root.findViewsWithText(buttons, order, View.FIND_VIEWS_WITH_TEXT);
        // After the success, no order button remains, because the volume now counts as ordered.
        assertEquals(0, buttons.size());
    }

    @Test
    public void theShelfFetchesTheAccountsBookmarksAndShowsThem() throws Exception
    {
        // Replaces the handler portal with one built without a handler; since the field is
        // reassigned, the After method closes this one.
        portal.close();
        portal = new LocalPortal(); // the stand-in: this device's visitor account has its book 1001 on the shelf
        ShelfBookmarkManager.getInstance().removeBookmark("1001"); // as an earlier test may have left it
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // What setupBookShelf does once a process, after the welcome page.
        main.shelfPresenter.load();
        // Stops only when book 1001 is on the shelf and the portal has also seen getNewBookmark,
        // so neither check below races the sync.
        for (int i = 0; i < 200 && (LocalMainActivityTest.onShelf(main, "1001") == null || !portal.actions.contains("getNewBookmark")); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(portal.actions.toString(), portal.actions.contains("getNewBookmark"));
        // The author is read back from the bookmark cache, so this checks that the fetched
        // bookmark was stored there.
        assertEquals("Night Train", ShelfBookmarkManager.getInstance().findBookmark("1001").getAuthor());
        // The sync's end was told to the shelf, which closed its loading dialog.
        assertNull(main.bookshelf.syncProgress);
    }
}
