/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a shared web page.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject {
    public String webpageUrl;
}
