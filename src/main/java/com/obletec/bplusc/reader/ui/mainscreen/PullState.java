package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 下拉刷新控件状态：初始化状态, 下拉状态, 上拉状态, 刷新中的状态
 * 
 */
public enum PullState {
	/** 初始化状态和无操作状态 */
	STATE_IDLE,
	/** 下拉状态 */
	STATE_DOWN,
	/** 上拉状态 */
	STATE_UP,
	/** 刷新中的状态 */
	STATE_LOADING
}
