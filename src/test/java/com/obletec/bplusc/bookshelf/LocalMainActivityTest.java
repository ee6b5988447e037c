/*
 * Drives the main shelf activity under Robolectric: the launch, the title bar, cover and list
 * layouts, search, folders, the long-press and arrange menus, series volume lists and deletion.
 * Tests seed finished downloads through saveDownload and folders through the folder cache, call
 * refreshData so the shelf is rebuilt, then find tiles by their shown name with tile and click
 * them. Work that finishes later is awaited by polling with short sleeps while the main looper is
 * idled, as waitForTile does. Downloads and the presenters' static service outlive a test, so the
 * After method clears both, and several tests call noFolders first.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.presenter.nativerequest.DeleteDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.settings.SystemSettingPage;
import com.taltato.prein.httpservice.aidl.ICallBack;
import com.taltato.prein.httpservice.aidl.NativeService;
import com.taltato.prein.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalMainActivityTest
{
    /** The database outlives each test (the cache opens it once per process): leave no download behind. */
    @After
    public void removeTheDownloads() throws Exception
    {
        // The condition 1 = 1 matches every row, so downloads saved by any test are removed.
        DownloadCache.getInstance().deleteWhere("1 = 1");
        // The presenters' service is static: the next test binds its own.
        Field service = AbsPresenter.class.getDeclaredField("nativeService");
        service.setAccessible(true);
        service.set(null, null);
    }

    /** The portal service as the presenters reach it, keeping the requests it is handed. */
    static final class SentRequests extends Binder implements NativeService
    {
        /**
         * A copy-on-write list, so requests can be added while a test iterates over sent without a
         * ConcurrentModificationException.
         */
        final List<NativeRequest> sent = new CopyOnWriteArrayList<NativeRequest>();
        /**
         * Both send calls only record the request and never invoke the callback, so no request
         * gets an answer.
         */
        public void sendRequest(NativeRequest request, ICallBack callback) { sent.add(request); }
        public void sendRequestAsync(NativeRequest request, ICallBack callback) { sent.add(request); }
        /**
         * Reports ready on every call, and release does nothing, so the service never changes
         * state.
         */
        public boolean isReady() { return true; }
        public void release() { }
    }

    /** A finished download on the shelf, as the download service stores one (the state in the name column). */
    static Download saveDownload(String bookId, String name, String contentKey, String folderId)
    {
        // The book id goes into the cover-url column, the shown name into the file-path column,
        // the content key into the fascicle id and the folder id into extra2. Books saved with key
        // "1" open as single books, and those saved with "2" open a volume list when clicked.
        Download download = new Download();
        download.setCoverUrl(bookId);
        download.setFilePath(name);
        download.setFascicleId(contentKey);
        download.setExtra2(folderId);
        download.setBookName(String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()));
        DownloadCache.getInstance().saveDownload(download);
        return download;
    }

    static ScanConfig onShelf(LocalMainActivity activity, String bookId)
    {
        // The shelf list also holds folders and the footer, so items that are not ScanConfig are
        // skipped; the first book with a matching id is returned, or null.
        for (Object item : activity.bookshelf.books)
        {
            if (item instanceof ScanConfig && bookId.equals(((ScanConfig) item).scanConfig.bookId))
            {
                return (ScanConfig) item;
            }
        }
        return null;
    }

    /** The shelf tile that shows this name, once the list is laid out; null if none does. */
    public static View tile(LocalMainActivity activity, String shown)
    {
        // Idles the main looper for up to a second first so pending layout work runs, then
        // searches the whole window from its decor view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return tile(activity.getWindow().getDecorView(), shown);
    }

    private static View tile(View view, String shown)
    {
        // A match is a book tile in either cover or list layout whose book_name text equals the
        // shown string exactly.
        if ((view instanceof BookItemLayout || view instanceof BookItemListModeLayout)
                && shown.equals(((TextView) view.findViewById(R.id.book_name)).getText().toString()))
        {
            return view;
        }
        // Depth-first over the children. The loop condition stops at once for views that are not
        // groups, and the first match found ends the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = tile(((ViewGroup) view).getChildAt(i), shown);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Waits up to 10 s for the shelf's worker threads, until the tile shows (or is gone). */
    private static int shownButtons(View view)
    {
        // Counts the Button views in the tree that are shown. isShown is false when the view or
        // any ancestor is not visible, so buttons hidden in a dialog's layout are not counted.
        int count = view instanceof Button && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            count += shownButtons(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    static View waitForTile(LocalMainActivity activity, String shown, boolean present) throws Exception
    {
        View found = tile(activity, shown);
        // Polls up to 500 times, 20 ms apart (tile idles the looper each round), until whether a
        // tile is found matches present. The last result is returned, so a caller waiting for
        // absence gets null on success.
        for (int i = 0; i < 500 && (found != null) != present; i++)
        {
            Thread.sleep(20);
            found = tile(activity, shown);
        }
        return found;
    }

    private static void noFolders()
    {
        // getName holds the key that is passed first to the Folder constructor (findByKey("f7")
        // finds the folder saved as "f7"), so every stored folder is deleted by its key.
        for (Object folder : FolderCache.getInstance().listAll())
        {
            FolderCache.getInstance().deleteByKey(((Folder) folder).getName());
        }
    }

    /** The start as README gives it: the launcher with the portal's stand-in serving; the shelf syncs from it. */
    @Test
    public void launcherShowsTheShelfAndOpensTheWelcomePage() throws Exception
    {
        // A reader that an earlier test signed in is signed out first: the start signs in as a visitor.
        if (HttpUtils.getContext() != null)
        {
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
        }
        // Starts the local portal, which records in actions each action it serves; it is closed in
        // the finally block.
        LocalPortal portal = new LocalPortal();
        ShelfBookmarkManager.getInstance().removeBookmark("1001"); // as an earlier test may have left it
        ActivityController<LocalMainActivity> launcher = null;
        try
        {
            // setup runs the activity through create, start, resume and visible, so the shelf is
            // built and the welcome page has been started before the asserts.
            launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
            LocalMainActivity activity = launcher.get();
            // getInstance returns this activity once setup has run.
            assertSame(activity, LocalMainActivity.getInstance());

            View list = activity.findViewById(R.id.bookshelf_list);
            assertEquals(View.VISIBLE, list.getVisibility());
            // The shelf ends with its footer item.
            ShelfItem last = (ShelfItem) activity.bookshelf.books.get(activity.bookshelf.books.size() - 1);
            // The footer is recognised by ShelfItem type 3.
            assertEquals(3, last.type);

            // The first activity the launcher started must be the welcome page.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
            // The portal service is bound and the presenters hand its answers on.
            assertEquals("com.taltato.prein.httpservice.aidl.NativeService",
                    shadowOf(activity.getApplication()).getNextStartedService().getAction());
            assertTrue(AbsPresenter.active);
            // The title bar names the app.
            assertEquals(activity.getString(R.string.app_name),
                    ((TextView) activity.findViewById(R.id.titlebar_text)).getText().toString());

            // The welcome page has the shelf set up, which syncs the visitor's shelf from the portal.
            Robolectric.buildActivity(WelcomePageActivity.class, next).setup();
            // Polls up to 400 rounds of a 50 ms sleep plus up to 100 ms of looper time, until book
            // 1001 is both on the shelf and stored as a bookmark.
            for (int i = 0; i < 400 && (onShelf(activity, "1001") == null || ShelfBookmarkManager.getInstance().findBookmark("1001") == null); i++)
            {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // The portal's action list is the failure message, so a missing getNewBookmark call
            // shows what was called instead.
            assertTrue(portal.actions.toString(), portal.actions.contains("getNewBookmark"));
            // The stored bookmark's author must be the value the portal served for book 1001.
            assertEquals("Night Train", ShelfBookmarkManager.getInstance().findBookmark("1001").getAuthor());
            assertTrue(onShelf(activity, "1001") != null);
        }
        finally
        {
            // A launcher left open keeps the app's start done for the launchers of later tests.
            if (launcher != null)
            {
                launcher.pause().stop().destroy();
            }
            // The start signed the device in as a visitor: the tests after this one start signed out.
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
            portal.close();
        }
    }

    @Test
    public void theTitleBarOffersTheShelfsButtonsOnlyOnTheShelf()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        View menu = activity.findViewById(R.id.titlebar_button_menu);
        View catalog = activity.findViewById(R.id.titlebar_button_catalog);
        assertEquals(View.VISIBLE, menu.getVisibility());

        activity.findViewById(R.id.titlebar_button_bookstore).performClick();
        // Idling lets pending main-thread work from the click run before the mode and the buttons
        // are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Store mode hides both the menu and the catalog buttons.
        assertTrue(activity.isBookStoreMode());
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.GONE, catalog.getVisibility());

        // Back on the store returns to the shelf and its buttons.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!activity.isBookStoreMode());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, catalog.getVisibility());
    }

    @Test
    public void shelfShowsThreeCoversARowOrOneBookARow()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        for (String id : new String[] {"m1", "m2", "m3", "m4"})
        {
            saveDownload(id, id, "1", null);
        }
        activity.bookshelf.refreshData();
        int items = activity.bookshelf.books.size();
        // The list has the recently-read block as its header.
        ListAdapter rows = activity.bookshelf.listView.getAdapter();
        // In cover mode three items share a row and the header adds one. With n items the adapter
        // has ceil(n / 3) + 1 rows, written (n + 2) / 3 + 1, so 4 items give 2 + 1 = 3.
        assertEquals((items + 2) / 3 + 1, rows.getCount());

        // List mode gives one row per item plus the header, so 4 items give 5 rows; position 1 is
        // the first item row after the header.
        AppPreferences.setCoverMode(false);
        activity.refreshShelfView();
        rows = activity.bookshelf.listView.getAdapter();
        assertEquals(items + 1, rows.getCount());
        assertTrue(rows.getView(1, null, activity.bookshelf.listView) instanceof BookItemListModeLayout);
        // The rows lay out and show their books.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int shown = 0;
        for (int i = 0; i < activity.bookshelf.listView.getChildCount(); i++)
        {
            shown += activity.bookshelf.listView.getChildAt(i) instanceof BookItemListModeLayout ? 1 : 0;
        }
        // Cover mode is set back before the assertion, so a failure still leaves cover mode for
        // later tests.
        AppPreferences.setCoverMode(true);
        assertTrue(shown > 0);
    }

    @Test
    public void theTitleBarsSettingButtonLeadsToTheSystemSettings()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Removes the welcome page started on launch, so the next started activity is the one the
        // setting button opens.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.titlebar_button_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from the intent the button started, and its system-setting
        // row must open the system settings page.
        android.app.Activity customer = Robolectric.buildActivity(SettingCustomer.class, settings).setup().get();
        customer.findViewById(R.id.system_setting_layout).performClick();
        assertEquals(SystemSettingPage.class.getName(),
                shadowOf(customer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchOnTheShelfFindsAFinishedDownloadByName()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        saveDownload("s1", "Moon River", "1", null);
        saveDownload("s2", "Sun Valley", "1", null);
        activity.bookshelf.refreshData();

        activity.findViewById(R.id.titlebar_button_search).performClick();
        // The search panel is read back from the popup window's static open panel after the search
        // button opens it.
        LocalSearchBarPopup search = (LocalSearchBarPopup) StatusBarPopupWindow.getOpenPanel();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Setting the text runs the search: "moon" matches Moon River regardless of case, giving
        // one result whose id is s1.
        search.searchText.setText("moon");
        assertEquals(View.VISIBLE, search.gridView.getVisibility());
        assertEquals(1, search.resultCount);
        assertEquals("s1", ((ScanConfig) search.displayList.get(0)).scanConfig.bookId);

        // A name with no match shows the empty-result layout.
        search.searchText.setText("star");
        assertEquals(View.VISIBLE, search.notSearchLayout.getVisibility());
        // Dismisses the panel so it does not stay open as the static open panel.
        search.onDismissed();
    }

    @Test
    public void aSeriesFoundBySearchOpensItsVolumes()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Removes the welcome page started on launch, so the series click below is the next
        // started activity.
        shadowOf(activity).getNextStartedActivity();
        // Content key "2" saves Saga as a series rather than a single book.
        saveDownload("9010", "Saga", "2", null);
        activity.bookshelf.refreshData();

        activity.findViewById(R.id.titlebar_button_search).performClick();
        LocalSearchBarPopup search = (LocalSearchBarPopup) StatusBarPopupWindow.getOpenPanel();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        search.searchText.setText("saga");
        // The first grid cell, built by the adapter, is clicked; for a series this starts the
        // series result screen instead of opening a book.
        search.gridView.performItemClick(search.gridAdapter.getView(0, null, search.gridView), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        search.onDismissed();
        assertEquals(LocalSearchResultFascicleActivity.class.getName(), next.getComponent().getClassName());
        LocalSearchResultFascicleActivity volumes = Robolectric.buildActivity(LocalSearchResultFascicleActivity.class,
                next).setup().get();
        // The volume screen lists one volume and titles itself with the series name.
        assertEquals(1, ((ListView) volumes.findViewById(R.id.fascicle_list)).getAdapter().getCount());
        assertEquals("Saga", ((TextView) volumes.findViewById(R.id.titlebar_text)).getText().toString());
    }

    @Test
    public void aFolderOpensWithItsBooksAndTakesANewName()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        FolderCache.getInstance().saveFolder(new Folder("f7", "Novels", 1L));
        // Extra2 f7 places Dune in the folder saved just before.
        saveDownload("d7", "Dune", "1", "f7");
        activity.bookshelf.refreshData();
        // The shelf shows the folder by its name, and its books only inside it.
        assertNull(tile(activity, "Dune"));
        // Its tile shows its book in a cell of the preview.
        assertTrue(((ViewGroup) tile(activity, "Novels").findViewById(R.id.folder)).getChildAt(0).getHeight() > 0);
        // Clicking the folder tile opens its panel as the static open panel; the arranger inside
        // must hold the one book.
        tile(activity, "Novels").performClick();
        LocalFolderPopupWindow panel = (LocalFolderPopupWindow) StatusBarPopupWindow.getOpenPanel();
        assertEquals(1, panel.arranger.books.size());

        panel.nameEdit.setText("Poems");
        panel.finishEditingName();
        // finishEditingName stores the new name on folder f7: the key stays f7 and the shown name
        // is read back through getPath.
        assertEquals("Poems", FolderCache.getInstance().findByKey("f7").getPath());
        panel.onDismissed();
        // The shelf is rebuilt after the panel is dismissed, so the tile must now show Poems.
        activity.bookshelf.refreshData();
        assertNotNull(tile(activity, "Poems"));
    }

    @Test
    public void aBooksLongPressMenuMovesItIntoANewFolderOrDeletesIt() throws Exception
    {
        // Folders left by earlier tests are removed first, so the shelf holds only the folders
        // this test creates.
        noFolders();
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        saveDownload("p1", "Odes", "1", null);
        saveDownload("p2", "Epics", "1", null);
        activity.bookshelf.refreshData();

        tile(activity, "Odes").performLongClick();
        // The long press opens a menu dialog; its folder row opens the new-folder dialog, which
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.folder_layout).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        // A name of ten characters or more is told to be too long; a shorter one is not.
        ((EditText) create.findViewById(R.id.folder_name)).setText("Collection");
        assertEquals(activity.getString(R.string.local_folder_name_max_text),
                ((TextView) create.findViewById(R.id.show_message)).getText().toString());
        assertTrue(create.findViewById(R.id.show_message).isShown());
        ((EditText) create.findViewById(R.id.folder_name)).setText("Verse");
        // Verse has five characters, so the warning hides.
        assertFalse(create.findViewById(R.id.show_message).isShown());
        // OK creates the folder with Odes inside it, so the shelf shows a Verse tile and no loose
        // Odes tile.
        create.findViewById(R.id.button_ok).performClick();
        assertNotNull(waitForTile(activity, "Verse", true));
        assertNull(tile(activity, "Odes"));

        // Deleted, a book leaves the shelf at once.
        tile(activity, "Epics").performLongClick();
        // The delete row opens a confirmation dialog, which becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout).performClick();
        // The confirmation offers its two buttons only.
        assertEquals(2, shownButtons(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertNull(waitForTile(activity, "Epics", false));
        // The download row for p2 is removed as well, not only its tile.
        assertTrue(!DownloadCache.getInstance().existsByKey("p2"));
    }

    @Test
    public void aBookMovedOutOfItsFolderStandsOnTheShelfAndTheEmptiedFolderGoes() throws Exception
    {
        noFolders();
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        FolderCache.getInstance().saveFolder(new Folder("f6", "Plays", 1L));
        saveDownload("o1", "Hamlet", "1", "f6");
        activity.bookshelf.refreshData();

        tile(activity, "Plays").performClick();
        View content = StatusBarPopupWindow.getOpenPanel().getContentView();
        // The folder panel's content is not laid out by any window here, so it is measured and
        // laid out at 720 by 1280 by hand before its tiles can be found.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 1280);
        tile(content, "Hamlet").performLongClick();
        // In the book's menu the folder row and then the folder-content text row move the book out
        // of its folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.folder_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.folder_content_text_layout).performClick();
        activity.bookshelf.refreshData();
        assertNotNull(waitForTile(activity, "Hamlet", true));
        assertNull(tile(activity, "Plays"));
        // Moving a book out writes an empty string to the download's extra2 column.
        assertEquals("", ((Download) DownloadCache.getInstance().listByKey("o1").get(0)).getExtra2());
        // Emptying the folder also closed its panel, so no panel is left open.
        assertNull(StatusBarPopupWindow.getOpenPanel());
    }

    @Test
    public void arrangeModeMovesTheSelectedBookIntoAFolder() throws Exception
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Folders are cleared after setup, so f8 is the only folder and the first entry of the
        // folder list.
        noFolders();
        FolderCache.getInstance().saveFolder(new Folder("f8", "Essays", 1L));
        saveDownload("e1", "Walden", "1", "f8");
        saveDownload("e2", "Nature", "1", null);
        activity.bookshelf.refreshData();

        // A long press on a folder starts arrange mode, with its own bars.
        tile(activity, "Essays").performLongClick();
        // Arrange mode is a stored preference, and the bottom bar becomes visible with it.
        assertTrue(AppPreferences.isArrangeBookshelfState());
        assertEquals(View.VISIBLE, activity.bookshelf.bottomBar.getVisibility());
        // In arrange mode a click on a book selects it.
        tile(activity, "Nature").performClick();
        // The classify button opens a dialog listing the folders.
        activity.findViewById(R.id.arranger_bookshelf_classify).performClick();
        ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_list);
        // Clicking position 0 with no view picks the first listed folder, f8.
        folders.performItemClick(null, 0, 0);
        // Polls up to 500 times, 20 ms apart, until e2's stored extra2 reads f8; no row for e2
        // counts as not yet moved.
        for (int i = 0; i < 500 && !"f8".equals(DownloadCache.getInstance().listByKey("e2").size() == 0 ? null
                : ((Download) DownloadCache.getInstance().listByKey("e2").get(0)).getExtra2()); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(waitForTile(activity, "Nature", false));
        // The folder now holds both Walden and Nature.
        assertEquals(2, BookShelfDataProviderHolder.instance.getFolderChildren("f8").size());
        // The move ends arrange mode and the shelf's own bars come back.
        assertTrue(!AppPreferences.isArrangeBookshelfState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id._title_bar).getVisibility());
    }

    @Test
    public void arrangeModeInsideAFolderCountsTheBooksSelectedThere()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        noFolders();
        FolderCache.getInstance().saveFolder(new Folder("f9", "Box", 1L));
        saveDownload("a1", "Ulysses", "1", "f9");
        saveDownload("a2", "Dubliners", "1", "f9");
        activity.bookshelf.refreshData();
        // Opened and closed once, then arranged.
        tile(activity, "Box").performClick();
        // The panel is dismissed and the looper idled before the long press, so the next click
        // opens the folder with arrange mode already on.
        StatusBarPopupWindow.getOpenPanel().onDismissed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tile(activity, "Box").performLongClick();
        tile(activity, "Box").performClick();
        View content = StatusBarPopupWindow.getOpenPanel().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 1280);
        tile(content, "Ulysses").performClick();
        // The delete button's label is formatted with the number of selected books, 1 after
        // selecting Ulysses.
        assertEquals(String.format(activity.getString(R.string.arranger_bookshelf_delete), 1),
                ((TextView) activity.findViewById(R.id.arranger_bookshelf_delete)).getText().toString());
        // Arrange mode is stored as a preference, so it is switched off here for later tests.
        AppPreferences.setArrangeBookshelfState(false);
    }

    @Test
    public void aFinishedSeriesOpensItsVolumeList()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Removes the welcome page started on launch, so the tile click is the next started
        // activity.
        shadowOf(activity).getNextStartedActivity();
        saveDownload("9009", "Comic", "2", null);
        activity.bookshelf.refreshData();

        tile(activity, "Comic").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FascicleActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the series as a ShelfBook under DownloadData, with bookId
        // 9009.
        assertEquals("9009", ((ShelfBook) next.getSerializableExtra("DownloadData")).bookId);
        FascicleActivity volumes = Robolectric.buildActivity(FascicleActivity.class, next).setup().get();
        // The numeric series id 9009 gives a list of one volume.
        assertEquals(1, ((ListView) volumes.findViewById(R.id.fascicle_list)).getAdapter().getCount());

        // A series whose id is not a number has no volumes to list: the screen closes.
        saveDownload("s9x", "Odd Series", "2", null);
        activity.bookshelf.refreshData();
        tile(activity, "Odd Series").performClick();
        // The volume screen started for s9x finishes during its own setup.
        volumes = Robolectric.buildActivity(FascicleActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(volumes.isFinishing());
    }

    @Test
    public void deletingABookCancelsItsDownloadOnlyWhileItIsUnfinished() throws Exception
    {
        SentRequests service = new SentRequests();
        // Any bindService for MainService is handed the recording service, so the presenters'
        // requests land in sent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), service);
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        saveDownload("done", "Done", "1", null);
        Download waiting = saveDownload("wait", "Waiting", "1", null);
        // The waiting download is saved again after its state column is set to the waiting state,
        // so only wait is unfinished.
        waiting.setBookName(String.valueOf(DownloadState.DOWNLOAD_WAIT.ordinal()));
        DownloadCache.getInstance().saveDownload(waiting);
        activity.bookshelf.refreshData();

        int cancels = 0;
        for (String id : new String[] {"done", "wait"})
        {
            // Each book is deleted alone, then the loop waits up to 100 rounds of 20 ms while the
            // helper's progress is showing.
            new BookshelfDeleteHelper(activity, null).deleteSingleItem(onShelf(activity, id), false);
            for (int i = 0; i < 100 && BookshelfDeleteHelper.isProgressShowing(); i++)
            {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // cancels counts DeleteDownloadContent requests and is not reset between books, while
            // sent is cleared after each one. The done pass expects 0 and the wait pass expects 1
            // in total.
            for (NativeRequest request : service.sent)
            {
                cancels += request instanceof DeleteDownloadContent ? 1 : 0;
            }
            service.sent.clear();
            assertEquals(id, "wait".equals(id) ? 1 : 0, cancels);
        }
    }
}
