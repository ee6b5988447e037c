package com.obletec.bplusc.constants;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * 签到链接地址
 *
 */

public final class SignInLinks
{
    /**
     * 签到链接Url
     */
    public static String signinUrl = "http://wap.bookstore.example/hbc/p/signinInfo.jsp?vt=9&cm="
            + HttpUtils.getTerminalId();

}
