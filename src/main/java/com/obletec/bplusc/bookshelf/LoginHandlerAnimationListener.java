/*
 * Animation-end listener that records in the login preferences that the bookshelf scrawl has
 * finished showing. Then, if the login model has a main handler, it sends that handler an empty
 * message with what code 141.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.OnAnimationEndListener;

final class LoginHandlerAnimationListener implements OnAnimationEndListener
{

    LoginHandlerAnimationListener(LocalMainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onAnimationEnd()
    {
        LoginPrefs.markBookShelfScrawlShowEnd();

        Handler handler = LoginModel.getInstance().getMainHandler();
        // Without a handler the preference is still marked; only the message is skipped.
        if (handler != null)
        {
            handler.sendEmptyMessage(141);
        }
    }
    
    private final LocalMainActivity activity;
    
}
