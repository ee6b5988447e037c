/*
 * Turns a parsed GetReloadChapterInfoRsp XML document into a ChapterInfo2Rsp. parse() reads the
 * top-level flags first. It then walks each ChapterInfo element with its PrevChapter and
 * NextChapter children, and last asks parsePageList for the page breakdown. Both methods query the
 * same XmlDocument, given at construction, by dotted element path. Exceptions are caught and
 * printed, so callers get whatever fields were filled before the failure rather than an exception;
 * only a null document makes parse() return null.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;

/*
 * GetReloadChapterInfoRsp 对应的解析实现类
 *
 */
public final class ChapterInfo2Parser
{
    /**
     * Shared by parse() and parsePageList(); when it is null both return null without reading
     * anything.
     */
    private XmlDocument adapter;

    public ChapterInfo2Parser(XmlDocument adapter)
    {
        this.adapter = adapter;
    }

	/**
	 * 解析GetReloadChapterInfoRsp
	 *
	 */
    public final ChapterInfo2Rsp parse()
    {
        XmlElement objTmp;
        ArrayList<XmlElement> objElementList;
        // Stays null only for a null adapter; once created it is returned even if a later step
        // throws.
        ChapterInfo2Rsp chapterInfo2Rsp = null;

        // Scratch holder reused for every field's text; assigning it before each lookup sets the
        // value that field gets when its element is absent.
        String isDefaultValueRet = null;

        try {

            if (null == adapter)
            {
                return null;
            }

            chapterInfo2Rsp = new ChapterInfo2Rsp();

            // contentChargeMode defaults to "1" when the element is missing.
            isDefaultValueRet = "1";
            objElementList = adapter
                    .getElementList("Response.GetReloadChapterInfoRsp.contentChargeMode");
            if (objElementList != null)
            {
                // A non-null list is assumed to have an element; an empty one throws
                // IndexOutOfBoundsException, the catch ends parsing, and the response keeps only
                // the fields already set.
                objTmp = objElementList.get(0);
                isDefaultValueRet = objTmp.getText();
            }

            chapterInfo2Rsp.contentChargeMode = isDefaultValueRet;

            objElementList = adapter.getElementList("Response.GetReloadChapterInfoRsp.isMixed");
            if (objElementList != null)
            {
                objTmp = objElementList.get(0);
                isDefaultValueRet = objTmp.getText();

                // Missing or blank text leaves isMixed at the model's default; non-numeric text
                // throws NumberFormatException, which skips everything after this point via the
                // catch.
                if (isDefaultValueRet != null
                        && isDefaultValueRet.trim().length() != 0)
                {
                	chapterInfo2Rsp.isMixed = Integer.parseInt(isDefaultValueRet);
                }
            }

            // Reset needed because the holder may still carry the isMixed text; without it a
            // missing isFinished would copy that text instead of defaulting to "1".
            isDefaultValueRet = "1";
            objElementList = adapter.getElementList("Response.GetReloadChapterInfoRsp.isFinished");
            if (objElementList != null)
            {
                objTmp = objElementList.get(0);
                isDefaultValueRet = objTmp.getText();
            }

            chapterInfo2Rsp.isFinished = isDefaultValueRet;

            // Reset to null so a missing element leaves this field null instead of inheriting the
            // isFinished text.
            isDefaultValueRet = null;
            objElementList = adapter.getElementList("Response.GetReloadChapterInfoRsp.isSerial");
            if (objElementList != null)
            {
                objTmp = objElementList.get(0);
                isDefaultValueRet = objTmp.getText();
            }

            chapterInfo2Rsp.bookId = isDefaultValueRet;

            isDefaultValueRet = null;
            objElementList = adapter.getElementList("Response.GetReloadChapterInfoRsp.weakVersion");
            if (objElementList != null)
            {
                objTmp = objElementList.get(0);
                isDefaultValueRet = objTmp.getText();

                // Element present but empty gives "" here, while a missing element leaves null;
                // e.g. an empty weakVersion tag passes "" to setExtraInfo, no tag passes null.
                if (isDefaultValueRet == null)
                {
                    isDefaultValueRet = "";
                }
            }

            chapterInfo2Rsp.setExtraInfo(isDefaultValueRet);

            objElementList = adapter.getElementList("Response.GetReloadChapterInfoRsp.ChapterInfo");
            if (objElementList != null
                    && objElementList.size() > 0)
            {
            	int nCount = objElementList.size();
            	if (nCount > 0)
            	{
                	// Every ChapterInfo element writes the same response fields, so with several
                	// elements the last one's values win; a child that is missing leaves the
                	// earlier value in place.
                	for (int i = 0; i < nCount; i++)
                	{
                		XmlElement objChapterInfo = objElementList.get(i);

                		ArrayList<XmlElement> objList = objChapterInfo
								.getChildList("chapterID");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			chapterInfo2Rsp.setChapterId(objTmp.getText());
                		}

                		objList = objChapterInfo.getChildList("chapterName");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			chapterInfo2Rsp.setChapterName(objTmp.getText());
                		}

                		objList = objChapterInfo.getChildList("content");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			chapterInfo2Rsp.setContent(objTmp.getText());
						}

                		objList = objChapterInfo.getChildList("totalCount");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			String nTotal = objTmp.getText();
							if (nTotal != null)
							{
								// Non-numeric totalCount throws NumberFormatException, ending the
								// parse and leaving the page list unset; the same holds for
								// totalPage, orderNum and pageOrder below.
								chapterInfo2Rsp.setTotalCount(Integer.valueOf(nTotal).intValue());
							}
						}

                		objList = objChapterInfo.getChildList("totalPage");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			String nTotalPage = objTmp.getText();
							if (nTotalPage != null)
							{
								chapterInfo2Rsp.setTotalPage(Integer.valueOf(nTotalPage).intValue());
							}
                		}

