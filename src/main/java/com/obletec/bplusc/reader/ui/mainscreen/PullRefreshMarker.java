package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 空的标记接口
 */
public interface PullRefreshMarker
{
}
