package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class for loading contact to AddressInfo list.
 */
public final class ContactLoader {
    /**
     * load the local all contacts to list
     * @param context the context of caller
     * @return ArrayList(AddressInfo) the all contacts
     */
    public static ArrayList getPhoneContacts(final Context context) {
        // Null is returned on API level 4 and on any failure, so callers must treat null apart
        // from an empty list.
        ArrayList<AddressInfo> contactList = null;
        try {
            // On API level 4 no query is made and the method returns null.
            if (Build.VERSION.SDK_INT == 4) {
                return null;
            }
            contactList = new ArrayList<AddressInfo>();
            // get the source uri from contacts
            Uri contact = Phone.CONTENT_URI;
            String columns[] = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.RAW_CONTACT_ID, Phone.SORT_KEY_PRIMARY};
            // The duplicate check below only compares each row with the one before it, so
            // identical rows are dropped only when this ordering puts them next to each other.
            String orderBy = "sort_key COLLATE LOCALIZED ASC";
            // query the all contacts of device
            Cursor phoneCursor = context.getContentResolver().query(
                contact,
                columns, null, null, orderBy);

            // With no rows, getCount() is 0 and the loop never runs; a null cursor throws and ends
            // in the catch, which returns null.
            phoneCursor.moveToFirst();

            // capture the old phone and name for strip the duplicate contact
            String oldPhone = "";
            String oldName = "";

            // moveToNext past the last row leaves the position equal to the count, which ends the
            // loop.
            while (phoneCursor.getCount() > phoneCursor.getPosition()) {
                final AddressInfo info = new AddressInfo(context);
                final String phone = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                final String name = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                final String photo = phoneCursor.getString(phoneCursor
                        .getColumnIndex(Phone.PHOTO_ID));
                // Removes all whitespace, e.g. "+86 139 1234" becomes "+861391234".
                String convertPhone = phone.replaceAll("\\s*", "");
                // strip the code of China
                if (convertPhone.startsWith("+86")) {
                    // E.g. "+861391234" becomes "1391234"; any number starting with "86" also
                    // loses those two digits, whatever follows.
                    convertPhone = convertPhone.substring(3, convertPhone.length());
                } else if (convertPhone.startsWith("86")) {
                    convertPhone = convertPhone.substring(2, convertPhone.length());
                }
                // Compared after the prefix is stripped, as oldPhone is kept.
                // don't add duplicate contacts
                if (!name.equalsIgnoreCase(oldName) || !convertPhone.equalsIgnoreCase(oldPhone)) {
                    // set info value
                    info.setName(name);
                    info.setPhotoId(photo);
                    info.setAddress(convertPhone);
                    info.setSelected(false);
                    info.setChecked(false);
                    // add to list
                    contactList.add(info);
                }
                // change the old name and phone
                oldPhone = convertPhone;
                oldName = name;
                // move the cursor index
                phoneCursor.moveToNext();
            }
            phoneCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null name or number, throws away the partial list and
            // returns null.
            contactList = null;
        }
        return contactList;
    }

    /**
     * obtain the recent contacts
     * @param context the context of caller
     * @param contacts the all contacts
     * @return ArrayList(AddressInfo)
     */
    public static ArrayList getRecentContacts(final Context context, final ArrayList contacts) {
        // Returns null when nothing is stored; otherwise the stored recents that also appear in
        // contacts, last stored first.
        final ArrayList<AddressInfo> recents = new ArrayList<AddressInfo>();
        final ArrayList<AddressInfo> searchRecents = new ArrayList<AddressInfo>();
        final SharedPreferences sp = context.getSharedPreferences("recent_contacts", 0);
        // obtain the json data from sharedPreference
        final String recentJson = sp.getString("recent", "");
        Logger.info("alice", "recent json..." + recentJson);

        // An empty stored value gives null rather than an empty list.
        if (recentJson == null || recentJson.equalsIgnoreCase("")) {
            return null;
        }
         // parse the string to json object and array
        JSONArray array = null;
        try {
            final JSONObject jsonObj = new JSONObject(recentJson);
            array = new JSONArray();
            array = jsonObj.getJSONArray("recents");
            // Walks from the last entry to the first, so the most recently stored entry comes
            // first.
            for (int i = array.length(); i > 0; i--) {
                final JSONObject obj = array.getJSONObject(i - 1);
                final AddressInfo m = new AddressInfo(context);
                final String recentName = obj.getString("name");
                final String recentAddress = obj.getString("phone");
                m.setName(recentName);
                m.setAddress(recentAddress);
                recents.add(m);
            }
        } catch (JSONException e) {
            // A parse error keeps the entries read so far, and they are still matched below.
            e.printStackTrace();
        }
        // Each recent is matched by name and whitespace-free number, ignoring case, and the first
        // matching contact object itself is added, so flags set on it show in both lists; recents
        // with no matching contact are dropped.
        for (int i = 0; i < recents.size(); i++) {
            for (int j = 0; j < contacts.size(); j++) {
                final String name = recents.get(i).getName();
                final String phone = recents.get(i).getAddress().replaceAll("\\s*", "");
                // to search recent list item in all contacts
                if (((AddressInfo) contacts.get(j)).getName().equalsIgnoreCase(name)
                        && ((AddressInfo) contacts.get(j)).getAddress().equalsIgnoreCase(phone)) {
                    searchRecents.add(((AddressInfo) contacts.get(j)));
                    break;
                }
            }
        }
        return searchRecents;
    }
}
