/*
 * Adapts the SDK's three share callbacks to the manager's ShareResultListener, which it reads at
 * call time; when no listener is set, each result is only logged.
 */
package com.obletec.bplusc.share;

final class TencentShareListener implements com.tencent.tauth.IUiListener {
    
    final TencentQQShareManager manager;
    
    TencentShareListener(TencentQQShareManager manager) {
        this.manager = manager;
    }

    // 分享取消
    @Override
    public final void onCancel() {
        com.neusoft.track.g.TrackLog.debug(TencentQQShareManager.TAG, "mTencentShareListener---------onCancel");
        if (manager.shareCallback != null) {
            manager.shareCallback.onCancel();
        }
    }

    // 分享完成
    @Override
    public final void onComplete(Object response) {
        // The SDK response is only logged; onComplete passes no data on.
        com.neusoft.track.g.TrackLog.debug(TencentQQShareManager.TAG, "mTencentShareListener---------onComplete:response "+ response.toString());
        if (manager.shareCallback != null) {
            manager.shareCallback.onComplete();
        }
    }

    // 分享出错
    @Override
    public final void onError(com.tencent.tauth.UiError e) {
        com.neusoft.track.g.TrackLog.debug(TencentQQShareManager.TAG, "mTencentShareListener---------onError:e "+ e.toString());
        if (manager.shareCallback != null) {
            manager.shareCallback.onError();
        }
    }
    
}
