/*
 * Orders ChapterInfoRsp_Stream objects ascending by the integer parsed from getUrl(), so "2" sorts
 * before "10", unlike string order.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;

import java.util.Comparator;

/**
 *
 * ChapterStreamComparator 按 getUrl() 的数值升序比较 ChapterInfoRsp_Stream
 *
 */
final class ChapterStreamComparator implements Comparator{
	@Override
	public final int compare(Object o1, Object o2) {

		ChapterInfoRsp_Stream obj1 = (ChapterInfoRsp_Stream)o1;
		ChapterInfoRsp_Stream obj2 = (ChapterInfoRsp_Stream)o2;
		// A null or non-numeric URL makes Integer.valueOf throw, which escapes compare and stops
		// the sort.
		int prior1 = Integer.valueOf(obj1.getUrl()).intValue();
		int prior2 = Integer.valueOf(obj2.getUrl()).intValue();
		return prior1 > prior2 ? 1 : (prior1 < prior2 ? -1 : 0);
	}
}
