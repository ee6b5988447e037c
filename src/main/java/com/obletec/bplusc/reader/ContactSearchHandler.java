package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.AddressInfo;

import java.util.ArrayList;

/**
 * The callback of the contact query thread, in order to show the search result
 * to the list view in UI thread.
 */
final class ContactSearchHandler extends Handler {
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    ContactSearchHandler(BindPaymentNumber f) {
        owner = f;
    }

    /** {@inheritDoc} */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The text watcher clears finishPending before it interrupts an old query. A result that
        // arrives after a newer keystroke is dropped here.
        if (!owner.finishPending) {
            return;
        }

        int flag = msg.what;
        ArrayList<AddressInfo> contacts = msg.getData().getParcelableArrayList("result");
        try {
            // Only what 0 carries results. The -1 sent on interrupt or query failure falls to the
            // default and does nothing.
            switch (flag) {
                case 0:
                    if (contacts != null && contacts.size() > 0) // 有匹配内容
                                                                 // 则显示
                    {
                        owner.smsSearchLayout.setVisibility(View.VISIBLE);
                    }
                    // The adapter is refreshed even for a null or empty result. This method only
                    // ever makes the layout visible, never hides it.
                    owner.smsAdapter.items = contacts;
                    owner.smsAdapter.highlightText = owner.pendingNumber;
                    owner.smsAdapter.notifyDataSetChanged();
                    owner.smsSearchListView.setAdapter(owner.smsAdapter);
                    owner.smsSearchListView.invalidate();
                default:
                    break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
