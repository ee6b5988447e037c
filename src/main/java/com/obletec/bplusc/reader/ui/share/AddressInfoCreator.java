package com.obletec.bplusc.reader.ui.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an AddressInfo back in the order writeToParcel writes it: name, address and photoId, then
 * selected, checked and primary as 1/0 ints. The context is not in the parcel.
 */
final class AddressInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        // Reads must follow the write order; a swapped pair would shift every later field.
        String name = source.readString();
        String address = source.readString();
        String photoId = source.readString();
        // Any value other than 1 reads as false.
        boolean selected = source.readInt() == 1;
        boolean checked = source.readInt() == 1;
        boolean primary = source.readInt() == 1;
        return new AddressInfo(name, address, photoId, selected, checked, primary);
    }

    @Override
    public Object[] newArray(int size) {
        // Typed as AddressInfo, so the array can be cast back by callers.
        return new AddressInfo[size];
    }
}
