/*
 * Holds the fields of one download answer as public values; only the transaction id also has a
 * getter.
 */
package com.obletec.bplusc.presenter.parser;

/**
 * 下载应答（DownloadContentRsp）中第一个DownloadInfo的内容
 */
public class DownloadResult
{
    public String url;

    public String ticketUrl;

    public long size;

    public String mimeType;

    public String contentType;

    public String transactionId;

    public String getTransactionId()
    {
        return transactionId;
    }
}
