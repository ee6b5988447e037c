package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.obletec.bplusc.daoframework.Radio;

/**
 * 收听FM广播的播放控制监听接口类
 */
public interface RadioPlaybackListener extends SeekBar.OnSeekBarChangeListener {
	/**
	 * 准备完成时回调
	 */
    void onPrepared ();

    /**
     * 播放出错时的回调
     */
    boolean onPlayerError (MediaPlayer mediaplayer, Radio radio);

    /**
     * 节目切换时的回调
     */
    void onProgramSwitched (int i, Radio radio);

    /**
     * 开始播放时的回调
     */
    void onPlaybackStarted ();

    /**
     * 播放暂停时的回调
     */
    void onPlaybackPaused ();
}
