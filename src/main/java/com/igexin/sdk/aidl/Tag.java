/*
 * Carries one tag name across the binder as a single string. createFromParcel puts it on a new Tag
 * with setName, and writeToParcel writes getName, so the name is the only state that makes the
 * trip.
 */
package com.igexin.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.igexin.sdk.SerializableTag;

/**
 * A tag name as handed over the binder to SdkApi.setTags.
 */
public class Tag extends SerializableTag
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
  {
    public Object createFromParcel(Parcel parcel)
    {
      Tag tag = new Tag();
      tag.setName(parcel.readString());
      return tag;
    }

    public Object[] newArray(int size)
    {
      return new Tag[size];
    }
  };

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(getName());
  }
}
