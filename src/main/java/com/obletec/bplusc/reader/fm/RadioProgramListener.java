package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.daoframework.Radio;

/**
 * 收听FM广播的节目信息监听类
 */
public interface RadioProgramListener {
	/**
	 * 节目改变时回调
	 */
    void onProgramChanged (Radio radio);
}
