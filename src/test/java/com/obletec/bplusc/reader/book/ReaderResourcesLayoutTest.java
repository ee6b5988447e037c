/*
 * Lays out a one-part chapter that holds a horizontal rule and a locked block. The test builds a
 * ChapterInfo2Rsp, launches BookReader on the same book and chapter ids, and posts the response to
 * the reader's requestHandler. It then idles the main looper and passes if the reader ends up with
 * a current page. Native graphics mode gives the layout real text measuring instead of
 * Robolectric's stubs.
 */
package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The page engine reads its base sizes and styles from the resources the reader registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderResourcesLayoutTest
{
    @Test
    public void chapterWithLockedParagraphAndRuleIsLaidOut()
    {
        // One chapter string covers a plain paragraph, the rule, a locked div with a locked
        // paragraph, and a closing paragraph.
        String text = "<p>Before the rule.</p><hr/><div locked=\"on\"><p locked=\"on\">A locked block.</p></div><p>After it.</p>";
        ChapterInfo2Rsp rsp = new ChapterInfo2Rsp();
        rsp.setChapterId("c1");
        rsp.setContent(text);
        ChapterInfo2Rsp_PageInfo part = new ChapterInfo2Rsp_PageInfo();
        // The single page-info part spans the whole text, and the total count below matches it.
        part.setLength(text.length());
        ArrayList<ChapterInfo2Rsp_PageInfo> parts = new ArrayList<ChapterInfo2Rsp_PageInfo>();
        parts.add(part);
        rsp.setPageInfoList(parts);
        rsp.setTotalPage(1);
        rsp.setTotalCount(text.length());

        AbsPresenter.setActive(false);
        RequestManager.init(RuntimeEnvironment.getApplication()); // as the launcher does, once a process
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", "book1");
        // This chapter id matches the one set on the response, "c1".
        intent.putExtra("CHAPTER_ID_TAG", "c1");
        BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
        // The message carries the response as its object, with both int arguments 0; sendToTarget
        // only queues it.
        Message.obtain(reader.requestHandler, 14, 0, 0, rsp).sendToTarget();
        // The queued message, and any layout it posts, runs only when the paused main looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the chapter was not laid out", reader.currentPage);
    }
}
