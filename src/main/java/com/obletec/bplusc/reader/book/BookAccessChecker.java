/*
 * Guards two reader steps, the page turn and the purchase check, using network state and user
 * permission, and serves as the reader's ReaderStateCallback. Each method first clears
 * loginPending and returns false when there is no current page or no connection. Otherwise it
 * either starts a login, whose AccessLoginCallback or PurchaseLoginCallback later sets
 * loginPending and resumes the step, or sets loginPending and resumes the step at once. The value
 * returned is loginPending, so a directly resumed step yields true.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;

final class BookAccessChecker implements ReaderStateCallback
{
    final BookReader reader;
    /**
     * Set to true when the guarded step is resumed, either directly or by a login callback's
     * execute. Each check resets it to false first.
     */
    boolean            loginPending;

    BookAccessChecker(BookReader bookReader)
    {
        this.loginPending = false;
        this.reader = bookReader;
    }

    @Override
	public final boolean canTurnPage()
    {
        this.loginPending = false;
        if (this.reader.currentPage == null)
        {
            return this.loginPending;
        }
        if (!NetState.getInstance().isConnected())
        {
            if (this.reader.bookmarkView != null)
            {
                this.reader.bookmarkView.setEnabled(true);
            }
            Toast.makeText(this.reader.context, this.reader.getString(R.string.network_error_hint), 1).show();
            return this.loginPending;
        }
        if (!LoginModel.hasUserPermission())
        {
            // On the login path the step is not resumed here. The refreshed flag returned below
            // stays false unless the callback's execute has already run.
            LoginManager.loginForResult(this.reader, new AccessLoginCallback(this));
        }
        else
        {
            if (!NetState.getInstance().isConnected())
            {
                Toast.makeText(this.reader.context, this.reader.getString(R.string.network_error_hint), 1).show();
                this.reader.refreshBookmarkState();
                return false;
            }
            this.loginPending = true;
            BookReader.continueTurnPage(this.reader);
        }
        this.reader.refreshBookmarkState();
        return this.loginPending;
    }

    /**
     * Same flow as canTurnPage, but the login path uses PurchaseLoginCallback and the resumed step
     * is BookReader.continuePurchaseCheck.
     */
    @Override
	public final boolean isBusy()
    {
        this.loginPending = false;
        if (this.reader.currentPage == null)
        {
            return this.loginPending;
        }
        if (!NetState.getInstance().isConnected())
        {
            this.reader.bookmarkView.setEnabled(false);
            Toast.makeText(this.reader.context, this.reader.getString(R.string.network_error_hint), 1).show();
            return this.loginPending;
        }
        if (!LoginModel.hasUserPermission())
        {
            LoginManager.loginForResult(this.reader, new PurchaseLoginCallback(this));
        }
        else
        {
            if (!NetState.getInstance().isConnected())
            {
                Toast.makeText(this.reader.context, this.reader.getString(R.string.network_error_hint), 1).show();
                this.reader.refreshBookmarkState();
                return false;
            }
            this.loginPending = true;
            BookReader.continuePurchaseCheck(this.reader);
        }
        this.reader.refreshBookmarkState();
        return this.loginPending;
    }
}
