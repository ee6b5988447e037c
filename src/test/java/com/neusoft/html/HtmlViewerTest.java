/*
 * Lays out small generated HTML chapters with HtmlViewer through a MebReadPannel sized 480 by 800,
 * then checks paging forward and back, drawing, page text and sentences, and touch selection.
 * setUp builds a fresh panel and viewer for each test. load(n) parses a chapter of n paragraphs,
 * and nextPage or prePage cut pages out of it by character offsets. Pages are handed to the panel
 * with setPageContent before any text or selection call, and native graphics mode lets the drawing
 * test read real pixels.
 */
package com.neusoft.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.Sentence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HtmlViewerTest {
    private MebReadPannel panel;
    private HtmlViewer viewer;

    @Before
    public void setUp() {
        // Resource is instantiated with an empty initResource before the panel is built, so it
        // loads nothing here.
        new Resource() {
            @Override
            protected void initResource() {
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new MebReadPannel(activity);
        panel.setDefaultTextSize(19.0f);
        panel.setDefaultLineHeight(1.25f);
        panel.setDefaultParagraphMargin(0.25f);
        panel.setFontSize(20f);
        panel.setLayoutScale(480, 800, 20, 30, 20, 30);
        // The panel's layout library is the HtmlViewer the tests drive.
        viewer = (HtmlViewer) panel.getLayoutLibrary();
    }

    private HtmlDocumentRsp load(int paragraphs) {
        StringBuilder sb = new StringBuilder("<html><head><title>t</title></head><body>");
        for (int i = 0; i < paragraphs; i++) {
            // Each paragraph holds two sentences and an &amp; entity, so later checks can see the
            // entity decoded and a sentence end.
            sb.append("<p>Paragraph ").append(i)
                    .append(" tells a story about the river. Then the hills &amp; the town.</p>\n");
        }
        sb.append("</body></html>");
        return viewer.parseHtmlDocument(sb.toString(), HtmlParseType.PARSE_MEB_BOOK, true, 0, "");
    }

    @Test
    public void chapterIsPaginatedForwardAndBack() {
        HtmlDocumentRsp rsp = load(60);
        // Sixty paragraphs overflow one page, so the first page ends strictly inside the content.
        MebPageEntry first = viewer.nextPage(rsp, 0, true);
        assertEquals(0, first.getStartInData());
        assertTrue(first.getEndInData() > 0 && first.getEndInData() < rsp.mContentLength);

        // The next page starts exactly where the previous one ended, with no gap or overlap.
        MebPageEntry second = viewer.nextPage(rsp, first.getEndInData(), false);
        assertEquals(first.getEndInData(), second.getStartInData());
        assertTrue(second.getEndInData() > second.getStartInData());

        // Paging back from the second page's start rebuilds exactly the first page, both its start
        // 0 and its end.
        MebPageEntry back = viewer.prePage(rsp, second.getStartInData(), false);
        assertEquals(0, back.getStartInData());
        assertEquals(first.getEndInData(), back.getEndInData());
    }

    @Test
    public void shortChapterFitsOnePageAndIsDrawn() {
        HtmlDocumentRsp rsp = load(2);
        MebPageEntry page = viewer.nextPage(rsp, 0, true);
        // Two paragraphs fit on one page, so it ends at the content length.
        assertEquals(rsp.mContentLength, page.getEndInData());

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.draw(new Canvas(bitmap));
        boolean inked = false;
        // Any non-white pixel in the upper part of the page counts as drawn text, and the scan
        // stops at the first one.
        for (int y = 30; y < 200 && !inked; y++) {
            for (int x = 20; x < 460 && !inked; x++) {
                inked = bitmap.getPixel(x, y) != Color.WHITE;
            }
        }
        assertTrue(inked);
    }

    @Test
    public void pageTextAndSentencesAreFound() {
        HtmlDocumentRsp rsp = load(2);
        MebPageEntry page = viewer.nextPage(rsp, 0, true);
        // &amp; appears as a plain & in the page text.
        assertTrue(page.getPageCharacterContent().startsWith(
                "Paragraph 0 tells a story about the river. Then the hills & the town."));
        panel.setPageContent(page);
        // pickUpUnitNodes runs after setPageContent and before getPartText, which reads characters
        // 0 to 11, the eleven characters of Paragraph 0.
        page.pickUpUnitNodes();
        assertEquals("Paragraph 0", panel.getPartText(0, 11));

        // Sentences come back in order and contiguous: the first ends at its period, and the next
        // begins at its endIndex.
        List sentences = page.findSentence();
        Sentence first = (Sentence) sentences.get(0);
        assertEquals("Paragraph 0 tells a story about the river.", first.content.trim());
        assertTrue(first.isSentenceEnd);
        assertEquals(first.endIndex, ((Sentence) sentences.get(1)).startIndex);
    }

    @Test
    public void touchSelectsACharacterAndTellsTheScreen() {
        MebPageEntry page = viewer.nextPage(load(2), 0, true);
        panel.setPageContent(page);
        panel.setSelectAble(true);
        final List<String> told = new ArrayList<String>();
        panel.registSelectObserver(new SelectStatusNotify() {
            public void showSharePopup(PointF begin, float beginOffset, PointF end, float endOffset) {
                told.add("popup");
            }
            public void hideHandles() {
                told.add("hide");
            }
            public void showHandles() {
                told.add("show");
            }
            public void refreshContent() {
            }
            public void notifySelectionCleared() {
                told.add("cleared");
            }
        });
        // The touch lands on the centre of the first unit node, which holds the first character,
        // P.
        LayoutInfo p = ((LayoutableNode) page.pickUpUnitNodes().get(0)).getLayoutInfo();
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                p.mPosX + p.getWidth() / 2, p.mPosY + p.getHeight() / 2, 0);
        assertTrue(panel.setTouchSelect(touch));
        assertEquals("P", panel.getSelectText());
        assertTrue(told.contains("show"));
        // Loading another page clears the selection and notifies the observer.
        panel.setPageContent(viewer.nextPage(load(3), 0, true));
        assertEquals("", panel.getSelectText());
        assertTrue(told.contains("cleared"));
    }
}
