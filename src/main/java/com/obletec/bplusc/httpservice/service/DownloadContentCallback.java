package com.obletec.bplusc.httpservice.service;

/**
 * 下载请求的结果回调：结果码和请求所指的内容ID
 */
public interface DownloadContentCallback
{
    void onContentDelete(String resultCode, String contentId);
}
