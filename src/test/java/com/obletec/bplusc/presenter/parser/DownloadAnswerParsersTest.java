/*
 * Tests feed hand-written XML answers to three parsers and check the model objects they fill. The
 * chapter-list parser reads a file path, so its answer is first written into a temporary folder.
 * The batch-download and content-info parsers take the tree that XmlParser builds from a byte
 * stream. Each check pins which element ends up in which getter, including getters whose names
 * differ from the elements they hold.
 */
package com.obletec.bplusc.presenter.parser;

import static org.junit.Assert.assertEquals;

import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.bplusc.reader.ui.bookinfo.BookInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadAnswerParsersTest
{
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so chapters.xml never
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chapterListAnswerFillsVolumesAndLatestChapter() throws Exception
    {
        File answer = folder.newFile("chapters.xml");
        // The tag names are kept exactly as written, because the parser is checked against these
        // spellings.
        Files.write(answer.toPath(), ("<Response><GetChapterListRsp>"
                + "<totalRecordCount>2</totalRecordCount><authorName>Au</authorName>"
                + "<LastestChapter><chapterId>c9</chapterId><volumnName>Vol 2</volumnName>"
                + "<updateTime>2014-01-02</updateTime></LastestChapter>"
                + "<VolumnInfoList><VolumnInfo><volumnName>Vol 1</volumnName><ChapterInfoList>"
                + "<ChapterInfo><chapterID>c1</chapterID><chapterName>One</chapterName><type>2</type></ChapterInfo>"
                + "<ChapterInfo><chapterID>c2</chapterID><chapterName>Two</chapterName></ChapterInfo>"
                + "</ChapterInfoList></VolumnInfo></VolumnInfoList>"
                + "</GetChapterListRsp></Response>").getBytes("UTF-8"));

        ChapterListRsp list = ChapterListParser.parseChapterList(answer.getPath());

        // totalRecordCount comes back as the int 2, which matches the two ChapterInfo elements
        // counted below.
        assertEquals(2, list.getTotalCount());
        assertEquals("Vol 2", list.getLatestChapter().volumnName);
        assertEquals("2014-01-02", list.getLatestChapter().updateTime);
        ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) list.getVolumes().get(0);
        assertEquals("Vol 1", volume.getName());
        ChapterListRsp_ChapterInfo first = (ChapterListRsp_ChapterInfo) volume.getChapters().get(0);
        assertEquals("c1", first.getChapterId());
        assertEquals("One", first.getName());
        // The type element 2 becomes the price type 2; the second chapter has no type element at
        // all.
        assertEquals(2, first.getPriceType());
        // Both ChapterInfo elements land in the one VolumnInfo, in document order.
        assertEquals(2, volume.getChapters().size());
    }

    @Test
    public void batchDownloadAnswerGivesUrlAndIdsOfEachChapter()
    {
        String answer = "<Response><BatchDownloadChapterRsp><DownloadContentList><DownloadInfo>"
                + "<url>http://dl.example/get?contentId=77&amp;chapterId=5&amp;x=1</url>"
                + "<size>2048</size><contentType>1</contentType></DownloadInfo>"
                + "</DownloadContentList></BatchDownloadChapterRsp></Response>";
        // The parser returns a raw ArrayList, so each element is cast.
        ArrayList infos = BatchDownloadParser.parseBatchDownloadInfos(
                new XmlParser().parseStream(new ByteArrayInputStream(answer.getBytes()), null));

        BatchDownloadChapterInfo info = (BatchDownloadChapterInfo) infos.get(0);
        // The &amp; entities come back as plain &, and getChapterId holds the whole URL.
        assertEquals("http://dl.example/get?contentId=77&chapterId=5&x=1", info.getChapterId());
        // The URL's query contentId=77 gives getFileName "77", and chapterId=5 gives getFilePath
        // "5".
        assertEquals("77", info.getFileName());
        assertEquals("5", info.getFilePath());
        // The size text "2048" is read as a long.
        assertEquals(2048L, info.getSize());
        // contentType 1 comes back through getFascicleId as the string "1".
        assertEquals("1", info.getFascicleId());
    }

    @Test
    public void contentInfoWithABlankClickValueStillGivesTheFieldsAfterIt()
    {
        // The clickValue holds only a space, and the speaker element after it must still be read.
        String answer = "<Response><GetContentInfoRsp><ContentInfo>"
                + "<contentID>5001</contentID><clickValue> </clickValue><speaker>http://media.example/5001</speaker>"
                + "</ContentInfo></GetContentInfoRsp></Response>";
        BookInfo info = ContentInfoParser.parseContentInfo(
                new XmlParser().parseStream(new ByteArrayInputStream(answer.getBytes()), null));

        assertEquals("5001", info.bookId);
        // getSummaryText returns the speaker element's text.
        assertEquals("http://media.example/5001", info.getSummaryText());
    }
}
