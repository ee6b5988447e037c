/*
 * Enumeration of four third-party login types.
 */
package com.obletec.bplusc.layout;

public enum ThirdPartyLoginType {
	QQ, Sina_WeiBo, WeiXin, Sina_WeiBo_SDK
}
