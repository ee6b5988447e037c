/*
 * Turns an already-parsed XmlDocument into a list of ReaderUserInfo objects, one for each
 * ReaderUserInfo element found at a fixed dotted path. It logs how long the conversion took.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * 读者用户信息列表结果解析器
 * 
 * 
 */
public final class ReaderUserInfoParser
{
    /**
     * xml解析
     * 
     * @param modle 解析后的xml文档
     * @return ArrayList<ReaderUserInfo>
     */
    public static ArrayList parseReaderUserInfoList(XmlDocument modle)
    {

        long startTime = System.currentTimeMillis();
        ArrayList<ReaderUserInfo> readerUserInfoList = null;
        // A null document gives a null result, while a document without the path gives an empty
        // list.
        if (modle != null)
        {
            // 得到解析出的列表数据
        	ArrayList elementList = modle.getElementList("Response.CheckReaderUserRsp.encryptedReaderUserInfoList.ReaderUserInfo");
            readerUserInfoList = new ArrayList<ReaderUserInfo>();
            if (elementList == null)
            {
                return readerUserInfoList;
            }
            if (elementList != null && elementList.size() > 0)
            {
                // 添加列表
                for (int i = 0; i < elementList.size(); i++)
                {
                    // 得到列表的一个对象
                    XmlElement tempElement = (XmlElement) elementList.get(i);
                    // 新建一个读者用户信息
                    ReaderUserInfo test = new ReaderUserInfo();
                    // 解析
                    if (tempElement.getChildList("msisdn") != null)
                    {
                        // Only the text of the first msisdn child is used, and it is stored as the
                        // user id.
                        test.setUserId(((XmlElement) tempElement.getChildList("msisdn").get(0)).getText());// msisdn
                    }

                    if (tempElement.getChildList("status") != null)
                    {
                        // The text of the first status child is stored through setUserName; an
                        // element with neither child still adds an empty ReaderUserInfo.
                        test.setUserName(((XmlElement) tempElement.getChildList("status").get(0)).getText());// status
                    }
                    readerUserInfoList.add(test);
                }
            }
        }
        // The elapsed time in milliseconds is logged on every path except the early return for a
        // missing element list.
        Logger.info("devuser", "每次解析时间 = " + (System.currentTimeMillis() - startTime));
        return readerUserInfoList;
    }

}
