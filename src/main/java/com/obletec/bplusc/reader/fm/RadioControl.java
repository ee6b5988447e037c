/*
 * Tags on control views; ControlClickListener and RadioMainView.setControlState branch on these
 * values.
 */
package com.obletec.bplusc.reader.fm;

/**
 * 收听FM广播的控制面板中控制状态类型
 */
public enum RadioControl {
	firstin,
	close,
	pre,
	play,
	next,
	timer,
	favor,
	program,
	frommini
}
