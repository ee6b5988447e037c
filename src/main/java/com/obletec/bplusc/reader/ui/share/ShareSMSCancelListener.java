package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.view.Cancellable;

/**
 * 取消事件处理监听器
 */
final class ShareSMSCancelListener implements Cancellable {
    final /*
     * package
     */ShareSMSActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */ShareSMSCancelListener(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    /**
     * Cancelling sets sendInProgress, so SmsShareHandler drops the pending share-link reply.
     */
    @Override
    public final void cancel() {
        ShareSMSActivity.setSendInProgress(activity);
    }
}
