/*
 * Carries a security-question answer and optional extra headers into a POST request of the
 * GENERALIZATION_HTTP message type. setRequestParams fills both fields from a Bundle. getXMLParam
 * wraps the answer in a Request/ValidateMySecurityQuestionReq XML body, and addCustomHeaders
 * merges the stored headers into the outgoing header map. Equality and hashing look only at the
 * answer.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报答案
 */
public class validateMySecurityQuestion extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String answer;//答案
    /**
     * Extra headers read from the Bundle. They stay null when the caller supplied none, and then
     * addCustomHeaders adds nothing.
     */
    public HashMap mHeaders;
    @Override
    public String getPostEntity()
    {
        return null;
    }
    @Override
    public String getRequestURL()
    {
        return null;
    }
    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }
    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    
    /** 
     * 得到网络请求所需的xml格式的参数<br>
     * 〈Request〉<br>
     * 〈ValidateMySecurityQuestionReq〉<br>
     * 〈answer〉...〈/answer〉<br>
     * 〈/ValidateMySecurityQuestionReq〉<br>
     * 〈/Request〉<br>
     * @return 网络请求所需的xml格式的参数
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder xmlParam = new StringBuilder();
        xmlParam.append("<Request>");
        xmlParam.append("<ValidateMySecurityQuestionReq>");
        // The answer goes in as is; a null answer is appended by StringBuilder as the text null.
        xmlParam.append("<answer>").append(answer).append("</answer>");
        xmlParam.append("</ValidateMySecurityQuestionReq>");
        xmlParam.append("</Request>");
        return xmlParam.toString();
    }
    
    @Override
    protected void addCustomHeaders(Map headers)
    {
        if(null != mHeaders)
        {
            headers.putAll(mHeaders);
        }
    }
    
    /** 
     * 设置额外参数<br>
     * @param extras 请求所需参数
     */
    @Override
    public void setRequestParams(Bundle extras)
    {
        answer = extras.getString("answer");
        // Bundle.getString and getSerializable return null for absent keys, so a missing answer or
        // header map leaves that field null instead of failing.
        mHeaders = (HashMap) extras.getSerializable("hesders");
    }
    
    /** 
     * 计算hash值<br>
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only answer feeds the hash, matching equals and ignoring mHeaders; for a null answer the
        // result is 31 * 1 + 0 = 31.
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        return result;
    }
    
    /** 
     * 判断当前实体bean是否有变化<br>
     * @param obj 需要比较的对象
     * @return true表示没变化，false表示有变化
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an instance of this class.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        validateMySecurityQuestion other = (validateMySecurityQuestion) obj;
        if (answer == null)
        {
            if (other.answer != null)
            {
                return false;
            }
        }
        else if (!answer.equals(other.answer))
        {
            return false;
        }
        return true;
    }
}
