package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.ReaderMenuItem;

import java.util.List;

/**
 * 收听FM广播的界面控制接口类
 */
public interface RadioController {
	
	/**
	 * 播放指定的节目
	 * @param radio	- 目标节目
	 */
    void playProgram (Radio radio);
    
    /**
     * 更新播放进度记录
     * @param item	-节目对象的内部封装
     * @param progress
     */
    void updateProgress (ReaderMenuItem item, long progress);
    
    /**
     * 控制按钮事件的处理，如关闭、上一个、播放、下一个
     * @param state	-状态记录类型
     */
    void handleControl (RadioControl state);
    
    /**
     * 设置控制面板的状态
     * @param state	-状态记录类型
     * @param value	-具体设置
     */
    void setControlState (RadioControl state, boolean value);
    
    /**
     * 设置标题
     * @param title -标题
     */
    void setTitle (String title);
    
    /**
     * 设置节目单信息
     * @param current -当前节目
     * @param programs	-节目单
     */
    void setProgramInfo (String current, String programs);
    
    /**
     * 加载节目单信息
     * @param programs -节目单列表
     * @param isSelected -选中状态
     * @param duration -节目时长
     * @param current -当前节目
     */
    void loadPrograms (List programs, boolean isSelected, int duration, Radio current);
    
    /**
     * 下一个节目按钮的更新
     * @param value -是否可点击
     */
    void setNextEnabled (boolean value);
    
    /**
     * 选择指定节目
     * @param id -节目id
     */
    void selectProgram (String id);
    
    /**
     * 喜欢按钮状态的设置
     */
    void setFavorite (boolean value);
    
}
