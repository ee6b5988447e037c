package com.obletec.bplusc.reader;

/**
 * TTS工具栏监听器类
 * 
 */
public interface ToolsListener {
	
	/**
	 * 点击语音回调
	 * @param tag ReaderMenuItem 
	 * @param show 标志
	 */
	void onVoiceClicked(ReaderMenuItem tag, boolean show);
	
	/**
	 * 选择语音回调
	 * @param tag ReaderMenuItem 
	 */
	void onVoiceSelected(ReaderMenuItem tag);
	
	/**
	 * 切换按钮状态回调
	 * @param state boolean
	 */
	void onToggle(boolean state);
	
	/**
	 * 状态发生改变
	 * @param voiceOn 标志
	 * @param state 状态值
	 */
	void onStateChange(boolean voiceOn, int state);
}
