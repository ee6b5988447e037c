package com.obletec.bplusc.reader.pdf.a;

/**
 * 裁剪工具条的三个动作：裁剪(显示选区)、复原、取消
 */
public interface CropActionListener {
	/** 复原：去掉裁剪，回到整页 */
	void onSelectionDismissed();

	/** 裁剪：以选区为页面显示范围 */
	void onSelectionShown();

	/** 取消：退出裁剪模式 */
	void onSelectionTouched();
}
