/*
 * Forwards login result messages to the remote login callback stored in RemoteServiceStub. A
 * RemoteException is printed, and the message is still passed to the base handler.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

final class LoginCallbackHandler extends Handler {
    final RemoteServiceStub owner;
    
    LoginCallbackHandler(RemoteServiceStub owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        try {
            switch (msg.what) {
                // Codes -2 and 5 both report failure with status 5; 1, 2 and 3 report success with
                // their own code, 4 reports failure, and any other code sends nothing.
                case -2:
                case 5:
                    owner.loginCallBack.onLoginStatus(false, 5);
                    break;
                case 1:
                    owner.loginCallBack.onLoginStatus(true,1);
                    break;
                case 2:
                    owner.loginCallBack.onLoginStatus(true,2);
                    break;
                case 3:
                    owner.loginCallBack.onLoginStatus(true,3);
                    break;
                case 4:
                    owner.loginCallBack.onLoginStatus(false,4);
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
