/*
 * Login callback created by BookAccessChecker.isBusy. execute sets the checker's loginPending and
 * resumes the purchase check through BookReader.continuePurchaseCheck, and onCancel disables the
 * bookmark view. Both do nothing once the reader is finishing.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginRequiredAction;

final class PurchaseLoginCallback extends LoginRequiredAction
{
    final BookAccessChecker parent;

    PurchaseLoginCallback(BookAccessChecker bookAccessChecker)
    {
        this.parent = bookAccessChecker;
    }

    @Override
	public final void execute()
    {
        if (!this.parent.reader.finishing)
        {
            this.parent.loginPending = true;
            BookReader.continuePurchaseCheck(this.parent.reader);
        }
    }

    @Override
	public final void onCancel()
    {
        if (!this.parent.reader.finishing && this.parent.reader.bookmarkView != null)
        {
            this.parent.reader.bookmarkView.setEnabled(false);
        }
    }
}
