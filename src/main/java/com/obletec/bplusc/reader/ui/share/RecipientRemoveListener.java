/*
 * Removes the contact of the tapped recipient chip, taken from the view's tag, from the selected
 * list and then redraws every chip.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;

/**
 * 短信联系人移除点击事件监听器
 */
final class RecipientRemoveListener implements View.OnClickListener {
    final /*
     * package
     */ShareSMSActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */RecipientRemoveListener(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void onClick(final View v) {
        AddressInfo info = (AddressInfo) v.getTag();

        String name = info.getName();
        String address = info.getAddress();
        // Name and address are compared ignoring case, and the loop stops at the first match, so
        // only one entry is removed.
        for (int i = 0; i < activity.selectedContacts.size(); i++) {
            if (activity.selectedContacts.get(i).getName().equalsIgnoreCase(name)
                && activity.selectedContacts.get(i).getAddress().equalsIgnoreCase(address)) {
                activity.selectedContacts.remove(i);
                break;
            }
        }
        // All chips are rebuilt from the updated list rather than removing only the tapped view.
        activity.selectedContactsLayout.removeAllViews();
        activity.showSelectedContacts(activity.selectedContacts);
    }
}
