package com.obletec.bplusc.reader.parser;

import java.util.List;

/**
 * A book file read as text: its chapter list, and one chapter at a time written to a cache file
 * whose bytes the parser then serves line by line.
 */
public interface TextSource {

	String getBookId();

	String getEncoding();

	/**
	 * The length is an int, so a length past Integer.MAX_VALUE cannot be reported.
	 */
	int getTotalLength();

	/** 解析章节目录 */
	List parseChapters();

	/** 将一个章节的内容解析到缓存文件并打开 */
	void parseRandomChapter(Chapter chapter);

	/** 在目录中找到与参数对应的章节 */
	Chapter nextChapter(List chapters, Chapter chapter);

	void release();
}
