/*
 * Handler that turns login result messages into actions for a LocalLoginUtil. msg.what selects the
 * result type, and arg1 carries a response code that only type 5 uses. Before the switch, any
 * loading fragment is marked cancelled, so every result, including unknown types, ends the loading
 * state. Types 1 and 3 show a bind dialog wired to the owner's retryHandler, types 2 and 4 hand
 * off to upgrade or offline login, and type 5 reports the authentication failure with its code.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

final class LoginResultHandler extends Handler
{

    LoginResultHandler(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        // Results that arrive after the static instance has been cleared are ignored, and the
        // loading fragment is left untouched.
        if (LocalLoginUtil.instance == null) return;
        
        final int resultType = msg.what;
        final int responseCode = msg.arg1;
        
        Logger.info("LocalLoginUtil", "resultType=" + resultType
                + ",responseCode=" + msg.arg1);
        if (owner.loadingFragment != null)
        {
        	owner.loadingFragment.setCancelled(true);
        }
        switch (resultType)
        {
            case 1 :
                {
                    final CMActivity mainActivity = CMActivity
                            .getCurrentActivity();
                    // When there is no current activity, no dialog is shown and the result is
                    // dropped.
                    if (mainActivity != null)
                    {
                        KindlyRemindDialog.showBindDialog(mainActivity,
                                owner.retryHandler, 1);
                    }
                }
                break;
            case 2 :
                {
                	owner.onUpgradeRequired();
                }
                break;
            case 3 :
                {
                    try
                    {
                        // 从本地读取更新次数
                        int updateCounter = 0;
                        // The counter is stored as a string; a non-numeric value throws
                        // NumberFormatException, which the catch below prints, and then no dialog
                        // is shown.
                        updateCounter = Integer.parseInt(AppPreferences
                                .getUpdateCounter());
                        // Worked example: a stored count from 0 to 3 is incremented and saved (3
                        // becomes 4) and shows dialog type 1. Once the stored count is 4 or more,
                        // it is no longer incremented and dialog type 3 is shown.
                        if (updateCounter > 3)
                        {
                            final CMActivity mainActivity = CMActivity
                                    .getCurrentActivity();
                            if (mainActivity != null)
                            {
                                KindlyRemindDialog.showBindDialog(mainActivity,
                                        owner.retryHandler, 3);
                            }
                        }
                        else
                        {
                            ++updateCounter;
                            AppPreferences.setUpdateCounter(String
                                    .valueOf(updateCounter));
                            AppPreferences.commit();
                        	final CMActivity mainActivity = CMActivity
                                    .getCurrentActivity();
                            if (mainActivity != null)
                            {
                                KindlyRemindDialog.showBindDialog(mainActivity,
                                        owner.retryHandler, 1);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                    }
                }
                break;
            case 4 :
                {
                	owner.onOfflineLogin();
                }
                break;
            case 5 :
                {
                	owner.authenticateFailed(responseCode);
                }
                break;
            default :
                break;
        }
    }
    
    private final LocalLoginUtil owner;
}
