/*
 * Turns a GetChapterInfo XML response into one ChapterInfoRsp. parseChapterInfo walks each
 * Response.GetChapterInfoRsp.ChapterInfo element and copies the text of the first matching child
 * of each known tag into the response object. It then attaches block, stream and next-stream lists
 * built by the private helpers. Each helper reads its own dotted path from the whole document
 * rather than from the current element, so the helpers share only the XmlDocument and keep no
 * state. parseBlockList calls parseBlockContentList once per block. Failures are caught and
 * printed inside each method, so callers get null or a partly filled result instead of an
 * exception.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Block;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Content;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 用于解析GetChapterInfo接口返回的xml
 */
public final class GetChapterInfoParser
{
    /**
     * Holds the lazily created singleton; it stays null until the first getInstance call.
     */
    private static GetChapterInfoParser instance = null;

    
    /**
     * 单例
     * @return 实例
     */
    public static GetChapterInfoParser getInstance()
    {
        // The object is created on the first call only; every later call returns that same object.
        if (instance == null)
        {
            instance = new GetChapterInfoParser();
        }
        return instance;
    }
    
    
    /**
     * Private so that getInstance is the only way to obtain an object; the parse methods are
     * static and need none.
     */
    private GetChapterInfoParser()
    {
    }

    
    /**
     * 解析GetChapterInfo
     * 
     * @param doc 后台返回的xml
     * @return 解析结果
     */
    public static ChapterInfoRsp parseChapterInfo(XmlDocument doc)
    {
        // Stays null only when doc is null; any non-null doc yields an object, which is empty if
        // no ChapterInfo element matches.
        ChapterInfoRsp info = null;
        
        // The catch below does not reset info, so a caller may get a partly filled object rather
        // than null.
        try
        {
            if (doc != null)
            {
                info = new ChapterInfoRsp();
                
                // Dotted path from the root element down to ChapterInfo.
                String tag = "Response.GetChapterInfoRsp.ChapterInfo";
                
                // A null or empty result from getElementList leaves info empty but still non-null.
                ArrayList elementList = doc.getElementList(tag);
                ArrayList items = null;
                XmlElement element = null;
                
                if (elementList != null)
                {
                    int count = elementList.size();
                    
                    if (count > 0)
                    {
                        // Every match writes into the same info object, so with several
                        // ChapterInfo elements each field ends with the value from the last
                        // element that had it; for example, orderNum 3 and then 5 leaves
                        // chapterCount at 5.
                        for (int i = 0; i < count; i ++)
                        {
                            element = (XmlElement)elementList.get(i);
                            
                            // Only the first child with a given tag is read. A missing tag leaves
                            // the field at whatever an earlier element or the constructor set. The
                            // chapterID text is stored as the volume id.
                            items = element.getChildList("chapterID");
                            if (items != null && items.size() > 0)
                            {
                                info.setVolumeId(((XmlElement) items.get(0)).getText());
                            }
                            
                            items = element.getChildList("firstChapterID");
                            if (items != null && items.size() > 0)
                            {
                                info.setFirstChapterId(((XmlElement) items.get(0)).getText());
                            }

                            items = element.getChildList("lastChapterID");
                            if (items != null && items.size() > 0)
                            {
                                info.setLastChapterId(((XmlElement) items.get(0)).getText());
                            }

                            items = element.getChildList("orderNum");
                            if (items != null && items.size() > 0)
                            {
                                String text = ((XmlElement) items.get(0)).getText();
                                
                                // Blank or whitespace-only text skips the parse, so chapterCount
                                // keeps its prior value instead of taking the fallback 0 passed to
                                // parseInt.
                                if (text != null && text.trim().length() != 0)
                                {
                                    info.chapterCount = StringUtils.parseInt(text, 0);
                                }
                            }
                            
                            items = element.getChildList("chapterName");
                            if (items != null && items.size() > 0)
                            {
                                info.setVolumeName(((XmlElement) items.get(0)).getText());
                            }
                            
                            items = element.getChildList("content");
                            if (items != null && items.size() > 0)
                            {
                                info.setChapterUrl(((XmlElement) items.get(0)).getText());
                            }
                            
                            items = element.getChildList("mimeType");
                            if (items != null && items.size() > 0)
                            {
                                info.setContentUrl(((XmlElement) items.get(0)).getText());
                            }
                            
                            items = element.getChildList("contentType");
                            if (items != null && items.size() > 0)
                            {
                                info.setVersion(((XmlElement) items.get(0)).getText());
                            }
                            
                            items = element.getChildList("audioBookDescription");
                            if (items != null && items.size() > 0)
                            {
                                info.setSignature(((XmlElement) items.get(0)).getText());
                            }
                    
                            // The type text becomes startIndex and is parsed under the same
                            // blank-skipping rule as orderNum.
                            items = element.getChildList("type");
                            if (items != null && items.size() > 0)
                            {
                                String text = ((XmlElement) items.get(0)).getText();
                                
                                if (text != null && text.trim().length() != 0)
                                {
                                    info.startIndex = StringUtils.parseInt(text, 0);
                                }
                            }
                            
                            // chapterTotalTime feeds endIndex under the same blank-skipping rule.
                            items = element.getChildList("chapterTotalTime");
                            if (items != null && items.size() > 0)
                            {
                                String text = ((XmlElement) items.get(0)).getText();
                                
                                if (text != null && text.trim().length() != 0)
                                {
                                    info.endIndex = StringUtils.parseInt(text, 0);
                                }
                            }
    
                            // Every PrevChapter child writes to the same fields, so with several
                            // of them the last one's values win; its price text is stored in
                            // chapterId.
                            ArrayList elementList2 = element.getChildList("PrevChapter");
                            if (elementList2 != null)
                            {
                                int count2 = elementList2.size();
                                
                                if (count2 > 0)
                                {
                                    for (int j = 0; j < count2; j ++)
                                    {
                                        XmlElement child = (XmlElement) elementList2.get(j);
    
                                        items = child.getChildList("chapterID");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setBookId(((XmlElement) items.get(0)).getText());
                                        }
                                        
                                        items = child.getChildList("chapterName");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setBookName(((XmlElement) items.get(0)).getText());
                                        }
                                        
                                        items = child.getChildList("chargeMode");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setPreviousChapterId(((XmlElement) items.get(0)).getText());
                                        }
                                        
                                        items = child.getChildList("type");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setPageUrl(((XmlElement) items.get(0)).getText());
                                        }
                                        
                                        items = child.getChildList("price");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.chapterId = ((XmlElement) items.get(0)).getText();
                                        }
                                    }
                                }
                            }
                            
                            // NextChapter is handled like PrevChapter but fills the next-chapter
                            // set of fields, and its price text goes into chapterName.
                            ArrayList elementList3 = element.getChildList("NextChapter");
                            if (elementList3 != null)
                            {
                                int count3 = elementList3.size();
                                
                                if (count3 > 0)
                                {
                                    for (int j = 0; j < count3; j ++)
                                    {
                                        XmlElement child = (XmlElement) elementList3.get(j);
                                        
                                        items = child.getChildList("chapterID");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setNextChapterId(((XmlElement) items.get(0)).getText());
                                        }
                                        
                                        items = child.getChildList("chapterName");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setCoverUrl(((XmlElement) items.get(0)).getText());
                                        }
                                        
                                        items = child.getChildList("chargeMode");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setAuthorName(((XmlElement) items.get(0)).getText());
                                        }
                                        
                                        items = child.getChildList("type");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.setPageTitle(((XmlElement) items.get(0)).getText());
                                        }
    
