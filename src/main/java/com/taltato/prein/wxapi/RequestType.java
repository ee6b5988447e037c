/*
 * Request kinds; each ordinal travels as message.what, so their order matters.
 */
package com.taltato.prein.wxapi;

public enum RequestType {
	ACCESS_TOKEN, REFRESH_TOKEN, USERINFO;
}
