/*
 * Retry callback for the 7071 error dialog after an AOI token submission. A true result queues a
 * fresh submission through the PushManager singleton.
 */
package com.obletec.bplusc.gexin;

import com.obletec.bplusc.login.LoginCallback;

final class CidRetryListener implements LoginCallback
{
    final PushManager owner;

    CidRetryListener(final PushManager target)
    {
        owner = target;
    }

    @Override
    public final void resendRequest(final boolean success)
    {
        if (success)
        {
            PushManager.getInstance(owner.context).submitSelf();
        }
    }
}
