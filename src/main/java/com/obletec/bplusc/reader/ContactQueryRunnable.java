package com.obletec.bplusc.reader;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;

import com.obletec.bplusc.reader.ui.share.AddressInfo;
import com.obletec.bplusc.reader.ui.share.ContactFinder;

import java.util.ArrayList;

/**
 * The thread to query the contact, for the purpose to query the contact in the
 * background to ensure it would not block the UI thread.
 */
final class ContactQueryRunnable implements Runnable {
    final PhoneNumberTextWatcher owner;

    /**
     * Default class constructor.
     *
     * @param textWatcher The owner of this object.
     */
    ContactQueryRunnable(PhoneNumberTextWatcher textWatcher) {
        owner = textWatcher;
    }

    /**
     * The interface implementation of runnable, where to query the contact in
     * the background.
     */
    @Override
    public final void run() {
        try {
            Cursor cursor = owner.owner.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null, null, null,
                    null);
            if (cursor != null) {
                cursor.close();
            }
            // 执行检索动作
            ArrayList<AddressInfo> info = ContactFinder.findContacts(
                    owner.owner.getBaseContext(),
                    owner.owner.pendingNumber);

            // 发送检索结果至显示层
            Message msg = new Message();
            Bundle data = new Bundle();
            // what 0 marks a result for ContactSearchHandler, and the list is stored under the
            // "result" key that handler reads.
            msg.what = 0;
            data.putParcelableArrayList("result", info);
            msg.setData(data);
            owner.owner.uiHandler.sendMessage(msg);
        } catch (Exception e) {
            // On any exception -1 is posted. ContactSearchHandler ignores it, so the list keeps
            // its previous content.
            e.printStackTrace();
            owner.owner.uiHandler.sendEmptyMessage(-1);
        }
    }
}
