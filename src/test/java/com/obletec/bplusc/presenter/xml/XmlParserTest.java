/*
 * Calls XmlParser.parseStream directly. One test walks a dotted path to repeated elements and
 * reads their children. The other reads a file whose line holds both an attribute and a bare
 * ampersand.
 */
package com.obletec.bplusc.presenter.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest
{
    @Test
    public void answerElementsAreFoundByPathAndChildren()
    {
        String answer = "<Response><GetReloadChapterInfoRsp><ChapterInfo>"
                + "<chapterID>11</chapterID><chapterName>One</chapterName></ChapterInfo>"
                + "<ChapterInfo><chapterID>12</chapterID></ChapterInfo>"
                + "</GetReloadChapterInfoRsp></Response>";
        XmlDocument doc = new XmlParser().parseStream(
                new ByteArrayInputStream(answer.getBytes()), "answer.xml");

        // The dotted path names each level from the root element down, and both ChapterInfo
        // siblings come back in document order.
        ArrayList chapters = doc.getElementList("Response.GetReloadChapterInfoRsp.ChapterInfo");
        assertEquals(2, chapters.size());
        XmlElement second = (XmlElement) chapters.get(1);
        // The second ChapterInfo has no chapterName, so only its chapterID is read. The name is
        // taken from the first entry.
        assertEquals("12", ((XmlElement) second.getChildList("chapterID").get(0)).getText());
        XmlElement first = (XmlElement) chapters.get(0);
        assertEquals("One", ((XmlElement) first.getChildList("chapterName").get(0)).getText());
    }

    @Test
    public void anAnswerWithABareAmpersandIsReadAgainWhenItsLineHasAttributes() throws Exception
    {
        File file = File.createTempFile("answer", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), "<Response>\n<bookName type=\"1\">Tom & Jerry</bookName>\n</Response>\n".getBytes("UTF-8"));
        XmlDocument doc = new XmlParser().parseStream(new FileInputStream(file), file.getPath());

        // A bare ampersand is not valid XML. After the line is read again, it comes out as "?" in
        // the element text.
        assertEquals("Tom ? Jerry", ((XmlElement) doc.getElementList("Response.bookName").get(0)).getText());
    }
}
