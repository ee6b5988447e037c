/*
 * Unpacks each reply message into handleResult: arg1 as a string result code, what as the action
 * and obj cast to XmlDocument. The fragment's constructor creates it, and it is later passed to
 * MarkContentPresenter.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

final class ScoringHandler extends Handler{
    final ScoringDialogFragment dialog;
    
    ScoringHandler(ScoringDialogFragment dialog){
        this.dialog = dialog;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
      super.handleMessage(message);
      String result = String.valueOf(message.arg1);
      XmlDocument doc = (XmlDocument)message.obj;
      int action = message.what;
      dialog.handleResult(result, action, doc);
    }

}
