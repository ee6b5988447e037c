/*
 * Parses a sample newspaper page into blocks with PaperXmlParser, then renders the parsed bean
 * back to HTML with PaperHtmlBuilder. A separate picture-group fragment goes through
 * PicViewerHtmlBuilder. The first test checks the block count, the block kinds and pieces of the
 * built HTML. The second checks the image counter text and that each script file the viewer page
 * names exists in the app's assets.
 */
package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperPageTest {

    /**
     * Three blocks in order: text split by a br, one image, and a picture group whose img wraps an
     * xml part declaring a count of 2 with two titled members.
     */
    private static final String PAGE = "<html><body>"
            + "<div class=\"read_text\">First line<br/>Second line</div>"
            + "<div class=\"read_img\"><img class=\"pic\" src=\"a.jpg\" width=\"10\" height=\"20\" alt=\"A\"/></div>"
            + "<div class=\"read_groupimg\"><img src=\"g.jpg\" alt=\"G\"><xml><groupimgnum>2</groupimgnum>"
            + "<groupimg><img src=\"g1.jpg\"/><title>One</title></groupimg>"
            + "<groupimg><img src=\"g2.jpg\"/><title>Two</title></groupimg></xml></img></div>"
            + "</body></html>";

    @Test
    public void newspaperPageBecomesHtml() {
        PaperBean paper = PaperXmlParser.getInstance().parsePaper(PAGE);
        assertEquals(3, paper.getBlocks().size());
        TextBlock text = (TextBlock) paper.getBlocks().get(0);
        assertEquals(BlockType.paragraph, text.bodyTag);
        // The br splits the text into two paragraphs, and the builder puts four non-breaking
        // spaces before each one.
        assertEquals(2, text.getParagraphs().length);
        ImgGroupBlock group = (ImgGroupBlock) paper.getBlocks().get(2);
        assertEquals(BlockType.imggroup, group.bodyTag);

        String html = new PaperHtmlBuilder(paper, 2, RuntimeEnvironment.getApplication()).buildHtml();
        assertTrue(html.contains("&nbsp;&nbsp;&nbsp;&nbsp;Second line<br/>"));
        assertTrue(html.contains("javascript:startLocalPicReader(") && html.contains("<img src=\"a.jpg\" "));
        assertTrue(html.contains("<img src=\"g.jpg\" alt=\"G\" class=\"w330\" />"));
    }

    @Test
    public void pictureGroupNumbersEachImageOfTheDeclaredCount() throws Exception {
        ImgGroupBlock group = PaperXmlParser.getInstance().parseImagePaer(
                "<div class=\"read_groupimg\"><img src=\"g.jpg\" alt=\"G\"><xml><groupimgnum>5</groupimgnum>"
                + "<groupimg><img src=\"g1.jpg\"/></groupimg><groupimg><img src=\"g2.jpg\"/></groupimg></xml></img></div>");
        String html = new PicViewerHtmlBuilder(group).buildHtml();
        // The count comes from the declared 5, not from the two listed members, so the second
        // image reads 2/5.
        assertTrue(html.contains("<span> 2/5</span>"));
        for (String js : new String[] {"js/jquery-1.8.2.min.js", "js/js_all_paper.js"}) { // the scripts it loads ship
            assertTrue(html.contains("file:///android_asset/" + js));
            // Opening the asset throws if it is absent, which fails the test.
            RuntimeEnvironment.getApplication().getAssets().open(js).close();
        }
    }
}
