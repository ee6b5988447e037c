/*
 * Writes a hot-content JSON string to a cache file, runs the loader on that path and checks the
 * sections it builds. The checks cover which sections are kept, their layout types, the page-view
 * text and the site prefix put in front of relative picture and jump addresses.
 */
package com.obletec.bplusc.reader.ui.discovery;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryDataLoaderTest {

    /**
     * Overwrites the same cache file on every call, so the loader reads only the JSON given here,
     * and returns the loader after load() has run on it.
     */
    private static DiscoveryDataLoader load(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "findData");
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
        DiscoveryDataLoader loader = new DiscoveryDataLoader(file.getPath(), context);
        loader.load();
        return loader;
    }

    @Test
    public void channelFileBecomesSectionsWithFullUrlsUntilAnItemLacksItsJump() throws Exception {
        // Five hot entries: ctype 1 with one item, one with no ctype, ctype 4 with two items,
        // ctype 2 whose item lacks jumpType, and an empty ctype 3 that comes after it.
        DiscoveryDataLoader loader = load("{\"contentTitle\":\"Hot\",\"hot\":["
                + "{\"ctype\":1,\"contentInfo\":[{\"title\":\"A\",\"pageview\":\"12000\",\"picurl\":\"/p/a.png\","
                + "\"jumpType\":\"5\",\"jumpParams\":[{\"URL\":\"/r/v.jsp\",\"contentID\":\"7\"}]}]},"
                + "{\"contentInfo\":[]},"
                + "{\"ctype\":4,\"contentInfo\":[{\"title\":\"B\",\"pageview\":\"900\",\"jumpType\":\"1\",\"jumpParams\":[]},"
                + "{\"title\":\"C\",\"jumpType\":\"1\",\"jumpParams\":[]}]},"
                + "{\"ctype\":2,\"contentInfo\":[{\"title\":\"D\"}]},"
                + "{\"ctype\":3,\"contentInfo\":[]}]}");
        assertEquals("Hot", loader.getContentTitle());
        List sections = loader.getHotSections();
        // The section without ctype is skipped; the item without jumpType ends the list there.
        assertEquals(2, sections.size());
        DiscoverySection first = (DiscoverySection) sections.get(0);
        assertEquals(1, first.getLayoutType());
        HotContentData a = first.getBlocks().get(0);
        // The relative picture path is expected back with the site prefix in front, and the jump
        // URL is expected with the same prefix.
        assertEquals("http://wap.bookportal.example/p/a.png", a.getPicUrl());
        assertEquals("http://wap.bookportal.example/r/v.jsp", a.getJumpParams().url);
        assertEquals("7", a.getJumpParams().contentID);
        // A pageview of 12000 is expected as "1.2" followed by the unit string, while the grid's
        // 900 is expected to stay as plain digits.
        assertEquals("1.2" + RuntimeEnvironment.getApplication().getString(
                com.taltato.prein.R.string.discovery_hot_content_page_view_unit), a.getPageView());
        // The second kept section is the ctype 4 entry with both of its items, so the entry
        // without ctype was dropped and nothing after the jumpType-less item was added.
        DiscoverySection grid = (DiscoverySection) sections.get(1);
        assertEquals(4, grid.getLayoutType());
        assertEquals(2, grid.getBlocks().size());
        assertEquals("900", grid.getBlocks().get(0).getPageView());
    }
}
