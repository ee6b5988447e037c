package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.view.View;
import android.widget.ListAdapter;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.presenter.nativerequest.DeleteDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalMainActivityTest
{
    /** The database outlives each test (the cache opens it once per process): leave no download behind. */
    @After
    public void removeTheDownloads() throws Exception
    {
        DownloadCache.getInstance().deleteWhere("1 = 1");
        // The presenters' service is static: the next test binds its own.
        Field service = AbsPresenter.class.getDeclaredField("nativeService");
        service.setAccessible(true);
        service.set(null, null);
    }

    /** The portal service as the presenters reach it, keeping the requests it is handed. */
    static final class SentRequests extends Binder implements NativeService
    {
        final List<NativeRequest> sent = new CopyOnWriteArrayList<NativeRequest>();
        public void sendRequest(NativeRequest request, ICallBack callback) { sent.add(request); }
        public void sendRequestAsync(NativeRequest request, ICallBack callback) { sent.add(request); }
        public boolean isReady() { return true; }
        public void release() { }
    }

    /** A finished download on the shelf, as the download service stores one (the state in the name column). */
    static Download saveDownload(String bookId, String name, String contentKey, String folderId)
    {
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
        for (Object item : activity.bookshelf.books)
        {
            if (item instanceof ScanConfig && bookId.equals(((ScanConfig) item).scanConfig.bookId))
            {
                return (ScanConfig) item;
            }
        }
        return null;
    }

    /** The start as README gives it: the launcher with the portal's stand-in serving; the shelf syncs from it. */
    @Test
    public void launcherShowsTheShelfAndOpensTheWelcomePage() throws Exception
    {
        LocalPortal portal = new LocalPortal();
        try
        {
            LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            assertSame(activity, LocalMainActivity.getInstance());

            View list = activity.findViewById(R.id.bookshelf_list);
            assertEquals(View.VISIBLE, list.getVisibility());
            // The shelf ends with its footer item.
            ShelfItem last = (ShelfItem) activity.bookshelf.books.get(activity.bookshelf.books.size() - 1);
            assertEquals(3, last.type);

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
            // The portal service is bound and the presenters hand its answers on.
            assertEquals("com.taltato.prein.httpservice.aidl.NativeService",
                    shadowOf(activity.getApplication()).getNextStartedService().getAction());
            assertTrue(AbsPresenter.active);

            // The welcome page has the shelf set up, which syncs the visitor's shelf from the portal.
            Robolectric.buildActivity(WelcomePageActivity.class, next).setup();
            for (int i = 0; i < 200 && onShelf(activity, "1001") == null; i++)
            {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(portal.actions.toString(), portal.actions.contains("getNewBookmark"));
            assertEquals("Night Train", ShelfBookmarkManager.getInstance().findBookmark("1001").getAuthor());
            assertTrue(onShelf(activity, "1001") != null);
        }
        finally
        {
            // The start signed the device in as a visitor: the tests after this one start signed out.
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
            portal.close();
        }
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
        assertEquals((items + 2) / 3 + 1, rows.getCount());

        AppPreferences.setCoverMode(false);
        activity.refreshShelfView();
        rows = activity.bookshelf.listView.getAdapter();
        assertEquals(items + 1, rows.getCount());
        assertTrue(rows.getView(1, null, activity.bookshelf.listView) instanceof BookItemListModeLayout);
    }

    @Test
    public void searchOnTheShelfFindsAFinishedDownloadByName()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        saveDownload("s1", "Moon River", "1", null);
        saveDownload("s2", "Sun Valley", "1", null);
        activity.bookshelf.refreshData();

        activity.onSearchClickListener();
        LocalSearchBarPopup search = (LocalSearchBarPopup) StatusBarPopupWindow.getOpenPanel();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        search.searchText.setText("moon");
        assertEquals(View.VISIBLE, search.gridView.getVisibility());
        assertEquals(1, search.resultCount);
        assertEquals("s1", ((ScanConfig) search.displayList.get(0)).scanConfig.bookId);

        search.searchText.setText("star");
        assertEquals(View.VISIBLE, search.notSearchLayout.getVisibility());
        search.onDismissed();
    }

    @Test
    public void aFolderOpensWithItsBooksAndTakesANewName()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        FolderCache.getInstance().saveFolder(new Folder("f7", "Novels", 1L));
        saveDownload("d7", "Dune", "1", "f7");
        activity.bookshelf.refreshData();
        BookshelfFolder folder = null;
        for (Object item : activity.bookshelf.books)
        {
            if (item instanceof BookshelfFolder && "f7".equals(((BookshelfFolder) item).info.getName()))
            {
                folder = (BookshelfFolder) item;
            }
        }
        activity.bookshelf.checkItem(folder, 1);
        LocalFolderPopupWindow panel = (LocalFolderPopupWindow) StatusBarPopupWindow.getOpenPanel();
        assertEquals(1, panel.arranger.books.size());

        panel.nameEdit.setText("Poems");
        panel.finishEditingName();
        assertEquals("Poems", FolderCache.getInstance().findByKey("f7").getPath());
    }

    @Test
    public void aFinishedSeriesOpensItsVolumeList()
    {
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity();
        saveDownload("9009", "Comic", "2", null);
        activity.bookshelf.refreshData();

        activity.bookshelf.checkItem(onShelf(activity, "9009"), 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FascicleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9009", ((ShelfBook) next.getSerializableExtra("DownloadData")).bookId);
    }

    @Test
    public void deletingABookCancelsItsDownloadOnlyWhileItIsUnfinished() throws Exception
    {
        SentRequests service = new SentRequests();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), service);
        LocalMainActivity activity = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        saveDownload("done", "Done", "1", null);
        Download waiting = saveDownload("wait", "Waiting", "1", null);
        waiting.setBookName(String.valueOf(DownloadState.DOWNLOAD_WAIT.ordinal()));
        DownloadCache.getInstance().saveDownload(waiting);
        activity.bookshelf.refreshData();

        int cancels = 0;
        for (String id : new String[] {"done", "wait"})
        {
            new BookshelfDeleteHelper(activity, null).deleteSingleItem(onShelf(activity, id), false);
            for (int i = 0; i < 100 && BookshelfDeleteHelper.isProgressShowing(); i++)
            {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            for (NativeRequest request : service.sent)
            {
                cancels += request instanceof DeleteDownloadContent ? 1 : 0;
            }
            service.sent.clear();
            assertEquals(id, "wait".equals(id) ? 1 : 0, cancels);
        }
    }
}
