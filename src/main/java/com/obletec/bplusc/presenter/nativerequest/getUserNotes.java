/*
 * Builds a GET request for a user's notes, used both to fetch the total note count and to page
 * through notes. Every value goes into the query string and there is no XML body. Equality and
 * hash cover noteCount, start and count.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class getUserNotes extends NativeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 获取笔记总个数
     */
    public int noteCount;

    /**
     * 起始位置
     */
    public int start;
    /**
     * 笔记个数
     */
    public int count;

    /**
     * 获取笔记总个数时的客户端类型
     */
    private String clientVerType = "-1";

    @Override
    public void setRequestParams(Bundle bundle) {
        // Missing keys read as 0 through getInt. A 0 turns off noteCount but is still sent for
        // start and count, which are dropped only when they equal -1.
        this.noteCount = bundle.getInt("noteCount");
        this.count = bundle.getInt("count");
        this.start = bundle.getInt("start");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        StringBuffer url = new StringBuffer();
        // 第一次向服务器请求获取笔记总个数时
        if (noteCount != 0) {
            // noteCount is the only parameter written with "?", so a non-zero noteCount must come
            // first. For example, noteCount 5 with start -1 and count -1 gives
            // "?noteCount=5&clientVerType=-1".
            url.append("?noteCount=" + noteCount);
        }
        // 获取笔记评论列表时
        if (start != -1) {
            url.append("&start=" + start);
        }
        // 获取笔记评论列表时
        if (count != -1) {
            url.append("&count=" + count);
        }
        // clientVerType is private and assigned only at its declaration, so it is appended as -1
        // on every call.
        if (clientVerType != null) {
            url.append("&clientVerType=" + clientVerType);
        }

        return url.toString();
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + noteCount;
        result = prime * result + count;
        result = prime * result + start;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        getUserNotes other = (getUserNotes) obj;
        if (noteCount != other.noteCount) {
            return false;
        }
        if (count != other.count) {
            return false;
        }
        if (start != other.start) {
            return false;
        }
        return true;
    }

}
