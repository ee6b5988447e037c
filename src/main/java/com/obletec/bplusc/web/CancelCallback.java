/*
 * Lets the loading dialog's cancel action close BSView by finishing the owning activity.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.view.Cancellable;

/** 取消Callback */
class CancelCallback implements Cancellable {
    /** BSView类的对象 */
    final BSView owner;

    /**
     * 构造方法
     * @param view BSView类型对象
     */
    CancelCallback(BSView view) {
        owner = view;
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {
        owner.finish();
    }
}
