/*
 * The two share targets: sending to a friend or to a crowd.
 */
package com.taltato.prein.wxapi;

public enum ShareType {
	SHARE_TO_FRIEND, SHARE_TO_CROWD
}
