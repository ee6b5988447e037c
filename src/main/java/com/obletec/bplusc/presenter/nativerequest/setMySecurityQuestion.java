/*
 * Carries a question and answer from a Bundle into an XML POST body, and copies an optional map of
 * extra headers from the same Bundle into the outgoing headers. setRequestParams must run first,
 * since getXMLParam and addCustomHeaders read the fields it fills; the URL and post entity are
 * left null. equals and hashCode use only question and answer, so two requests with different
 * header maps count as equal.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密保问题请求类
 * 
 */
public class setMySecurityQuestion extends NativeRequest {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** 问题 */
    public String question;

    /** 答案 */
    public String answer;

    /**
     * Raw map of extra headers, null unless the Bundle held a value under "hesders".
     */
    public HashMap mHeaders;

    public setMySecurityQuestion() {
        super();
    }
    
    @Override
    public void setRequestParams(Bundle bundle) {
        question = bundle.getString("question");
        answer = bundle.getString("answer");
        // The cast throws ClassCastException if the value under that key is a serializable object
        // other than a HashMap.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map httpheaders) {
        // With no header map the headers are left as they are; otherwise each entry replaces any
        // header already stored under the same name.
        if (mHeaders != null) {
            httpheaders.putAll(mHeaders);
        }
    }

    @Override
    public String getXMLParam() {
        StringBuilder builders = new StringBuilder();
        builders.append("<Request>");
        builders.append("<SetMySecurityQuestionReq>");
        // A null question or answer is appended as the literal text "null" inside its element.
        builders.append("<question>").append(question).append("</question>");
        builders.append("<answer>").append(answer).append("</answer>");
        builders.append("</SetMySecurityQuestionReq>");
        builders.append("</Request>");
        return builders.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }
    
    @Override
    public String getPostEntity() {
        return null;
    }


    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 31-based hash over answer, then question, the same two fields equals compares, so equal
        // requests hash alike.
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((question == null) ? 0 : question.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        setMySecurityQuestion other = (setMySecurityQuestion) obj;
        if (answer == null) {
            if (other.answer != null) {
                return false;
            }
        } else if (!answer.equals(other.answer)) {
            return false;
        }
        if (question == null) {
            if (other.question != null)
                return false;
        } else if (!question.equals(other.question))
            return false;
        return true;
    }

}
