/*
 * Static SDK version code and name, both public and changeable at runtime.
 */
package com.igexin.version;

public class SdkVersion
{
  public static int sdkVersionCode = 1;
  public static String sdkVersionName = "1.0";
}
