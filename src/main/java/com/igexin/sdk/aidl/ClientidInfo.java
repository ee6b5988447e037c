package com.igexin.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The push client's id and whether it is online (status 1) or not (0), as handed over the binder.
 */
public class ClientidInfo implements Parcelable
{
  private int status;
  private String clientId;

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
  {
    public Object createFromParcel(Parcel paramParcel)
    {
      // Reads status, then clientId, the same order writeToParcel writes them. Changing one side
      // alone shifts every field.
      ClientidInfo localClientidInfo = new ClientidInfo();
      localClientidInfo.status = paramParcel.readInt();
      localClientidInfo.clientId = paramParcel.readString();
      return localClientidInfo;
    }

    public Object[] newArray(int paramInt)
    {
      return new ClientidInfo[paramInt];
    }
  };

  public final int getStatus()
  {
    return this.status;
  }

  public final void setStatus(int paramInt)
  {
    this.status = paramInt;
  }

  public final String getClientId()
  {
    return this.clientId;
  }

  public final void setClientId(String paramString)
  {
    this.clientId = paramString;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The order must match createFromParcel in CREATOR.
    paramParcel.writeInt(this.status);
    paramParcel.writeString(this.clientId);
  }
}
