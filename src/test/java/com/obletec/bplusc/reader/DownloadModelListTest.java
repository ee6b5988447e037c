/*
 * Checks that DownloadModelList keeps its models and their ids in step. A second add of an already
 * queued chapter id changes neither list, and a remove takes the chapter out of both.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadModelListTest {

    private static ChapterRequest chapter(String id) {
        ChapterRequest request = new ChapterRequest();
        request.contentId2 = id;
        return request;
    }

    @Test
    public void aChapterIsQueuedOnceAndLeavesBothLists() {
        DownloadModelList list = new DownloadModelList();
        list.addModel(chapter("c1"));
        list.addModel(chapter("c1"));
        list.addModel(chapter("c2"));
        assertEquals(2, list.getModels().size());
        assertEquals(2, list.getModelIds().size());

        // This is a new request object with id c1, not the one that was added, so removal must
        // match by contentId2 rather than by reference.
        list.removeModel(chapter("c1"));
        assertEquals(1, list.getModels().size());
        assertEquals("c2", list.getModelIds().get(0));
    }
}
