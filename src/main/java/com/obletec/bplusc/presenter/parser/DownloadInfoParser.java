/*
 * Reads the first DownloadInfo element of a download answer held in the XmlDocument given to the
 * constructor, and copies six child texts into a new DownloadResult. Each field is set only when
 * its child exists, and it takes the first such child. A result object is returned even for a null
 * document, with its fields left unset.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

public final class DownloadInfoParser
{
    private XmlDocument doc = null;

    public DownloadInfoParser( XmlDocument document )
    {
        doc = document;
    }
    
    public final DownloadResult parseDownloadInfo()
    {
        DownloadResult mDownloadResult = null;

        try
        {
        	// Created before any check, so callers get an object rather than null whether or not
        	// the document has data.
        	mDownloadResult = new DownloadResult();
            if ( doc == null )
            {
                Logger.error("DownloadInfo", "mDoc is null"); //$NON-NLS-1$
            }
            else
            {
                ArrayList<XmlElement> mSubElementList = doc
                        .getElementList( "Response.DownloadContentRsp.DownloadInfo" ); //$NON-NLS-1$

                if ( mSubElementList != null && mSubElementList.size() > 0 )
                {
                	Logger.error("DownloadInfo", "mSubElementList size = " + mSubElementList.size());
                	XmlElement subEle;
                    // Only the first DownloadInfo is read; any further ones are ignored.
                    subEle = mSubElementList.get( 0 );

                    // The one list variable is reused for every child name, and each block
                    // reassigns it before its check.
                    ArrayList<XmlElement> mUrlList = subEle.getChildList( "url" ); //$NON-NLS-1$
                    if ( mUrlList != null && mUrlList.size() > 0 )
                    {
                        mDownloadResult.url = mUrlList.get( 0 ).getText();
                    }

                    mUrlList = subEle.getChildList( "ticketURL" ); //$NON-NLS-1$
                    if ( mUrlList != null && mUrlList.size() > 0 )
                    {
                        mDownloadResult.ticketUrl = mUrlList.get( 0 ).getText();
                    }

                    mUrlList = subEle.getChildList( "size" ); //$NON-NLS-1$
                    if ( mUrlList != null && mUrlList.size() > 0 )
                    {
                        // Long.valueOf throws on non-numeric text; the catch below then returns
                        // the result with mimeType, contentType and transactionId unset, so a size
                        // of "12a" leaves url and ticketUrl filled but nothing after them.
                        mDownloadResult.size = Long.valueOf(mUrlList.get( 0 ).getText());
                    }

                    mUrlList = subEle.getChildList( "mimeType" ); //$NON-NLS-1$
                    if ( mUrlList != null && mUrlList.size() > 0 )
                    {
                        mDownloadResult.mimeType = mUrlList.get( 0 ).getText();
                    }

                    mUrlList = subEle.getChildList( "contentType" ); //$NON-NLS-1$
                    if ( mUrlList != null && mUrlList.size() > 0 )
                    {
                        mDownloadResult.contentType = mUrlList.get( 0 ).getText();
                    }
                    
                    // 图书下载流水号
                    mUrlList = subEle.getChildList( "transactionId" ); //$NON-NLS-1$
                    if ( mUrlList != null && mUrlList.size() > 0 ) {
                        mDownloadResult.transactionId = mUrlList.get( 0 ).getText();
                    }    
                }
            }
        }
        catch ( Exception oError )
        {
            oError.printStackTrace();
        }

        return mDownloadResult;
    }
}
