/*
 * The three choices the share toolbar reports to OnShareActionListener.
 */
package com.obletec.bplusc.reader.book;

public enum ShareAction {
	SHARE,
	NOTE,
	COPY;
}
