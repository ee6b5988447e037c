/*
 * Carries SdkServiceInterface calls over the binder in both directions. A caller's Proxy writes
 * the interface token and the arguments into a parcel and transacts with a code from 1 to 13.
 * onTransact then checks the token, reads the arguments in the same order, calls the concrete
 * service's method and writes the result. Each argument and result order here must match its
 * counterpart on the other side.
 */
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
  /**
   * Both ends must use this exact string, because the proxy writes it as the interface token and
   * onTransact enforces it.
   */
  private static final String DESCRIPTOR = "com.igexin.sdk.aidl.SdkServiceInterface";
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
    // Registers this object under DESCRIPTOR, which is how queryLocalInterface in asInterface
    // finds it within the same process.
    attachInterface(this, DESCRIPTOR);
  }

  public static SdkServiceInterface asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface local = binder.queryLocalInterface(DESCRIPTOR);
    if (local instanceof SdkServiceInterface)
      return (SdkServiceInterface)local;
    return new Proxy(binder);
  }

  public IBinder asBinder()
  {
    return this;
  }

  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Codes outside 1 to 13 go to Binder's own handling, which covers the system's transactions,
    // so only codes in this range are read as calls of this interface.
    if (code < GET_CLIENT_INFO || code > SYNC_NETSTAT)
      return super.onTransact(code, data, reply, flags);
    // Checks the token that args() wrote, and throws SecurityException when a caller sent a
    // different descriptor.
    data.enforceInterface(DESCRIPTOR);
    // Written ahead of any result, because the proxy calls readException before it reads anything
    // else.
    reply.writeNoException();
    switch (code)
    {
    case GET_CLIENT_INFO:
      ClientidInfo info = getClientInfo();
      // A 0 or 1 flag marks whether an object follows, so a null info arrives as null on the proxy
      // side.
      reply.writeInt(info == null ? 0 : 1);
      if (info != null)
        info.writeToParcel(reply, 0);
      break;
    case GET_PLACEHOLDER:
      reply.writeString(getPlaceholder());
      break;
    case GET_VERSION:
      reply.writeString(getVersion());
      break;
    case IS_UNSUPPORTED:
      reply.writeInt(isUnsupported() ? 1 : 0);
      break;
    case RESET:
      // Booleans travel as ints, with 1 for true and 0 for false, and any nonzero value reads as
      // true.
      reset(data.readInt() != 0);
      break;
    case SEND_DATA:
      reply.writeInt(sendData(data.readString(), data.createByteArray()) ? 1 : 0);
      break;
    case SET_ONLINE_ENABLED:
      reply.writeInt(setOnlineEnabled(data.readInt() != 0) ? 1 : 0);
      break;
    case SET_QUIET_HOURS:
      // Java evaluates arguments from left to right, so the first readInt becomes begin and the
      // second becomes end, matching the proxy's write order.
      reply.writeInt(setQuietHours(data.readInt(), data.readInt()) ? 1 : 0);
      break;
    case SET_STATUS_ENABLED:
      reply.writeInt(setStatusEnabled(data.readInt() != 0) ? 1 : 0);
      break;
    case SET_TAGS:
      // Rebuilds each Tag through Tag.CREATOR, which pairs with the proxy's writeTypedArray call.
      reply.writeInt(setTags((Tag[])data.createTypedArray(Tag.CREATOR)));
      break;
    case SET_APP_INFO:
      // Read as appKey, appSecret and appId, in the order the proxy's setAppInfo writes them.
      setAppInfo(data.readString(), data.readString(), data.readString());
      break;
    case STOP:
      stop();
      break;
    // Only SYNC_NETSTAT reaches this branch, because the range check above admits only codes 1 to
    // 13 and every other code has its own case.
    default:
      syncNetstat();
      break;
    }
    // Returning true tells the binder that the call was handled and the reply should go back to
    // the caller.
    return true;
  }

  private static final class Proxy
    implements SdkServiceInterface
  {
    private final IBinder remote;

    Proxy(IBinder remote)
    {
      this.remote = remote;
    }

    public IBinder asBinder()
    {
      return this.remote;
    }

    /**
     * On success the caller owns the returned reply and must recycle it. On RemoteException the
     * reply is recycled here before the exception is rethrown. The data parcel is recycled in
     * every case, so callers must not use it after this call.
     */
    private Parcel call(int code, Parcel data)
      throws RemoteException
    {
      Parcel reply = Parcel.obtain();
      try
      {
        this.remote.transact(code, data, reply, 0);
        // Rethrows an exception that the other side wrote into the reply; otherwise it steps past
        // the marker written by writeNoException.
        reply.readException();
        return reply;
      }
      catch (RemoteException e)
      {
        reply.recycle();
        throw e;
      }
      finally
      {
        data.recycle();
      }
    }

    private static Parcel args()
    {
      // Every call starts with the descriptor token, which onTransact checks with
      // enforceInterface.
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(DESCRIPTOR);
      return data;
    }

    private int callInt(int code, Parcel data)
      throws RemoteException
    {
      Parcel reply = call(code, data);
      int result = reply.readInt();
      reply.recycle();
      return result;
    }

    private String callString(int code)
      throws RemoteException
    {
      Parcel reply = call(code, args());
      String result = reply.readString();
      reply.recycle();
      return result;
    }

    public ClientidInfo getClientInfo()
      throws RemoteException
    {
      Parcel reply = call(GET_CLIENT_INFO, args());
      // The leading flag tells whether a ClientidInfo follows, and a 0 gives null without reading
      // any further.
      ClientidInfo info = reply.readInt() != 0 ? (ClientidInfo)ClientidInfo.CREATOR.createFromParcel(reply) : null;
      reply.recycle();
      return info;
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

    public void reset(boolean enabled)
      throws RemoteException
    {
      Parcel data = args();
      data.writeInt(enabled ? 1 : 0);
      // Calls that return nothing still go through call so that a remote exception surfaces, and
      // the reply is recycled right away.
      call(RESET, data).recycle();
    }

    public boolean sendData(String taskId, byte[] payload)
      throws RemoteException
    {
      Parcel data = args();
      data.writeString(taskId);
      data.writeByteArray(payload);
      return callInt(SEND_DATA, data) != 0;
    }

    public boolean setOnlineEnabled(boolean enabled)
      throws RemoteException
    {
      Parcel data = args();
      data.writeInt(enabled ? 1 : 0);
      return callInt(SET_ONLINE_ENABLED, data) != 0;
    }

    public boolean setQuietHours(int begin, int end)
      throws RemoteException
    {
      Parcel data = args();
      data.writeInt(begin);
      data.writeInt(end);
      return callInt(SET_QUIET_HOURS, data) != 0;
    }

    public boolean setStatusEnabled(boolean enabled)
      throws RemoteException
    {
      Parcel data = args();
      data.writeInt(enabled ? 1 : 0);
      return callInt(SET_STATUS_ENABLED, data) != 0;
    }

    public int setTags(Tag[] tags)
      throws RemoteException
    {
      Parcel data = args();
      // Pairs with createTypedArray in onTransact, which rebuilds each element with Tag.CREATOR.
      data.writeTypedArray(tags, 0);
      return callInt(SET_TAGS, data);
    }

    public void setAppInfo(String appKey, String appSecret, String appId)
      throws RemoteException
    {
      Parcel data = args();
      data.writeString(appKey);
      data.writeString(appSecret);
      data.writeString(appId);
      call(SET_APP_INFO, data).recycle();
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
