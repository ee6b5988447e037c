package com.obletec.bplusc.reader.ui.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the phone contacts whose name or number contains a keyword, ignoring case, in the order and
 * form that ContactLoader gives them (numbers without spaces or the +86 prefix).
 */
public final class ContactFinder {
    private ContactFinder() {
    }

    /**
     * Returns null when the contacts cannot be read and an empty list when nothing matches; a null
     * or empty keyword matches every contact.
     */
    public static ArrayList<AddressInfo> findContacts(final Context context, final String keyword) {
        final ArrayList contacts = ContactLoader.getPhoneContacts(context);
        if (contacts == null) {
            // Null means unreadable, which callers tell apart from an empty list meaning no match.
            return null;
        }
        // Keyword and names are lowercased with the same locale, so case is ignored.
        final String key = keyword == null ? "" : keyword.toLowerCase(Locale.getDefault());
        final ArrayList<AddressInfo> found = new ArrayList<AddressInfo>();
        for (int i = 0; i < contacts.size(); i++) {
            final AddressInfo info = (AddressInfo) contacts.get(i);
            final String name = info.getName() == null ? "" : info.getName().toLowerCase(Locale.getDefault());
            // Numbers are matched as they are, without lowercasing.
            final String address = info.getAddress() == null ? "" : info.getAddress();
            // An empty key is contained in every string, so then every contact matches.
            if (name.contains(key) || address.contains(key)) {
                found.add(info);
            }
        }
        return found;
    }
}
