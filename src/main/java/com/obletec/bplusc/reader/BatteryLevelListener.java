package com.obletec.bplusc.reader;

/**
 * 阅读器电量信息界面监听器
 * 
 */
public interface BatteryLevelListener {
	/**
	 * 电量信息变化回调
	 * @param	level 电量级别
	 */
	void onProgressChanged(int level);
}