                                        items = child.getChildList("price");
                                        if (items != null && items.size() > 0)
                                        {
                                            info.chapterName = ((XmlElement) items.get(0)).getText();
                                        }
                                    }
                                }
                            }
    
                            items = element.getChildList("canBookUpdate");
                            if (items != null && items.size() > 0)
                            {
                                String text = ((XmlElement) items.get(0)).getText();
                                
                                // The text is upper-cased before comparing, so true, True and TRUE
                                // all give setFree(true); any other text, including empty, gives
                                // false. A null text would throw here and be caught below, leaving
                                // isUpdate and the three lists unset.
                                if ("TRUE".equals(text.toUpperCase()))
                                {
                                    info.setFree(true);
                                }
                                else
                                {
                                    info.setFree(false);
                                }
                            }
                            
                            items = element.getChildList("isUpdate");
                            if (items != null && items.size() > 0)
                            {
                                String text = ((XmlElement) items.get(0)).getText();
                                // Stored upper-cased; a null text throws in the same way as
                                // canBookUpdate.
                                info.setExtra(text.toUpperCase());
                            }
                            
                            // These three helpers read from the whole document, not from element,
                            // so each pass of the loop rebuilds the same lists and the last pass's
                            // lists are kept.
                            ArrayList blocks = parseBlockList(doc);
                            info.setBlocks(blocks);
                            
                            ArrayList contents = parseStreamList(doc);
                            info.setContents(contents);

                            ArrayList nextStreams = parseNextStreamList(doc);
                            info.setStreams(nextStreams);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is printed and swallowed, and fields set before the failure are
            // returned.
            e.printStackTrace();
        }
        return info;
    }
    

    /**
     * 解析
     * @param doc 后台返回的xml
     * @return 码流列表
     */
    private static ArrayList parseStreamList(XmlDocument doc)
    {
        // Stays null unless a StreamList element exists; an exception also resets it to null.
        ArrayList list = null;
        
        try
        {
            if (doc != null)
            {
                String tag = "Response.GetChapterInfoRsp.StreamList";
                ArrayList staticBlockElementList = doc.getElementList(tag);
                
                if (staticBlockElementList != null)
                {
                    int staticBlockElementSize = staticBlockElementList.size();
                    
                    // StreamList only gates the parse. The Stream elements are fetched again by
                    // their full path, which gathers the Stream children of every matching
                    // StreamList.
                    if (staticBlockElementSize > 0)
                    {
                        ArrayList elementList = doc.getElementList("Response.GetChapterInfoRsp.StreamList.Stream");
                        
                        list = new ArrayList();

                        // If getElementList returns null here, size() throws and the catch returns
                        // null; an empty match gives an empty list.
                        for (int j = 0; j < elementList.size(); j++)
                        {
                            ChapterInfoRsp_Stream staticGoodsElement = new ChapterInfoRsp_Stream();
                            
                            XmlElement e = (XmlElement) elementList.get(j);
                            ArrayList items = null;
                            
                            // The codeRate text goes to url, the url text to format, and the size
                            // text to quality; a stream with none of these tags is still added
                            // with its defaults.
                            items = e.getChildList("codeRate");
                            if (items != null && items.size() > 0)
                            {
                                XmlElement ele = ((XmlElement) items.get(0));
                                staticGoodsElement.setUrl(ele.getText());
                            }
                            
                            items = e.getChildList("url");
                            if (items != null && items.size() > 0)
                            {
                                XmlElement ele = ((XmlElement) items.get(0));
                                staticGoodsElement.setFormat(ele.getText());
                            }

                            items = e.getChildList("size");
                            if (items != null && items.size() > 0)
                            {
                                XmlElement ele = ((XmlElement) items.get(0));
                                staticGoodsElement.setQuality(ele.getText());
                            }

                            // Streams are added in the order the elements are returned, and the
                            // sort below then replaces that order.
                            list.add(staticGoodsElement);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Unlike parseChapterInfo, this catch discards the partial list, so callers never see
            // half a stream list.
            e.printStackTrace();
            list = null;
        }
        
        if (list != null)
        {
            // The sort runs outside the try, so a comparator exception reaches parseChapterInfo,
            // whose catch then stops before the next-stream list is set.
            Collections.sort(list, new ChapterStreamComparator());
        }

        return list;
    }

    
    /**
     * 解析
     * @param doc 后台返回的xml
     * @return 下一章码流列表
     */
    private static ArrayList parseNextStreamList(XmlDocument doc)
    {
        // Same logic as parseStreamList, but gated on NextStreamList; the result is passed to
        // setStreams.
        ArrayList list = null;
        
        try
        {
            if (doc != null)
            {
                String tag = "Response.GetChapterInfoRsp.NextStreamList";
                ArrayList staticBlockElementList = doc.getElementList(tag);
                
                if (staticBlockElementList != null)
                {
                    int staticBlockElementSize = staticBlockElementList.size();
                    
                    if (staticBlockElementSize > 0)
                    {
                        // The full path is used again, so Stream elements under every matching
                        // NextStreamList are collected.
                        ArrayList elementList = doc.getElementList("Response.GetChapterInfoRsp.NextStreamList.Stream");
                        
                        list = new ArrayList();

                        for (int j = 0; j < elementList.size(); j++)
                        {
                            ChapterInfoRsp_Stream staticGoodsElement = new ChapterInfoRsp_Stream();
                            
                            XmlElement e = (XmlElement) elementList.get(j);
                            ArrayList items = null;
                            
                            // The field mapping matches parseStreamList: codeRate goes to url, url
                            // to format, and size to quality.
                            items = e.getChildList("codeRate");
                            if (items != null && items.size() > 0)
                            {
                                XmlElement ele = ((XmlElement) items.get(0));
                                staticGoodsElement.setUrl(ele.getText());
                            }
                            
                            items = e.getChildList("url");
                            if (items != null && items.size() > 0)
                            {
                                XmlElement ele = ((XmlElement) items.get(0));
                                staticGoodsElement.setFormat(ele.getText());
                            }

                            items = e.getChildList("size");
                            if (items != null && items.size() > 0)
                            {
                                XmlElement ele = ((XmlElement) items.get(0));
                                staticGoodsElement.setQuality(ele.getText());
                            }

                            list.add(staticGoodsElement);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failure yields null, not a partial list.
            list = null;
        }
        
        if (list != null)
        {
            // Sorted with the same comparator as the current chapter's streams, also outside the
            // try.
            Collections.sort(list, new ChapterStreamComparator());
        }

        return list;
    }

    
    /**
     * @param doc 后台返回的xml
     * @return 二级块列表
     */
    private static ArrayList parseBlockList(XmlDocument doc)
    {
        // Null when doc is null or no Block element matches; otherwise it holds one entry per
        // Block.
        ArrayList list = null;
        
        try
        {
            if (doc != null)
            {
                // One block is created for each Block element matched, so the block count
                // follows that element count.
                ArrayList staticBlockElementList = doc.getElementList("Response.GetChapterInfoRsp.ChapterInfo.BlockList.Block");
                
                if (staticBlockElementList != null)
                {
                    int staticBlockElementSize = staticBlockElementList.size();
                    
                    if (staticBlockElementSize > 0)
                    {
                        // Created only once at least one Block exists, so an empty match returns
                        // null rather than an empty list.
                        list = new ArrayList();
                        ArrayList items;

                        for (int j = 0; j < staticBlockElementSize; j++)
                        {
                            ChapterInfoRsp_Block staticBlockElement = new ChapterInfoRsp_Block();
                            
                            XmlElement e = (XmlElement) staticBlockElementList.get(j);
                            // Only the first BlockName child is read; without one, the block keeps
                            // its default text.
                            items = e.getChildList("BlockName");
                            if (items != null && items.size() > 0)
                            {
                                staticBlockElement.setText(((XmlElement) items.get(0)).getText());
                            }
                            
                            // parseBlockContentList searches the whole document, so each block
                            // receives its own new list holding every BlockContent under every
                            // Block, not only those under e. With two blocks of two contents each,
                            // both blocks get four items.
                            ArrayList list3 = parseBlockContentList(doc);
                            staticBlockElement.setItems(list3);
                            list.add(staticBlockElement);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The list is not reset, so blocks added before the failure are still returned.
            e.printStackTrace();
        }
        return list;
    }

    
    /**
     * 解析
     * @param doc 后台返回的xml
     * @return 二级块内容列表
     */
    private static ArrayList parseBlockContentList(XmlDocument doc)
    {
        // Null when nothing matches. A new list is built on every call, so blocks never share one
        // list object.
        ArrayList list = null;
        
        try
        {
            if (doc != null)
            {
                // Full path from the root, so the contents of every Block are matched together.
                String tag = "Response.GetChapterInfoRsp.ChapterInfo.BlockList.Block.BlockContentList.BlockContent";
                ArrayList staticBlockElementList = doc.getElementList(tag);
                
                if (staticBlockElementList != null)
                {
                    int staticBlockElementSize = staticBlockElementList.size();
                    
                    if (staticBlockElementSize > 0)
                    {
                        ArrayList items;
                        // Created only after at least one BlockContent matches, so no match
                        // returns null rather than an empty list.
                        list = new ArrayList();

                        for (int j = 0; j < staticBlockElementSize; j++)
                        {
                            XmlElement e = (XmlElement) staticBlockElementList.get(j);
                            
                            ChapterInfoRsp_Content staticGoodsElement = new ChapterInfoRsp_Content();
                            
                            // The contentID text becomes the title and the contentName text
                            // becomes the body; each BlockContent yields one item even if both
                            // tags are missing.
                            items = e.getChildList("contentID");
                            if (items != null && items.size() > 0)
                            {
                                staticGoodsElement.setTitle(((XmlElement) items.get(0)).getText());
                            }
                            
                            items = e.getChildList("contentName");
                            if (items != null && items.size() > 0)
                            {
                                staticGoodsElement.setBody(((XmlElement) items.get(0)).getText());
                            }

                            list.add(staticGoodsElement);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Items added before the failure stay in the returned list.
            e.printStackTrace();
        }
        return list;
    }
}
