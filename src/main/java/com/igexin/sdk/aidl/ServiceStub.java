package com.igexin.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of SdkServiceInterface. In the service's own process asInterface hands back the
 * service object itself; from another process it gives a proxy that marshals each call.
 */
public abstract class ServiceStub extends Binder
  implements SdkServiceInterface
{
  private static final String DESCRIPTOR = "com.igexin.sdk.aidl.SdkServiceInterface";
  /**
   * Codes must be identical in both processes. onTransact handles only the range 1 to 13.
   */
  static final int GET_CLIENT_INFO = 1;
  static final int GET_PLACEHOLDER = 2;
  static final int GET_VERSION = 3;
  static final int IS_UNSUPPORTED = 4;
  static final int RESET = 5;
  static final int SEND_DATA = 6;
  static final int SET_ONLINE_ENABLED = 7;
  static final int SET_QUIET_HOURS = 8;
  static final int SET_STATUS_ENABLED = 9;
  static final int SET_TAGS = 10;
  static final int SET_APP_INFO = 11;
  static final int STOP = 12;
  static final int SYNC_NETSTAT = 13;

  public ServiceStub()
  {
    attachInterface(this, DESCRIPTOR);
  }

  public static SdkServiceInterface asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null)
      return null;
    IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
    // In the same process the service object itself comes back, and calls run directly without
    // parcels.
    if (localIInterface instanceof SdkServiceInterface)
      return (SdkServiceInterface)localIInterface;
    return new Proxy(paramIBinder);
  }

  public IBinder asBinder()
  {
    return this;
  }

  protected boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    // Codes outside the range go to Binder, which answers the system's own transactions.
    if (paramInt1 < GET_CLIENT_INFO || paramInt1 > SYNC_NETSTAT)
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    // Throws SecurityException when the caller's interface token differs from DESCRIPTOR.
    paramParcel1.enforceInterface(DESCRIPTOR);
    // The no-exception header comes first in every reply. Proxy.call reads it back with
    // readException before any result.
    paramParcel2.writeNoException();
    switch (paramInt1)
    {
    case GET_CLIENT_INFO:
      ClientidInfo localClientidInfo = getClientInfo();
      // A presence flag precedes the object, 0 for null and 1 followed by its fields.
      // getClientInfo in the proxy reads the same layout.
      paramParcel2.writeInt(localClientidInfo == null ? 0 : 1);
      if (localClientidInfo != null)
        localClientidInfo.writeToParcel(paramParcel2, 0);
      break;
    case GET_PLACEHOLDER:
      paramParcel2.writeString(getPlaceholder());
      break;
    case GET_VERSION:
      paramParcel2.writeString(getVersion());
      break;
    case IS_UNSUPPORTED:
      paramParcel2.writeInt(isUnsupported() ? 1 : 0);
      break;
    case RESET:
      // Booleans travel as ints, and any nonzero value is true.
      reset(paramParcel1.readInt() != 0);
      break;
    case SEND_DATA:
      paramParcel2.writeInt(sendData(paramParcel1.readString(), paramParcel1.createByteArray()) ? 1 : 0);
      break;
    case SET_ONLINE_ENABLED:
      paramParcel2.writeInt(setOnlineEnabled(paramParcel1.readInt() != 0) ? 1 : 0);
      break;
    case SET_QUIET_HOURS:
      // Arguments are read in the order the proxy writes them, first int then second.
      paramParcel2.writeInt(setQuietHours(paramParcel1.readInt(), paramParcel1.readInt()) ? 1 : 0);
      break;
    case SET_STATUS_ENABLED:
      paramParcel2.writeInt(setStatusEnabled(paramParcel1.readInt() != 0) ? 1 : 0);
      break;
    case SET_TAGS:
      paramParcel2.writeInt(setTags((Tag[])paramParcel1.createTypedArray(Tag.CREATOR)));
      break;
    case SET_APP_INFO:
      setAppInfo(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      break;
    case STOP:
      stop();
      break;
    // Only SYNC_NETSTAT reaches here, since the range check above filtered out every other code.
    default:
      syncNetstat();
      break;
    }
    return true;
  }

  private static final class Proxy
    implements SdkServiceInterface
  {
    private final IBinder remote;

    Proxy(IBinder paramIBinder)
    {
      this.remote = paramIBinder;
    }

    public IBinder asBinder()
    {
      return this.remote;
    }

    private Parcel call(int paramInt, Parcel paramParcel)
      throws RemoteException
    {
      // On success the caller owns the reply and must recycle it. On failure it is recycled here
      // before rethrowing.
      Parcel localParcel = Parcel.obtain();
      try
      {
        // Flags 0 make the call synchronous, so it waits for the reply.
        this.remote.transact(paramInt, paramParcel, localParcel, 0);
        localParcel.readException();
        return localParcel;
      }
      catch (RemoteException localRemoteException)
      {
        localParcel.recycle();
        throw localRemoteException;
      }
      finally
      {
        // The argument parcel is always recycled here, so callers must not touch it after the
        // call.
        paramParcel.recycle();
      }
    }

    private static Parcel args()
    {
      Parcel localParcel = Parcel.obtain();
      // Every call starts with the token that enforceInterface checks on the other side.
      localParcel.writeInterfaceToken(DESCRIPTOR);
      return localParcel;
    }

    private int callInt(int paramInt, Parcel paramParcel)
      throws RemoteException
    {
      Parcel localParcel = call(paramInt, paramParcel);
      int i = localParcel.readInt();
      localParcel.recycle();
      return i;
    }

    private String callString(int paramInt)
      throws RemoteException
    {
      Parcel localParcel = call(paramInt, args());
      String str = localParcel.readString();
      localParcel.recycle();
      return str;
    }

    public ClientidInfo getClientInfo()
      throws RemoteException
    {
      Parcel localParcel = call(GET_CLIENT_INFO, args());
      // Mirrors the presence flag written in onTransact, so a 0 yields null.
      ClientidInfo localClientidInfo = localParcel.readInt() != 0 ? (ClientidInfo)ClientidInfo.CREATOR.createFromParcel(localParcel) : null;
      localParcel.recycle();
      return localClientidInfo;
    }

    public String getPlaceholder()
      throws RemoteException
    {
      return callString(GET_PLACEHOLDER);
    }

    public String getVersion()
      throws RemoteException
    {
      return callString(GET_VERSION);
    }

    public boolean isUnsupported()
      throws RemoteException
    {
      return callInt(IS_UNSUPPORTED, args()) != 0;
    }

    public void reset(boolean paramBoolean)
      throws RemoteException
    {
      Parcel localParcel = args();
      localParcel.writeInt(paramBoolean ? 1 : 0);
      call(RESET, localParcel).recycle();
    }

    public boolean sendData(String paramString, byte[] paramArrayOfByte)
      throws RemoteException
    {
      Parcel localParcel = args();
      localParcel.writeString(paramString);
      localParcel.writeByteArray(paramArrayOfByte);
      return callInt(SEND_DATA, localParcel) != 0;
    }

    public boolean setOnlineEnabled(boolean paramBoolean)
      throws RemoteException
    {
      Parcel localParcel = args();
      localParcel.writeInt(paramBoolean ? 1 : 0);
      return callInt(SET_ONLINE_ENABLED, localParcel) != 0;
    }

    public boolean setQuietHours(int paramInt1, int paramInt2)
      throws RemoteException
    {
      Parcel localParcel = args();
      localParcel.writeInt(paramInt1);
      localParcel.writeInt(paramInt2);
      return callInt(SET_QUIET_HOURS, localParcel) != 0;
    }

    public boolean setStatusEnabled(boolean paramBoolean)
      throws RemoteException
    {
      Parcel localParcel = args();
      localParcel.writeInt(paramBoolean ? 1 : 0);
      return callInt(SET_STATUS_ENABLED, localParcel) != 0;
    }

    public int setTags(Tag[] paramArrayOfTag)
      throws RemoteException
    {
      Parcel localParcel = args();
      // Flags 0 for each element. The stub reads the array back with Tag.CREATOR.
      localParcel.writeTypedArray(paramArrayOfTag, 0);
      return callInt(SET_TAGS, localParcel);
    }

    public void setAppInfo(String paramString1, String paramString2, String paramString3)
      throws RemoteException
    {
      Parcel localParcel = args();
      localParcel.writeString(paramString1);
      localParcel.writeString(paramString2);
      localParcel.writeString(paramString3);
      call(SET_APP_INFO, localParcel).recycle();
    }

    public void stop()
      throws RemoteException
    {
      call(STOP, args()).recycle();
    }

    public void syncNetstat()
      throws RemoteException
    {
      call(SYNC_NETSTAT, args()).recycle();
    }
  }
}
