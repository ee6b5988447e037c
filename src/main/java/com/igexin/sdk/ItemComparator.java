package com.igexin.sdk;

import java.util.Comparator;

import sdk.push.core.main.model.DialogCancelListener;

final class ItemComparator
  implements Comparator
{
  final SdkMainService service;

  ItemComparator(SdkMainService paramSdkMainService)
  {
    this.service = paramSdkMainService;
  }

  /**
   * Orders by getKey(). Keys that are the same object give 0 without calling compareTo; otherwise
   * the first key's compareTo decides.
   */
  public final int compare(Object paramObject1, Object paramObject2)
  {
    DialogCancelListener localItem1 = (DialogCancelListener)paramObject1;
    DialogCancelListener localItem2 = (DialogCancelListener)paramObject2;
    if (localItem1.getKey() != localItem2.getKey())
      return localItem1.getKey().compareTo(localItem2.getKey());
    return 0;
  }
}
