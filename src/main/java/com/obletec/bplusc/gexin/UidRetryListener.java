/*
 * Retry callback for the 7071 dialog on recommendation sends; a true result resends the
 * PushManager's pending item.
 */
package com.obletec.bplusc.gexin;

import com.obletec.bplusc.login.LoginCallback;

final class UidRetryListener implements LoginCallback
{
    final PushManager owner;

    UidRetryListener(final PushManager target)
    {
        owner = target;
    }

    @Override
    public final void resendRequest(final boolean success)
    {
        if (success)
        {
            owner.sendItem(owner.pendingItem);
        }
    }
}
