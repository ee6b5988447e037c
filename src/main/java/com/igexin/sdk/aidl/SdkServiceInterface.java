package com.igexin.sdk.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the push service offers its clients over the binder.
 */
public interface SdkServiceInterface extends IInterface
{
  /**
   * Each method travels under one fixed code in ServiceStub. Adding or reordering methods needs
   * the same code change in the stub, its proxy and the other process.
   */
  ClientidInfo getClientInfo() throws RemoteException;

  String getPlaceholder() throws RemoteException;

  String getVersion() throws RemoteException;

  boolean isUnsupported() throws RemoteException;

  void reset(boolean paramBoolean) throws RemoteException;

  boolean sendData(String paramString, byte[] paramArrayOfByte) throws RemoteException;

  boolean setOnlineEnabled(boolean paramBoolean) throws RemoteException;

  boolean setQuietHours(int paramInt1, int paramInt2) throws RemoteException;

  boolean setStatusEnabled(boolean paramBoolean) throws RemoteException;

  int setTags(Tag[] paramArrayOfTag) throws RemoteException;

  void setAppInfo(String paramString1, String paramString2, String paramString3) throws RemoteException;

  void stop() throws RemoteException;

  void syncNetstat() throws RemoteException;
}
