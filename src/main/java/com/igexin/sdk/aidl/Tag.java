package com.igexin.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.igexin.sdk.Tag2;

/**
 * A tag name as handed over the binder to SdkApi.setTags.
 */
public class Tag extends Tag2
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
  {
    public Object createFromParcel(Parcel paramParcel)
    {
      Tag localTag = new Tag();
      // Reads the one string that writeToParcel writes; the two sides must keep the same fields in
      // the same order.
      localTag.setName(paramParcel.readString());
      return localTag;
    }

    public Object[] newArray(int paramInt)
    {
      return new Tag[paramInt];
    }
  };

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(getName());
  }
}
