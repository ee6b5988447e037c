/*
 * Holds no data; callers switch on or compare the three constants.
 */
package com.obletec.bplusc.reader.pdf.a;

/**
 * 裁剪框的拖动方式：不动、整体移动、拉伸边框
 */
public enum DragMode {
	None, Move, Grow
}
