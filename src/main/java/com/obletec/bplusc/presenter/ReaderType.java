package com.obletec.bplusc.presenter;

/**
 * 阅读器类型
 *
 */
public enum ReaderType {
	/**
	 * SubscribeContent2Presenter parses chapter info only for this value.
	 */
	BOOK_READER, //电子书
	LISTENING_BOOK //有声书
}
