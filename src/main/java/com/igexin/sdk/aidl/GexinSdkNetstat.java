package com.igexin.sdk.aidl;

/**
 * Traffic of the push client in bytes, as last copied by the service's syncNetstat.
 */
public class GexinSdkNetstat
{
  /**
   * Static, so the values are per process and start at 0.
   */
  public static long inflow;
  public static long outflow;
}
