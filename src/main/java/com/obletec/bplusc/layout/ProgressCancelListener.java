/*
 * Cancel hook for the register progress dialog. It releases any running presenter, hides the
 * progress, drops the presenter reference, and restarts the SMS receiver and tracking calls if a
 * verification code was being tracked.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancellable;

final class ProgressCancelListener implements Cancellable
{
    final WLanRegister register;

    ProgressCancelListener( WLanRegister wLanRegister )
    {
        this.register = wLanRegister;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obletec.bplusc.view.Cancellable#cancel()
     */
    public final void cancel()
    {
        // 停止请求并取消进度条
        Logger.debug( "WLanRegister", "Cancel progress dialog" );
        // With no presenter, dismissRegisterProgress is not called here. The reference is set to
        // null in both cases.
        if ( this.register.currentPresenter != null )
        {
            this.register.currentPresenter.release();
            this.register.dismissRegisterProgress();
        }
        Logger.debug( "WLanRegister", "Destory presenter" );
        this.register.currentPresenter = null;

        // 判断是否需要重启计时
        if ( this.register.verifyCodeTracked )
        {
            // Both stopTrack overloads run, the boolean one first, after the SMS receiver is
            // registered again.
            this.register.registerSmsReceiver();
            this.register.stopTrack( true );
            this.register.stopTrack();
        }
    }
}
