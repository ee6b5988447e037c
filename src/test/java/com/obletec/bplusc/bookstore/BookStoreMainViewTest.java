package com.obletec.bplusc.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebSettings;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.JSWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BookStoreMainViewTest {

    @Test
    public void leavingTheStoreTakesTheSignViewDown() {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        BookStoreMainView store = main.getBookStoreView();
        store.getSignView().show();
        assertEquals(View.VISIBLE, store.getSignView().getVisibility());
        store.onSlideOut();
        assertEquals(View.GONE, store.getSignView().getVisibility());
    }

    @Test
    public void onlyTheStorePageCountsAsShowing() {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        assertFalse(main.isBookStoreMode());
        main.getUiHandler().obtainMessage(111, 1, 0).sendToTarget();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(main.isBookStoreMode());
    }

    @Test
    public void loadUrlWithClearCacheBypassesTheCache() {
        JSWebView view = new JSWebView(RuntimeEnvironment.getApplication());
        view.loadUrl("http://a/b", true);
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
        assertEquals("http://a/b", Shadows.shadowOf(view).getLastLoadedUrl());
        view.loadUrl("javascript:f()", false);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());
        assertEquals("http://a/b", JSWebView.mCurrentURL);
    }
}
