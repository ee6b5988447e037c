package com.obletec.bplusc.reader.listeningbook;

/**
 * 
 * 此类为听书模块配置类，存储听书模块使用的变量信息
 *
 */
public final class ListeningBookConfig {
	/**
	 * 播放速度标记
	 */
	public static double speedRate = 4;
	
	/**
	 * 听书contentId
	 */
	public static String currentContentId = null;
	
	/**
	 * 是否正在播放
	 */
	public static boolean isPlaying = false;
}
