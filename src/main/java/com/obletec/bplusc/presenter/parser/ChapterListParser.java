/*
 * Reads a chapter-list XML file from a path with an Android pull parser and fills one
 * ChapterListRsp. Top-level scalar tags are copied straight onto the response, while Bookmark,
 * LastestChapter and VolumnInfoList elements are handed to helper methods. Each helper is entered
 * with the parser on its own start tag and consumes events up to its matching end tag. It then
 * attaches its result to the response or to a list and returns, so the caller's loop carries on
 * just after that element. Volume parsing nests chapter-list parsing, which calls the per-chapter
 * helper, and the download entry point adds a downloaded-chapter count that defaults to the total.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 得到章节列表结果解析器
 * 
 * 
 */
public final class ChapterListParser
{
    /**
     * 单例
     */
    private static ChapterListParser instance;

    /**
     * 得到单例对象
     * 
     * @return 得到单例对象
     */
    public static ChapterListParser getInstance()
    {
        // The instance is created lazily on the first call, and later calls return that same
        // object; both parse methods are static, so they can be called without it.
        if (null == instance)
        {
            instance = new ChapterListParser();
        }
        return instance;
    }

    // 构造
    private ChapterListParser()
    {

    }

    /**
     * xml解析
     * 
     * @param xmlFile 要解析的xml文件
     * @return ChapterListRsp
     */
    public static ChapterListRsp parseChapterList(String xmlFile)
    {
        // Each call builds its own parser and its own response, so no parsing state is shared
        // between calls.
        XmlPullParser myParser = Xml.newPullParser();
        InputStream inputStream = null;
        // data stays null until setInput has succeeded, so a missing or unreadable file makes the
        // method return null rather than an empty response.
        ChapterListRsp data = null;
        InputStreamReader isr = null;
        try
        {
            inputStream = new FileInputStream(xmlFile);
            // The reader decodes bytes with the platform default charset before the parser sees
            // any characters.
            isr = new InputStreamReader(inputStream);
            myParser.setInput(isr);

            int eventType = myParser.getEventType();
            data = new ChapterListRsp();
            // The loop advances one event at a time, and only START_TAG events are examined.
            // Helpers leave the parser on their element's end tag, so the next() at the bottom
            // steps past that element and its children are never seen twice.
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        {
                            String name = myParser.getName();
                            // Tag names are matched case-sensitively, and start tags not listed
                            // here are skipped without reading their text.
                            if (name.equals("Bookmark"))
                            {
                                parseBookmark(myParser, data);
                            }
                            else if (name.equals("LastestChapter"))
                            {
                                parseLastestChapter(myParser, data);
                            }
                            else if (name.equals("totalRecordCount"))
                            {
                                // nextText returns the element's text, or an empty string for an
                                // empty element, and leaves the parser on the end tag. An empty or
                                // non-numeric count makes Integer.valueOf throw; the outer catch
                                // then stops the parse, and the fields read so far stay in the
                                // returned response.
                                String tempTally = myParser.nextText();
                                if (null != tempTally)
                                {
                                    data.setTotalCount(Integer.valueOf(tempTally).intValue());
                                }
                            }
                            else if (name.equals("VolumnInfoList"))
                            {
                                // The whole nested volume and chapter tree is consumed inside this
                                // call, which returns on the VolumnInfoList end tag.
                                parseVolumnInfoList(myParser, data);
                            }
                            else if (name.equals("authorID"))
                            {
                                data.setAuthorId(myParser.nextText());// 作者id
                            }
                            else if (name.equals("speakerID"))
                            {
                                data.setSpeakerId(myParser.nextText());// 演播id
                            }
                            else if (name.equals("authorName"))
                            {
                                data.setAuthorName(myParser.nextText());// 作者名称
                            }
                            else if (name.equals("smallLogo"))
                            {
                                data.setSmallLogo(myParser.nextText());// 小图标
                            }
                            else if (name.equals("bigLogo"))
                            {
                                data.setBigLogo(myParser.nextText());// 大图标
                            }
                            else if (name.equals("description"))
                            {
                                data.setDescription(myParser.nextText());// 描述
                            }
                            break;
                        }
                    default:
                        break;
                }
                eventType = myParser.next();
            }
        }
        catch (Exception e)
        {
            // Any failure, whether opening the file, malformed XML or a bad number, is only
            // printed and never rethrown to the caller.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The stream and the reader are closed one after the other inside a single try,
                // and any failure while closing is printed and swallowed.
                if (null != inputStream)
                {
                    inputStream.close();
                }

                if (null != isr)
                {
                    isr.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The result is null if the file could not be opened; otherwise it holds whatever was
        // filled in before the end of the document or the first error.
        return data;
    }

    // 查看书签信息
    private static void parseBookmark(XmlPullParser myParser, ChapterListRsp temp) throws IOException,
            XmlPullParserException
    {
        // Entered on the Bookmark start tag. nextTag moves to the first child element, or to the
        // Bookmark end tag for an empty element. In that empty case the loop sees the end tag at
        // once and stores a bookmark with no fields set.
        ChapterListRsp_Bookmark porLastestChapter = new ChapterListRsp_Bookmark();
        // 切换到下一个标签
        myParser.nextTag();

        // 获取标签事件类型
        int eventType = myParser.getEventType();
        // The END_DOCUMENT check ends the loop only on a truncated file, and in that case no
        // bookmark is attached to the response.
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                // 判断标签类型
                case XmlPullParser.START_TAG:
                    {
                        String name = myParser.getName();
                        if (name.equals("chapterID"))
                        {
                            porLastestChapter.setChapterId(myParser.nextText());
                        }
                        else if (name.equals("chapterName"))
                        {
                            porLastestChapter.setChapterName(myParser.nextText());
                        }
                        else if (name.equals("position"))
                        {
                            String tempPosition = myParser.nextText();
                            // A non-numeric position is caught here, so the bookmark keeps its
                            // default position and parsing goes on, unlike a bad totalRecordCount
                            // in the caller.
                            if (null != tempPosition)
                            {
                                try
                                {
                                    porLastestChapter.setPosition(Integer.valueOf(tempPosition).intValue());
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else if (name.equals("chapterSize"))
                        {
                            porLastestChapter.setUpdateTime(myParser.nextText());
                        }
                        break;
                    }
                case XmlPullParser.END_TAG:
                    // The bookmark is attached only when its own end tag is reached. Returning
                    // here leaves the parser on that end tag for the caller's next() to step past.
                    if (myParser.getName().equals("Bookmark"))
                    {
                        temp.setBookmark(porLastestChapter);
                        return;
                    }
                    break;
                default:
                    break;
            }
            eventType = myParser.next();
        }
    }

    // 查看最新章节信息
    private static void parseLastestChapter(XmlPullParser myParser, ChapterListRsp temp) throws IOException,
            XmlPullParserException
    {
        // Follows the same enter-on-start-tag, return-on-end-tag pattern as parseBookmark, but
        // writes the fields directly instead of through setters.
        ChapterListRsp_LastestChapter porLastestChapter = new ChapterListRsp_LastestChapter();
        // 切换到下一个标签
        myParser.nextTag();

        // 获取标签事件类型
        int eventType = myParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                // 判断标签类型
                case XmlPullParser.START_TAG:
                    {
                        String name = myParser.getName();
                        // This helper matches chapterId with a lowercase d, whereas the Bookmark
                        // and ChapterInfo helpers match chapterID.
                        if (name.equals("chapterId"))
                        {
                            porLastestChapter.chapterId = myParser.nextText();
                        }
                        else if (name.equals("volumnName"))
                        {
                            porLastestChapter.volumnName = myParser.nextText();
                        }
                        else if (name.equals("chapterName"))
                        {
                            porLastestChapter.chapterName = myParser.nextText();
                        }
                        else if (name.equals("updateTime"))
                        {
                            porLastestChapter.updateTime = myParser.nextText();
                        }
                        else if (name.equals("chapterSize"))
                        {
                            porLastestChapter.chapterSize = myParser.nextText();
                        }
                        break;
                    }
                case XmlPullParser.END_TAG:
                    // The latest chapter is attached only on its matching end tag, and a document
                    // that ends earlier leaves it unset.
                    if (myParser.getName().equals("LastestChapter"))
                    {
                        temp.setLatestChapter(porLastestChapter);
                        return;
                    }
                    break;
                default:
                    break;
            }
            eventType = myParser.next();
        }
    }

    // 解析分卷列表信息
    private static void parseVolumnInfoList(XmlPullParser myParser, ChapterListRsp temp) throws IOException,
            XmlPullParserException
    {
        // The list starts empty, so an empty VolumnInfoList element still sets an empty, non-null
        // list on the response.
        ArrayList<ChapterListRsp_VolumnInfo> porVolumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();
        // 切换到下一个标签
        myParser.nextTag();

        // 获取标签事件类型
        int eventType = myParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                // 判断标签类型
                case XmlPullParser.START_TAG:
                    {
                        // Each VolumnInfo element is parsed by parseVolumnInfo, which appends to
                        // this list and returns on the VolumnInfo end tag. Children with any other
                        // name are stepped over event by event.
                        if (myParser.getName().equals("VolumnInfo"))
                        {
                            // 添加列表函数
                            parseVolumnInfo(myParser, porVolumnInfoList);
                        }
                        break;
                    }
                case XmlPullParser.END_TAG:
                    // The volumes are set only once the list's own end tag closes; before that
                    // only the local list holds them.
                    if (myParser.getName().equals("VolumnInfoList"))
                    {
                        temp.setVolumes(porVolumnInfoList);
                        return;
                    }
                    break;
                default:
                    break;
            }
            eventType = myParser.next();
        }
    }

    // 解析分卷信息
    private static void parseVolumnInfo(XmlPullParser myParser, ArrayList temp) throws IOException,
            XmlPullParserException
    {
        // Reads one volume's name and its chapter list, then appends the volume to the caller's
        // list.
        ChapterListRsp_VolumnInfo porVolumnInfo = new ChapterListRsp_VolumnInfo();
        // 切换到下一个标签
        myParser.nextTag();

        // 获取标签事件类型
        int eventType = myParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                // 判断标签类型
                case XmlPullParser.START_TAG:
                    {
                        String name = myParser.getName();
                        if (name.equals("volumnName"))
                        {
                            porVolumnInfo.setName(myParser.nextText());
                        }
                        else if (name.equals("ChapterInfoList"))
                        {
                            // The chapter list is parsed inline here rather than by a helper, so
                            // its loop needs its own event variable and a label to leave it.
                            ArrayList<ChapterListRsp_ChapterInfo> porChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
                            // 切换到下一个标签
                            myParser.nextTag();

                            // 获取标签事件类型
                            int eventTypeTemp = myParser.getEventType();
                            // The label lets the ChapterInfoList end-tag case break out of this
                            // inner while, not just out of the switch. The outer switch's break
                            // then returns control to the volume loop, and the parser is still on
                            // that end tag.
                            chapterInfoLoop:
                            while (eventTypeTemp != XmlPullParser.END_DOCUMENT)
                            {
                                switch (eventTypeTemp)
                                {
                                    // 判断标签类型
                                    case XmlPullParser.START_TAG:
                                        {
                                            // parseChapterInfo returns on the ChapterInfo end tag,
                                            // and the next() below then moves on to the next
                                            // sibling.
                                            if (myParser.getName().equals("ChapterInfo"))
                                            {
                                                // 添加列表函数
                                                parseChapterInfo(myParser, porChapterInfoList);
                                            }
                                            break;
                                        }
                                    case XmlPullParser.END_TAG:
                                        // Any other end tag drops into the default case and is
                                        // ignored.
                                        if (myParser.getName().equals("ChapterInfoList"))
                                        {
                                            // Chapters are set only when the list closes; a
                                            // VolumnInfo with no ChapterInfoList never calls
                                            // setChapters.
                                            porVolumnInfo.setChapters(porChapterInfoList);
                                            // 章节列表结束，回到分卷信息的解析
                                            break chapterInfoLoop;
                                        }
                                    default:
                                        break;
                                }
                                eventTypeTemp = myParser.next();
                            }
                        }
                        break;
                    }
                case XmlPullParser.END_TAG:
                    if (myParser.getName().equals("VolumnInfo"))
                    {
                        // The volume joins the caller's list only when its end tag is reached. A
                        // volume cut off by the end of the document is therefore dropped.
                        temp.add(porVolumnInfo);
                        return;
                    }
                    break;
                default:
                    break;
            }
            eventType = myParser.next();
        }
    }

    // 解析章节信息
    private static void parseChapterInfo(XmlPullParser myParser, ArrayList temp) throws IOException,
            XmlPullParserException
    {
        // Entered on a ChapterInfo start tag; it fills one chapter and appends it to the list
        // owned by parseVolumnInfo.
        ChapterListRsp_ChapterInfo porChapterInfo = new ChapterListRsp_ChapterInfo();
        // 切换到下一个标签
        myParser.nextTag();

        // 获取标签事件类型
        int eventType = myParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                // 判断标签类型
                case XmlPullParser.START_TAG:
                    {
                        String name = myParser.getName();
                        if (name.equals("chapterID"))
                        {
                            porChapterInfo.setChapterId(myParser.nextText());
                        }
                        else if (name.equals("chapterName"))
                        {
                            porChapterInfo.setName(myParser.nextText());
                        }
                        else if (name.equals("type"))
                        {
                            String tempType = myParser.nextText();
                            // A non-numeric type is caught locally, so the chapter keeps its
                            // default price type and is still added.
                            if (null != tempType)
                            {
                                try
                                {
                                    porChapterInfo.setPriceType(Integer.valueOf(tempType).intValue());
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else if (name.equals("chapterSize"))
                        {
                            porChapterInfo.setUrl(myParser.nextText());
                        }
                        break;
                    }
                case XmlPullParser.END_TAG:
                    if (myParser.getName().equals("ChapterInfo"))
                    {
                        // The chapter is appended only on its own end tag, so list order follows
                        // document order.
                        temp.add(porChapterInfo);
                        return;
                    }
                    break;
                default:
                    break;
            }
            eventType = myParser.next();
        }
    }

    /**
     * xml解析
     * 
     * @param xmlFile 要解析的xml文件
     * @return ChapterListRsp
     */
    public static ChapterListRsp parseChapterListWithDownload(String xmlFile)
    {
        // Parses the same structure as parseChapterList and also reads a downloadRecordCount, with
        // the same error handling and the same null result when the file cannot be opened.
        XmlPullParser myParser = Xml.newPullParser();
        InputStream inputStream = null;
        ChapterListRsp data = null;
        InputStreamReader isr = null;
        // This flag records whether a downloaded-chapter count was actually stored, so that the
        // finally block knows whether to fill in a default.
        boolean isDownloadCountTagExists = false;
        try
        {
            inputStream = new FileInputStream(xmlFile);
            isr = new InputStreamReader(inputStream);
            myParser.setInput(isr);
            int eventType = myParser.getEventType();
            data = new ChapterListRsp();
    
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        {
                            String name = myParser.getName();
                            if (name.equals("Bookmark"))
                            {
                                parseBookmark(myParser, data);
                            }
                            else if (name.equals("LastestChapter"))
                            {
                                parseLastestChapter(myParser, data);
                            }
                            else if (name.equals("totalRecordCount"))
                            {
                                String tempTally = myParser.nextText();
                                if (null != tempTally)
                                {
                                    data.setTotalCount(Integer.valueOf(tempTally).intValue());
                                }
                            }
                            else if (name.equals("downloadRecordCount"))
                            {
                                // 当前已下载章节数量
                                String tempTally = myParser.nextText();
                                if (null != tempTally)
                                {
                                    // The flag is set only after the value parses, so a
                                    // non-numeric count leaves it false. The exception from that
                                    // bad value still ends the parse.
                                    data.setDownloadCount(Integer.valueOf(tempTally).intValue());
                                    isDownloadCountTagExists = true;
                                }
                            }
                            else if (name.equals("VolumnInfoList"))
                            {
                                parseVolumnInfoList(myParser, data);
                            }
                            else if (name.equals("authorID"))
                            {
                                data.setAuthorId(myParser.nextText());// 作者id
                            }
                            else if (name.equals("speakerID"))
                            {
                                data.setSpeakerId(myParser.nextText());// 演播id
                            }
                            else if (name.equals("authorName"))
                            {
                                data.setAuthorName(myParser.nextText());// 作者名称
                            }
                            else if (name.equals("smallLogo"))
                            {
                                data.setSmallLogo(myParser.nextText());// 小图标
                            }
                            else if (name.equals("bigLogo"))
                            {
                                data.setBigLogo(myParser.nextText());// 大图标
                            }
                            else if (name.equals("description"))
                            {
                                data.setDescription(myParser.nextText());// 描述
                            }
                            break;
                        }
                    default:
                        break;
                }
                eventType = myParser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != inputStream)
                {
                    inputStream.close();
                }

                if (null != isr)
                {
                    isr.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // 文件中没有downloadRecordCount时，重新设置下载章节数量
            if (!isDownloadCountTagExists && null != data)
            {
                // For example, a file with totalRecordCount 40 and no downloadRecordCount returns
                // a download count of 40. If the file could not be opened, data is null and this
                // step is skipped.
                data.setDownloadCount(data.getTotalCount());
            }
        }
        return data;
    }
}
