/*
 * Main-thread handler for register request results. For every message it hides the progress and
 * refreshes the buttons, then drops results the register screen does not expect. The rest go
 * either to handleCheckResult with msg.obj, or to handleResponse with msg.arg1 turned into a
 * status string.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

final class ResultHandler extends Handler
{
    final WLanRegister register;

    ResultHandler( WLanRegister wLanRegister )
    {
        this.register = wLanRegister;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    public final void handleMessage( Message msg )
    {
        super.handleMessage( msg );

        // Runs before the filter, so progress and buttons are restored even for results another
        // screen sent.
        this.register.dismissRegisterProgress();
        this.register.setButtonState();
        int result = msg.what;
        // 判断请求是否是从该界面发出，过滤其他界面发出的请求
        if ( this.register.isExpectedResponse( result ) )
        {
            // arg1 carries the numeric status as text, so 7071 becomes "7071".
            String status = String.valueOf( msg.arg1 );
            Logger.debug( "WLanRegister", "mHandleResultHandler status = " + status );
            // Only 110, 123, and the phone form's 119 (when dialogs are enabled) pass msg.obj on; the user name
            // form's 119 goes to handleResponse, which registers.
            if ( 110 == result || 123 == result
                    || ( 119 == result && AppConfig.getDialogEnabled() && RegisterMode.PHONE_NUMBER_REGISTER == this.register.registerType ) )
            {
                this.register.handleCheckResult( status, result, msg.obj );
            }
            else
            {
                this.register.handleResponse( status, result );
            }
        }
    }
}
