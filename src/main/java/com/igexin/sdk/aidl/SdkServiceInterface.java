/*
 * Declares the calls the push service answers over the binder. ServiceStub dispatches them on the
 * service side and gives callers a proxy, and each method may throw RemoteException because a call
 * from another process can fail in transit.
 */
package com.igexin.sdk.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the push service offers its clients over the binder.
 */
public interface SdkServiceInterface extends IInterface
{
  ClientidInfo getClientInfo() throws RemoteException;

  String getPlaceholder() throws RemoteException;

  String getVersion() throws RemoteException;

  boolean isUnsupported() throws RemoteException;

  void reset(boolean enabled) throws RemoteException;

  boolean sendData(String taskId, byte[] data) throws RemoteException;

  boolean setOnlineEnabled(boolean enabled) throws RemoteException;

  boolean setQuietHours(int begin, int end) throws RemoteException;

  boolean setStatusEnabled(boolean enabled) throws RemoteException;

  /**
   * Returns an int rather than a boolean, and the stub passes that int back to the caller
   * unchanged.
   */
  int setTags(Tag[] tags) throws RemoteException;

  void setAppInfo(String appKey, String appSecret, String appId) throws RemoteException;

  void stop() throws RemoteException;

  void syncNetstat() throws RemoteException;
}
