/*
 * Caches the layout and name view of one program row; ProgramAdapter stores it as the row's tag so
 * that recycled rows skip findViewById.
 */
package com.obletec.bplusc.reader.fm;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 节目单列表项视图持有类
 */
public final class ProgramViewHolder {
	/**
	 * 持有父容器和自定义视图布局对象
	 */
	final ProgramAdapter adapter;
	public LinearLayout itemLayout;
	public TextView nameText;
	
	/**
	 * 构造方法
	 */
    public ProgramViewHolder(ProgramAdapter programadapter) {
        adapter = programadapter;
    }
}
