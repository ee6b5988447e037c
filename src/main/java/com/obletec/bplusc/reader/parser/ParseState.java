package com.obletec.bplusc.reader.parser;

/**
 * 记录文本解析的状态
 */
public interface ParseState {

}