                		objList = objChapterInfo.getChildList("orderNum");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			String nOrderNum = objTmp.getText();
							if (nOrderNum != null)
							{
								chapterInfo2Rsp.orderNum = Integer.valueOf(nOrderNum);
							}
						}

                		objList = objChapterInfo.getChildList("pageOrder");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			String nPageOrder = objTmp.getText();
							if (nPageOrder != null)
							{
								chapterInfo2Rsp.pageOrder = Integer.valueOf(nPageOrder);
							}
						}

                		objList = objChapterInfo.getChildList("fascicleID");
                		if (objList != null && objList.size() > 0)
                		{
                			objTmp = objList.get(0);
                			chapterInfo2Rsp.setFascicleId(objTmp.getText());
                		}

                		// Same overwrite rule as the chapters: with several PrevChapter elements
                		// the last one's children set the prev* fields.
                		objList = objChapterInfo.getChildList("PrevChapter");
                		if (objList != null)
                		{
                		    int n = objList.size();
                		    if (n > 0)
                		    {
                		        for (int j = 0; j < n; j++)
                		        {
                		            XmlElement objPrevChapter = objList.get(j);
                		            ArrayList<XmlElement> objPrevChapterList = objPrevChapter
                		                    .getChildList("chapterID");
                		            if (objPrevChapterList != null && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.setPrevChapterId(objTmp.getText());
                		            }

                		            objPrevChapterList = objPrevChapter.getChildList("chapterName");
                		            if (objPrevChapterList != null
                		                    && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.setPrevChapterName(objTmp.getText());
                		            }

                		            objPrevChapterList = objPrevChapter.getChildList("chargeMode");
                		            if (objPrevChapterList != null
                		                    && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.setPrevChargeMode(objTmp.getText());
                		            }
                		            objPrevChapterList = objPrevChapter.getChildList("feeDescription");
                		            if (objPrevChapterList != null
                		                    && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.prevFeeDescription = objTmp.getText();
                		            }
                		            objPrevChapterList = objPrevChapter.getChildList("productId");
                		            if (objPrevChapterList != null
                		                    && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.setPrevProductId(objTmp.getText());

                		            }

                		            objPrevChapterList = objPrevChapter.getChildList("fascicleID");
                		            if (objPrevChapterList != null
                		                    && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.setPrevFascicleId(objTmp.getText());
                		            }

                		            objPrevChapterList = objPrevChapter.getChildList("type");
                		            if (objPrevChapterList != null
                		                    && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.prevType = StringUtils.parseInt(objTmp.getText());
                		            }

                		            objPrevChapterList = objPrevChapter.getChildList("price");
                		            if (objPrevChapterList != null
                		                    && objPrevChapterList.size() > 0)
                		            {
                		                objTmp = objPrevChapterList.get(0);
                		                chapterInfo2Rsp.prevPrice = objTmp.getText();
                		            }
                		        }
                		    }
                		}

                		// Mirrors the PrevChapter block for the next* fields, reading the tag
                		// names exactly as written here.
                		objList = objChapterInfo.getChildList("NextChapter");
                		if (objList != null)
                		{
                		    int n = objList.size();
                		    if (n > 0)
                		    {
                		        for (int j = 0; j < n; j++)
                		        {
                		            XmlElement objNextChapter = objList.get(j);
                		            ArrayList<XmlElement> objNextChapterList = objNextChapter
                		                    .getChildList("chapterID");
                		            if (objNextChapterList != null && objNextChapterList.size() > 0)
                		            {
                		                objTmp = objNextChapterList.get(0);
                		                chapterInfo2Rsp.setNextChapterId(objTmp.getText());
                		            }

                		            objNextChapterList = objNextChapter.getChildList("chapterName");
                		            if (objNextChapterList != null
                		                    && objNextChapterList.size() > 0)
                		            {
                		                objTmp = objNextChapterList.get(0);
                		                chapterInfo2Rsp.setNextChapterName(objTmp.getText());
                		            }

                		            objNextChapterList = objNextChapter.getChildList("chargeMode");
                		            if (objNextChapterList != null
                		                    && objNextChapterList.size() > 0)
                		            {
                		                objTmp = objNextChapterList.get(0);
                		                chapterInfo2Rsp.setNextChargeMode(objTmp.getText());
                		            }
                		            objNextChapterList = objNextChapter.getChildList("productID");
                		            if (objNextChapterList != null
                		                    && objNextChapterList.size() > 0)
                		            {
                		                objTmp = objNextChapterList.get(0);
                		                chapterInfo2Rsp.setNextProductId(objTmp.getText());

                		            }

                                    objNextChapterList = objNextChapter.getChildList("fascicleID");
                                    if (objNextChapterList != null
                                            && objNextChapterList.size() > 0)
                                    {
                                        objTmp = objNextChapterList.get(0);
                                        chapterInfo2Rsp.setNextFascicleId(objTmp.getText());
                                    }

                		            objNextChapterList = objNextChapter.getChildList("type");
                		            if (objNextChapterList != null
                		                    && objNextChapterList.size() > 0)
                		            {
                		                objTmp = objNextChapterList.get(0);
                		                chapterInfo2Rsp.nextType = StringUtils.parseInt(objTmp.getText());
                		            }

                		            objNextChapterList = objNextChapter.getChildList("price");
                		            if (objNextChapterList != null
                		                    && objNextChapterList.size() > 0)
                		            {
                		                objTmp = objNextChapterList.get(0);
                		                chapterInfo2Rsp.nextPrice = objTmp.getText();
                		            }
                		        }
                		    }
                		}
                	}

                    // 解析分页
                    ArrayList<ChapterInfo2Rsp_PageInfo> objPageInfoList = parsePageList(chapterInfo2Rsp.getTotalCount(), chapterInfo2Rsp.getContent());
                    // Built once after the chapter loop from the totalCount and content left by
                    // the last ChapterInfo, and only when at least one ChapterInfo exists;
                    // otherwise the page list is never set.
                    chapterInfo2Rsp.setPageInfoList(objPageInfoList);
    			}
            }

        } catch (Exception e) {
            // Any exception above lands here; the response is still returned with the fields set
            // before the throw.
            e.printStackTrace();
        }

        return chapterInfo2Rsp;
    }

    /**
     * 解析出各分页信息
     * @param totalCount
     *            无分页信息时默认分页的长度
     * @param strContent
     *            第0页使用的内容
     * @return 返回分页信息列表
     */
    private ArrayList<ChapterInfo2Rsp_PageInfo> parsePageList(int totalCount, String strContent)
    {
        XmlElement pageTmp;
        XmlElement objTmp;
        ArrayList<XmlElement> pageInfoList;
        // Stays null until a PageInfo element is found; the fallback below replaces a null or
        // empty result with a single page.
        ArrayList<ChapterInfo2Rsp_PageInfo> retInfoList = null;

        try {

            if (null == adapter)
            {
                return null;
            }

            // The path spans the whole document, so PageInfo elements under every ChapterInfo are
            // gathered into one list, in document order.
            pageInfoList = adapter
                    .getElementList("Response.GetReloadChapterInfoRsp.ChapterInfo.PageList.PageInfo");
            if (pageInfoList != null)
            {
                int size = pageInfoList.size();

                if (size > 0)
                {
                    retInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();

                    for (int i = 0; i < size; i++)
                    {
                        pageTmp = pageInfoList.get(i);
                        ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();

                        ArrayList<XmlElement> objList = pageTmp
                                .getChildList("order");
                        if (objList != null && objList.size() > 0)
                        {
                            objTmp = objList.get(0);
                            String strOrder = objTmp.getText();
                            if (strOrder != null)
                            {
                                // Non-numeric order, offset or count text throws; the catch then
                                // skips the fallback, so the result can be a partial list or null.
                                pageInfo.setPageNo(Integer.valueOf(strOrder).intValue());
                            }
                        }

                        objList = pageTmp.getChildList("offset");
                        if (objList != null && objList.size() > 0)
                        {
                            objTmp = objList.get(0);
                            String strOffset = objTmp.getText();
                            if (strOffset != null)
                            {
                                pageInfo.setStartOffset(Integer.valueOf(strOffset).intValue());
                            }
                        }

                        objList = pageTmp.getChildList("count");
                        if (objList != null && objList.size() > 0)
                        {
                            objTmp = objList.get(0);
                            String strEndOffset = objTmp.getText();
                            if (strEndOffset != null)
                            {
                                pageInfo.setLength(Integer.valueOf(strEndOffset).intValue());
                            }
                        }

                        // 第0页使用章节内容，其余页使用各自的分页内容
                        if (pageInfo.getPageNo() == 0) {
                            pageInfo.setContent(strContent);
                        } else {
                            // Pages other than 0 with no pageContent, or with empty text, keep the
                            // model's default content; e.g. a PageInfo with order 2 and no
                            // pageContent is added with only number, offset and length set.
                            objList = pageTmp.getChildList("pageContent");
                            if (objList != null && objList.size() > 0)
                            {
                                objTmp = objList.get(0);
                                String strContent1 = objTmp.getText();
                                if (strContent1 != null)
                                {
                                    pageInfo.setContent(strContent1);
                                }
                            }
                        }

                        retInfoList.add(pageInfo);
                    }
                }
            }

            // Example: no PageInfo elements and totalCount 3200 give one page with number 0,
            // offset 0, length 3200 and the chapter content.
            if (null == retInfoList || retInfoList.size() <= 0) {

                retInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
                ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();
                pageInfo.setPageNo(0);
                pageInfo.setStartOffset(0);
                pageInfo.setLength(totalCount);
                pageInfo.setContent(strContent);
                retInfoList.add(pageInfo);
            }

        } catch (Exception e) {
            // Reached before the fallback if parsing throws, so the caller may get null or the
            // pages collected so far.
            e.printStackTrace();
        }

        return retInfoList;
    }
}
