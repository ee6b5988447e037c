/*
 * Runs the deferred close: it dismisses the popup only if it is still showing, then clears the
 * dismissing flag so a later close request can start a new animation.
 */
package com.obletec.bplusc.bookshelf.monthly;

final class DismissRunnable
        implements Runnable
{
    final DismissAnimationListener listener;

    DismissRunnable(DismissAnimationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        if (listener.popup.isShowing())
            listener.popup.dismiss();
        listener.popup.dismissing = false;
    }
}
