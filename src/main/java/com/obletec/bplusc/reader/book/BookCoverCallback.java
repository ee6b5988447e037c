package com.obletec.bplusc.reader.book;

/**
 * 缩放动画的回调接口
 */
public interface BookCoverCallback
{

}
