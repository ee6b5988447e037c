/*
 * Message handler bound to a CMEditText; messages are accepted and ignored because handleMessage
 * is empty.
 */
package com.obletec.bplusc.controls;

import android.os.Handler;
import android.os.Message;

/**
 * EditText Handler
 *
 */
final class EditTextHandler extends Handler
{

    final CMEditText editText;
    
    EditTextHandler(CMEditText editText)
    {
        super();
        this.editText = editText;
    }
    @Override
    public final void handleMessage(Message msg)
    {
    }
    
}
