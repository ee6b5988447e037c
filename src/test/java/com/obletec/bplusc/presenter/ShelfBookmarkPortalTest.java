/*
 * Checks that ShelfBookmarkHelper sends addUserBookmark to a LocalPortal, keeps the bookmarkID bm7
 * from the answer, and later sends deleteBookmark with that id. The portal handler records each
 * request as action?query. It answers addUserBookmark with bm7 and every other action with an
 * empty Response. Setup marks an account login as successful. Teardown removes the local book1
 * bookmark, resets the login and closes the portal.
 */
package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obletec.bplusc.bookshelf.ShelfBookmarkHelper;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shelf bookmark added on the portal, then deleted there by the id the portal gave. */
@RunWith(RobolectricTestRunner.class)
public class ShelfBookmarkPortalTest
{
    /**
     * A CopyOnWriteArrayList, because the portal handler appends from its own thread while the
     * test thread reads the size and the entries.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private LocalPortal portal;

    @Before
    public void bindToLocalPortal() throws Exception
    {
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            requests.add(action + "?" + exchange.getRequestURI().getQuery());
            LocalPortal.answer(exchange, "addUserBookmark".equals(action)
                    ? "<Response><AddUserBookmarkRsp><BookmarkList><Bookmark><bookmarkID>bm7</bookmarkID>"
                            + "</Bookmark></BookmarkList></AddUserBookmarkRsp></Response>"
                    : "<Response/>");
        });
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
    }

    @After
    public void unbind()
    {
        // Removes book1 so the next test starts without the local bookmark inserted below.
        ShelfBookmarkManager.getInstance().removeBookmark("book1");
        LoginModel.getInstance().reset();
        portal.close();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper between checks
     * so posted callbacks run. The closing assert makes a timeout fail the test instead of passing
     * silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void addedBookmarkIsDeletedOnThePortalByItsId() throws Exception
    {
        ShelfBookmark mark = new ShelfBookmark();
        mark.setName("book1");
        // The local bookmark has to exist before the helper adds it on the portal, because the
        // wait below reads it back by the name book1.
        ShelfBookmarkManager.getInstance().insertBookmark(mark);
        ShelfBookmarkHelper helper = new ShelfBookmarkHelper(RuntimeEnvironment.getApplication());

        helper.addBookmark("book1", 0, "c1", false);
        // The answer has been handled once the shelf bookmark's stored page index is no longer "".
        await(() -> !"".equals(ShelfBookmarkManager.getInstance().findBookmark("book1").getPageIndex()));
        helper.deleteBookmark("book1");
        // Two requests are expected, the add and then the delete. The delete's query must begin
        // with bm7, the id the add answer carried.
        await(() -> requests.size() == 2);
        assertTrue(requests.toString(), requests.get(1).startsWith("deleteBookmark?bookmarkId=bm7"));
    }
}
