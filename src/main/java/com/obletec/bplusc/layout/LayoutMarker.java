package com.obletec.bplusc.layout;

/**
 * 标记接口
 */
public interface LayoutMarker
{
}
