/*
 * Tests paragraph layout and splitting: HtmlViewer.layoutParagraph turns a ParagraphEntry into a
 * TextPageEntry, and ParagraphSplitter.splitParagraphs cuts a paragraph's text into TextItem and
 * ImageItem pieces at img tags. The observer records every ImageItem passed to
 * notifyChapterChanged, which the splitting test checks, and returns null from getPageHolder.
 */
package com.neusoft.paragraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.html.Resource;
import com.neusoft.pagelayout.TextPageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ParagraphSplitterTest {
    private final List<ImageItem> notified = new ArrayList<ImageItem>();
    private final HtmlViewerObserver observer = new HtmlViewerObserver() {
        @Override
        public void notifyChapterChanged(ImageItem item, String tag) {
            notified.add(item);
        }

        @Override
        public ParagraphEntry getPageHolder(boolean pageUp) {
            return null;
        }
    };

    @Test
    public void paragraphIsLaidOutAsAPage() {
        new Resource() {
            @Override
            protected void initResource() {
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlViewer viewer = new HtmlViewer(activity);
        viewer.setLayoutScale(480, 800, new com.neusoft.html.elements.support.attributes.Margin(20, 30, 20, 30));
        // 39 is the text's length, so the entry covers the whole string.
        ParagraphEntry entry = new ParagraphEntry("Hello world. A second sentence follows.", 0, 39);
        entry.setFromParaHead(true);
        entry.setToParaEnd(true);
        TextPageEntry page = viewer.layoutParagraph(entry, true, false, observer);
        assertEquals("Hello world. A second sentence follows.", page.getPlainText());
    }

    @Test
    public void imageTagsSplitTheTextAndCountOneEach() {
        String tag = "<img src='x.png' width='5' height='6'/>";
        // The tag is 39 characters long, so the entry length is 2 + 39 + 1 = 42.
        ParagraphEntry entry = new ParagraphEntry("ab" + tag + "c", 0, 3 + tag.length());
        entry.setToParaEnd(true);
        List<ParagraphItem> items = ParagraphSplitter.splitParagraphs(entry, true, observer);
        assertEquals(3, items.size());
        assertEquals("ab", items.get(0).getText());
        ImageItem image = (ImageItem) items.get(1);
        // The image sits at offset 2 but counts as only one character of content.
        assertEquals(2, image.getOffset());
        assertEquals(1, image.getContentLength());
        assertEquals("5", image.attr("width"));
        // The splitter hands the very ImageItem it returns to notifyChapterChanged.
        assertSame(image, notified.get(0));
        // Offsets are in the raw text: c starts after the whole tag, at 2 + 39 = 41.
        assertEquals(2 + tag.length(), items.get(2).getOffset());
        assertEquals("c", items.get(2).getText());
    }

    @Test
    public void aParagraphOfOneImageIsOneItem() {
        // An upper-case IMG tag with spaces around it.
        ParagraphEntry entry = new ParagraphEntry("  <IMG src='x.png' width='5' height='6'>  ", 0, 40);
        List<ParagraphItem> items = ParagraphSplitter.splitParagraphs(entry, true, observer);
        // With true, the surrounding spaces add no items and the image is the only one; with
        // false, the first item is a TextItem.
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof ImageItem);
        List<ParagraphItem> plain = ParagraphSplitter.splitParagraphs(entry, false, observer);
        assertTrue(plain.get(0) instanceof TextItem);
    }
}
