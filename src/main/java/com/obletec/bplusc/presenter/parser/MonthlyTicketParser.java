/*
 * Parses SubmitMonthlyTicketRsp responses into a ChapterInfo, using its fields as carriers.
 * contentId goes to the chapter name. The submit result's ticket count and rank, or the detail's
 * ticket code and description, go to other fields. Both parsers are static and read every
 * Response.SubmitMonthlyTicketRsp element, so with several elements the last value for each child
 * wins. Errors are printed and the partly filled ChapterInfo is returned; a null document gives
 * null.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ChapterInfo;

import java.util.ArrayList;

/**
 * 解析包月票
 *
 */
public final class MonthlyTicketParser {

    private static MonthlyTicketParser instance = null;

    /**
     * Creates the instance on the first call and returns that same instance on later calls; the
     * static parse methods do not go through it.
     */
    public static MonthlyTicketParser getInstance() {
        if (instance == null) {
            instance = new MonthlyTicketParser();
        }
        return instance;
    }

    private MonthlyTicketParser() {
        super();
    }

    /**
     * 解析提交月票的返回结果。
     *
     * @param adapter
     *            XML解析器
     *
     * @return 返回一个ChapterInfo对象
     */
    public static ChapterInfo parseMonthlyTicket(XmlDocument adapter) {
        // Null is returned only for a null adapter; otherwise the object is returned even if
        // parsing throws.
        ChapterInfo chapterInfo = null;
        try {
            if (null == adapter) {
                return null;
            }

            chapterInfo = new ChapterInfo();
            XmlElement objTmp;

            // 设置contentId至chapterName
            ArrayList<XmlElement> objList = null;

            /**
             * 解析 
             * <SubmitMonthlyTicketRsp> 
             *    <contentId></contentId> 
             *   <monthlyTicketValue></monthlyTicketValue> 
             *   <rankValue></rankValue>
             * </SubmitMonthlyTicketRsp>
             */

            objList = adapter.getElementList("Response.SubmitMonthlyTicketRsp");
            if (objList != null) {
                int n = objList.size();
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        XmlElement objItem = objList.get(i);
                        ArrayList<XmlElement> objItemList = objItem.getChildList("contentId");
                        if (objItemList != null && objItemList.size() > 0) {
                            objTmp = objItemList.get(0);
                            chapterInfo.setChapterName(objTmp.getText());
                        }

                        objItemList = objItem.getChildList("monthlyTicketValue");
                        if (objItemList != null && objItemList.size() > 0) {
                            // Integer.valueOf throws on null or non-numeric text; the catch then
                            // skips rankValue and returns the ChapterInfo as filled so far.
                            objTmp = objItemList.get(0);
                            // 用于传递票数
                            chapterInfo.setPageIndex(Integer.valueOf(objTmp.getText()));
                        }

                        objItemList = objItem.getChildList("rankValue");
                        if (objItemList != null && objItemList.size() > 0) {
                            objTmp = objItemList.get(0);
                            // 用于传递排名
                            chapterInfo.setPageCount(Integer.valueOf(objTmp.getText()));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike parseMonthlyTicketDetail, this method leaves the document uncleared, so the
        // caller can still read it.
        return chapterInfo;
    }


    /**
     * 解析月票详情。
     *
     * @param adapter
     *            XML解析器
     *
     * @return 返回一个ChapterInfo对象
     */
    public static ChapterInfo parseMonthlyTicketDetail(XmlDocument adapter) {
        // Null is returned only for a null adapter.
        ChapterInfo chapterInfo = null;
        try {
            if (null == adapter) {
                return null;
            }

            chapterInfo = new ChapterInfo();
            XmlElement objTmp;

            // 设置contentId至chapterName
            ArrayList<XmlElement> objList = null;

            /**
             * 解析 
             * <SubmitMonthlyTicketRsp> 
             * <contentId></contentId> 
             * <ticketCode></ticketCode> 
             * <priceDesc></priceDesc>
             * </SubmitMonthlyTicketRsp>
             * 
             */

            objList = adapter
                    .getElementList("Response.SubmitMonthlyTicketRsp");
            if (objList != null)
            {
                int n = objList.size();
                if (n > 0)
                {
                    for (int i = 0; i < n; i++)
                    {
                        XmlElement objItem = objList.get(i);
                        ArrayList<XmlElement> objItemList = objItem
                                .getChildList("contentId");
                        if (objItemList != null && objItemList.size() > 0)
                        {
                            objTmp = objItemList.get(0);
                            chapterInfo.setChapterName(objTmp.getText());
                        }

                        objItemList = objItem
                                .getChildList("ticketCode");
                        if (objItemList != null && objItemList.size() > 0)
                        {
                            objTmp = objItemList.get(0);
                            // 用于传递票券码
                            chapterInfo.setBookmarkText(objTmp.getText());
                        }
                        objItemList = objItem
                                .getChildList("priceDesc");
                        if (objItemList != null && objItemList.size() > 0)
                        {
                            objTmp = objItemList.get(0);
                            // 用于传递票券描述
                            chapterInfo.setAnchor(objTmp.getText());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (adapter != null) {
                // Runs after both success and a caught error, so every non-null document is
                // cleared before return and must not be read again by the caller.
                adapter.clear();
            }
        }

        return chapterInfo;
    }

}
