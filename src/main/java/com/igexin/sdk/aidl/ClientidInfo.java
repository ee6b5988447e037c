/*
 * Carries the push client's id and status code across the binder. writeToParcel and CREATOR must
 * use the same field order, the int first and the string second, or the receiving side reads the
 * wrong field.
 */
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
    public Object createFromParcel(Parcel parcel)
    {
      ClientidInfo info = new ClientidInfo();
      // Reads status before clientId, the same order writeToParcel uses, so changing one side
      // alone breaks reading in the other process.
      info.status = parcel.readInt();
      info.clientId = parcel.readString();
      return info;
    }

    public Object[] newArray(int size)
    {
      return new ClientidInfo[size];
    }
  };

  public final int getStatus()
  {
    return this.status;
  }

  public final void setStatus(int status)
  {
    this.status = status;
  }

  public final String getClientId()
  {
    return this.clientId;
  }

  public final void setClientId(String clientId)
  {
    this.clientId = clientId;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.status);
    parcel.writeString(this.clientId);
  }
}
