/*
 * Handler for the validation reply. It passes arg1 as a string code and obj as the XML document to
 * handleResponse, but only while the screen is still current.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

final class ValidateHandler extends Handler
{
    final PasswordSecurityQuestionValidate validate;

    ValidateHandler(PasswordSecurityQuestionValidate securityQuestionValidate)
    {
        super();
        validate = securityQuestionValidate;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Cleared before the early return, so even a dropped reply leaves no presenter reference
        // behind.
        PasswordSecurityQuestionValidate.clearPresenter(validate);

        // 如果用户已退回，则直接返回
        if (PasswordSecurityQuestionValidate.currentInstance == null)
        {
            return;
        }

        validate.handleResponse(String.valueOf(message.arg1),
                (XmlDocument) message.obj);
        super.handleMessage(message);
    }
}
