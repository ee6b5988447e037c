/*
 * Runs on a worker thread started by PhoneNumberWatcher. It looks up contacts matching the
 * activity's phoneNumber and posts them to callbackHandler as message 0 with a "result" list, or
 * posts -1 if anything throws.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * 短信联系人查询线程
 * 
 */
final class ContactQueryRunnable implements Runnable {
    final /*
     * package
     */PhoneNumberWatcher watcher;

    /**
     * 构造器
     * 
     * @param out 所属监听器实例引用
     */
    /*
     * package
     */ContactQueryRunnable(final PhoneNumberWatcher out) {
        super();
        this.watcher = out;
    }

    @Override
    public final void run() {
        try {
            // 查询结果不使用，仅先访问一次联系人数据
            watcher.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
            // phoneNumber is read when the thread runs, so the lookup uses whatever the field
            // holds at that moment.
            ArrayList<AddressInfo> contacts = ContactFinder.findContacts(watcher.activity.getBaseContext(),
                watcher.activity.phoneNumber);

            Message rmsg = new Message();
            Bundle bundleContact = new Bundle();

            rmsg.what = 0;
            bundleContact.putParcelableArrayList("result", contacts);
            rmsg.setData(bundleContact);

            // ContactsResultHandler applies this only while pendingFlag is set, so the result of a
            // query that has since been replaced is dropped.
            watcher.activity.callbackHandler.sendMessage(rmsg);
        }
        catch (Exception e) {
            e.printStackTrace();
            watcher.activity.callbackHandler.sendEmptyMessage(-1);
        }
    }
}
