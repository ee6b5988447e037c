package com.obletec.bplusc.reader.book.booknote;

/**
 * 软键盘状态变化监听器.
 * 
 */
public interface KeyboardStateListener {

    /**
     * 当软键盘可见性发Change时触发.
     * 
     * @param keyboardVisibility
     *            boolean 键盘状态true为显示，false为隐藏
     */
    void onKeyboardVisibilityChanged(boolean keyboardVisibility);
}
